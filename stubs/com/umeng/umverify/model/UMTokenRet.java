package com.umeng.umverify.model;

import com.google.gson.Gson;

/**
 * Stand-in for the UMeng one-key login SDK (com.umeng.umverify, not served on Maven Central):
 * the result JSON the helper hands to its listeners, e.g. {"code":"600000","msg":"..","token":".."}.
 */
public class UMTokenRet {
    private String code;
    private String msg;
    private String token;

    public static UMTokenRet fromJson(String json) {
        return new Gson().fromJson(json, UMTokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
