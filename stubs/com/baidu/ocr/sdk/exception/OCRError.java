package com.baidu.ocr.sdk.exception;

/**
 * Stand-in for Baidu's cloud OCR SDK (com.baidu.ocr.sdk, not served on Maven Central): why a
 * request failed.
 */
public class OCRError extends Exception {
    private final int mErrorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
