package com.umeng.socialize.media;

/**
 * Stand-in for UMeng's share SDK (com.umeng.socialize, not served on Maven Central): a web page
 * to share. No share service is reached here, so the page's details are accepted and not kept.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
