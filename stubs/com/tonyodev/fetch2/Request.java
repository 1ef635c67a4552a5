package com.tonyodev.fetch2;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central):
 * a URL to download and the file to write it to. Requests run in the order they are enqueued,
 * on whatever network is up, so priority and network type are accepted and not kept.
 */
public class Request {
    private final String mUrl;
    private final String mFile;

    public Request(String url, String file) {
        mUrl = url;
        mFile = file;
    }

    String getUrl() {
        return mUrl;
    }

    String getFile() {
        return mFile;
    }

    public void setPriority(Priority priority) {
    }

    public void setNetworkType(NetworkType networkType) {
    }
}
