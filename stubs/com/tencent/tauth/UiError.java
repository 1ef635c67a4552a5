package com.tencent.tauth;

/**
 * Stand-in for Tencent's QQ open SDK (com.tencent.tauth, not served on Maven Central): why a
 * request to the QQ app failed.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
