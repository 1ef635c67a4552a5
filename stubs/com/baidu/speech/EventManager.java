package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's speech SDK (com.baidu.speech, not served on Maven Central). Speech comes
 * from the microphone and goes to Baidu's cloud, neither of which is here, so the recognizer
 * hears nothing: "asr.start" reports "asr.ready" and then no text; "asr.stop" ends a session with
 * "asr.finish" and "asr.exit", "asr.cancel" with "asr.exit". Events reach the listeners
 * registered at delivery time, on the main thread.
 */
public class EventManager {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mListening;

    EventManager() {
    }

    public void registerListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void send(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.start":
                mListening = true;
                post("asr.ready", "{}");
                break;
            case "asr.stop":
                if (mListening) {
                    mListening = false;
                    post("asr.finish", "{\"error\":0,\"desc\":\"no speech heard\"}");
                    post("asr.exit", "{}");
                }
                break;
            case "asr.cancel":
                if (mListening) {
                    mListening = false;
                    post("asr.exit", "{}");
                }
                break;
            default:
                break;
        }
    }

    private void post(String name, String params) {
        mMainHandler.post(() -> {
            for (EventListener listener : mListeners) {
                listener.onEvent(name, params, null, 0, 0);
            }
        });
    }
}
