package com.baidu.speech;

import android.content.Context;

/**
 * Stand-in for Baidu's speech SDK (com.baidu.speech, not served on Maven Central): makes the
 * speech recognizer the app asks for by name ("asr").
 */
public class EventManagerFactory {

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new EventManager();
    }
}
