/*
 * Holds only the concurrent download limit (1 unless set) and the notification manager; the Fetch2
 * library's builder has more settings, such as a namespace.
 */
package com.tonyodev.fetch2;

import android.content.Context;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central):
 * how many downloads run at once and who shows their notification.
 */
public class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final DefaultFetchNotificationManager notificationManager;

    private FetchConfiguration(Builder builder) {
        context = builder.mContext;
        concurrentLimit = builder.mConcurrentLimit;
        notificationManager = builder.mNotificationManager;
    }

    public static class Builder {
        private final Context mContext;
        private int mConcurrentLimit = 1;
        private DefaultFetchNotificationManager mNotificationManager;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            mConcurrentLimit = limit;
            return this;
        }

        public Builder setNotificationManager(DefaultFetchNotificationManager notificationManager) {
            mNotificationManager = notificationManager;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
