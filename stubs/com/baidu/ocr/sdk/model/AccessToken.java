package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu's cloud OCR SDK (com.baidu.ocr.sdk, not served on Maven Central): the
 * proof that the SDK may recognise. Recognition runs on this device, so no token is needed and
 * this carries nothing.
 */
public class AccessToken {
}
