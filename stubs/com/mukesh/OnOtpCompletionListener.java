package com.mukesh;

/**
 * Stand-in for the OtpView widget library (com.mukesh, not served on Maven Central): told the
 * code once every cell of the OtpView is filled.
 */
public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
