package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for UMeng's one-key (carrier) login SDK, com.umeng.umverify, which Maven Central does
 * not serve. There is no carrier gateway here: the phone number this machine has is the system
 * property "umverify.phone". With it set, the login token is "umverify:" + that number (the
 * app's server stand-in turns it back into the number); without it, every request fails the way
 * a phone without a SIM card does, so the app falls back to SMS login. Results are delivered on
 * the main thread, as the SDK does.
 */
public class UMVerifyHelper {

    private static final String PHONE_PROPERTY = "umverify.phone";

    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_ENV_AVAILABLE = "600024";
    private static final String CODE_NO_SIM = "600007";

    private static final String TOKEN_PREFIX = "umverify:";

    private final UMTokenResultListener mTokenListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMVerifyHelper(UMTokenResultListener listener) {
        mTokenListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    /**
     * The app key only identifies the app to the carrier gateway, which is not reached here.
     */
    public void setAuthSDKInfo(String info) {
    }

    /**
     * The authorization page is never drawn, so its look is not kept.
     */
    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void checkEnvAvailable(int type) {
        if (phoneNumber() != null) {
            String ret = result(CODE_ENV_AVAILABLE, "终端环境检查成功", null);
            mMainHandler.post(() -> mTokenListener.onTokenSuccess(ret));
        } else {
            String ret = noSimResult();
            mMainHandler.post(() -> mTokenListener.onTokenFailed(ret));
        }
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        if (phoneNumber() != null) {
            String ret = result(CODE_SUCCESS, "预取号成功", null);
            mMainHandler.post(() -> listener.onTokenSuccess(ret));
        } else {
            String ret = noSimResult();
            mMainHandler.post(() -> listener.onTokenFailed(ret, "无SIM卡"));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        String phone = phoneNumber();
        if (phone != null) {
            String ret = result(CODE_SUCCESS, "获取token成功", TOKEN_PREFIX + phone);
            mMainHandler.post(() -> mTokenListener.onTokenSuccess(ret));
        } else {
            String ret = noSimResult();
            mMainHandler.post(() -> mTokenListener.onTokenFailed(ret));
        }
    }

    /**
     * No authorization page or loading indicator is shown, so there is nothing to close.
     */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private static String phoneNumber() {
        String phone = System.getProperty(PHONE_PROPERTY);
        return TextUtils.isEmpty(phone) ? null : phone;
    }

    private static String noSimResult() {
        return result(CODE_NO_SIM, "无SIM卡", null);
    }

    private static String result(String code, String msg, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            if (token != null) {
                json.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
