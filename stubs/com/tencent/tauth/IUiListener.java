package com.tencent.tauth;

/**
 * Stand-in for Tencent's QQ open SDK (com.tencent.tauth, not served on Maven Central): the
 * callbacks of one request to the QQ app.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
