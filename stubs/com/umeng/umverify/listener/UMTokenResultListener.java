package com.umeng.umverify.listener;

/**
 * Stand-in for the UMeng one-key login SDK (com.umeng.umverify, not served on Maven Central):
 * receives the JSON result of the environment check and of the login token request.
 */
public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
