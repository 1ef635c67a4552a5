package com.tonyodev.fetch2;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central):
 * the state of one download, as handed to the FetchListener.
 */
public class Download {
    private final String mFile;
    volatile long downloaded;
    volatile long total = -1;
    volatile boolean completed;
    volatile boolean failed;
    volatile boolean removed;

    Download(Request request) {
        mFile = request.getFile();
    }

    public String getFile() {
        return mFile;
    }

    /**
     * Percent done, 0 to 100. While the server has not told the size it stays 0 until the end.
     */
    public int getProgress() {
        if (completed) {
            return 100;
        }
        if (total <= 0) {
            return 0;
        }
        return (int) (downloaded * 100 / total);
    }
}
