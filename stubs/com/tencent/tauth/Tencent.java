package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent's QQ open SDK (com.tencent.tauth, not served on Maven Central). Sharing
 * to QQ hands the content to the QQ app, and no QQ app is installed here, so every share
 * reports that error to its listener on the main thread.
 */
public class Tencent {

    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        UiError error = new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                "no app on this device handles QQ shares");
        mMainHandler.post(() -> listener.onError(error));
    }
}
