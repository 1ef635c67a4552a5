/*
 * Downloads each enqueued request over one HttpURLConnection from byte zero, keeping its downloads
 * in an in-memory list, and never calls the pause, resume, cancel, delete, network-wait or block
 * listener events. The Fetch2 library, by contrast, keeps its downloads in a database across app
 * restarts and can resume a partly written file. This stub forgets every download when the process
 * ends, and FileOutputStream truncates the target file each time a request runs.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2, not served on Maven Central).
 * A small downloader: each enqueued request is fetched over HTTP(S) on a background thread (at
 * most the configured number at once) and written to its file. The request callbacks, the
 * FetchListener events and the notification updates all happen on the main thread.
 */
public class Fetch {

    private final DefaultFetchNotificationManager mNotificationManager;
    private final ThreadPoolExecutor mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> mListeners = new CopyOnWriteArrayList<>();
    /** Enqueued downloads until removeAll; touched on the main thread only. */
    private final List<Download> mDownloads = new ArrayList<>();

    private Fetch(FetchConfiguration configuration) {
        mNotificationManager = configuration.notificationManager;
        mExecutor = new ThreadPoolExecutor(configuration.concurrentLimit, configuration.concurrentLimit,
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "fetch-download");
                    thread.setDaemon(true);
                    return thread;
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    public void addListener(FetchListener listener) {
        mListeners.add(listener);
    }

    /**
     * Refuses a request whose file is still being downloaded; a finished or failed download of
     * the same file is replaced.
     */
    public void enqueue(Request request, Func<Request> func, Func<Error> func2) {
        for (Download existing : mDownloads) {
            if (existing.getFile().equals(request.getFile())) {
                if (!existing.completed && !existing.failed) {
                    mMainHandler.post(() -> func2.call(Error.REQUEST_ALREADY_EXIST));
                    return;
                }
                mDownloads.remove(existing);
                break;
            }
        }
        Download download = new Download(request);
        mDownloads.add(download);
        mMainHandler.post(() -> {
            func.call(request);
            for (FetchListener listener : mListeners) {
                listener.onAdded(download);
                listener.onQueued(download, false);
            }
        });
        mExecutor.execute(() -> download(request, download));
    }

    /**
     * Forgets every download, stopping those still running. Downloaded files are kept.
     */
    public void removeAll() {
        List<Download> removed = new ArrayList<>(mDownloads);
        mDownloads.clear();
        for (Download download : removed) {
            download.removed = true;
            mMainHandler.post(() -> {
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(download);
                }
                for (FetchListener listener : mListeners) {
                    listener.onRemoved(download);
                }
            });
        }
    }

    private void download(Request request, Download download) {
        if (download.removed) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                fail(download, Error.HTTP_ERROR, new IOException("HTTP " + status + " for " + request.getUrl()));
                return;
            }
            download.total = connection.getContentLengthLong();
            File file = new File(download.getFile());
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            post(download, listener -> listener.onStarted(download, Collections.emptyList(), 0));
            long startTime = SystemClock.elapsedRealtime();
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (download.removed) {
                        return;
                    }
                    out.write(buffer, 0, count);
                    download.downloaded += count;
                    int progress = download.getProgress();
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - startTime);
                        long bytesPerSecond = download.downloaded * 1000 / elapsed;
                        long eta = download.total > 0 && bytesPerSecond > 0
                                ? (download.total - download.downloaded) * 1000 / bytesPerSecond
                                : -1;
                        post(download, listener -> listener.onProgress(download, eta, bytesPerSecond));
                    }
                }
            }
            download.completed = true;
            post(download, listener -> listener.onCompleted(download));
        } catch (IOException e) {
            fail(download, Error.IO_ERROR, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(Download download, Error error, Throwable throwable) {
        download.failed = true;
        post(download, listener -> listener.onError(download, error, throwable));
    }

    /**
     * Delivers a download's event on the main thread, unless removeAll has dropped the download
     * in the meantime, and brings its notification up to date.
     */
    private void post(Download download, Func<FetchListener> event) {
        mMainHandler.post(() -> {
            if (download.removed) {
                return;
            }
            if (mNotificationManager != null) {
                if (download.failed) {
                    mNotificationManager.cancel(download);
                } else {
                    mNotificationManager.show(download);
                }
            }
            for (FetchListener listener : mListeners) {
                event.call(listener);
            }
        });
    }
}
