package com.tonyodev.fetch2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central):
 * shows one notification per download, titled by getDownloadNotificationTitle, with its
 * progress while it runs; it is taken away when the download fails or is removed.
 */
public abstract class DefaultFetchNotificationManager {

    private static final String CHANNEL_ID = "fetch_downloads";

    private final Context mContext;

    public DefaultFetchNotificationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The Fetch that runs the downloads of the given namespace.
     */
    public abstract Fetch getFetchInstanceForNamespace(String namespace);

    public String getDownloadNotificationTitle(Download download) {
        return new File(download.getFile()).getName();
    }

    void show(Download download) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = mContext.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(getDownloadNotificationTitle(download))
                .setOnlyAlertOnce(true);
        if (download.completed) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentText("100%");
        } else {
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .setContentText(download.getProgress() + "%")
                    .setProgress(100, download.getProgress(), download.total <= 0);
        }
        NotificationManagerCompat.from(mContext).notify(download.getFile().hashCode(), builder.build());
    }

    void cancel(Download download) {
        NotificationManagerCompat.from(mContext).cancel(download.getFile().hashCode());
    }
}
