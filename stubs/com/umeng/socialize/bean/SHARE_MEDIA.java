package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng's share SDK (com.umeng.socialize, not served on Maven Central): the share
 * platforms the app lists on its share board.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
