package com.baidu.speech;

/**
 * Stand-in for Baidu's speech SDK (com.baidu.speech, not served on Maven Central): receives the
 * recognizer's events, by name ("asr.ready", "asr.partial", "asr.finish", "asr.exit") with a
 * JSON parameter string, on the main thread.
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
