package com.umeng.umverify.listener;

/**
 * Stand-in for the UMeng one-key login SDK (com.umeng.umverify, not served on Maven Central):
 * receives the result of preparing the login page; a failure carries the JSON result and a
 * short reason.
 */
public interface UMPreLoginResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret, String reason);
}
