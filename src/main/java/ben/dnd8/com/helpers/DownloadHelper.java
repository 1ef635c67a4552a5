/*
 * Downloads a file from one URL through its own Fetch instance, then opens the system package
 * installer on the result. The constructor builds the Fetch instance at once. downloadFile checks
 * whether the active network is Wi-Fi and either starts right away or first asks the user in a
 * dialog. startDownloading registers a listener that reports start, progress and completion to the
 * caller's DownloadListener, shows toasts on errors and passes the finished file to
 * installPackage. getDestFile supplies the target path under the app's private files directory.
 */
package ben.dnd8.com.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import ben.dnd8.com.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tonyodev.fetch2.DefaultFetchNotificationManager;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;

public class DownloadHelper {
	private final DownloadListener mListener;
	private final Context mContext;
	private final String mUrl;
	/**
	 * Assigned only after the configuration is built; the notification manager below reads it
	 * lazily, so it is set by the time notifications ask for it.
	 */
	private Fetch mFetch;

	public DownloadHelper(Context context, String url, DownloadListener listener) {
		mContext = context;
		mUrl = url;
		mListener = listener;
		initializeDownloader(context);
	}

	private void initializeDownloader(Context context) {
		// Allows one download at a time and uses a notification manager that always returns this
		// helper's own Fetch instance, whatever namespace it asks for, and a fixed notification
		// title.
		FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context)
				.setDownloadConcurrentLimit(1)
				.setNotificationManager(new DefaultFetchNotificationManager(context) {
					@Override
					public Fetch getFetchInstanceForNamespace(@NotNull String namespace) {
						return mFetch;
					}

					@NotNull
					@Override
					public String getDownloadNotificationTitle(@NotNull Download download) {
						return "正在下载新版本";
					}
				})
				.build();

		mFetch = Fetch.Impl.getInstance(fetchConfiguration);
	}

	public void downloadFile(File dstFile) {
		if (null == mContext) return;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network (no connection) counts as not Wi-Fi, so the user still sees the
		// data-charge prompt.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isWiFi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

		if (isWiFi) {
			// Start downloading the file
			startDownloading(mUrl, dstFile);
		} else {
			// Not on Wi-Fi: ask the user before downloading over mobile data
			AlertDialog alertDialog = new MaterialAlertDialogBuilder(mContext)
					.setMessage(R.string.alert_network_charge)
					.setPositiveButton(
							mContext.getString(R.string.have_enough_data_flow),
							(dialog, which) -> startDownloading(mUrl, dstFile))
					.setNegativeButton(mContext.getString(R.string.later), (dialog, which) -> dialog.dismiss())
					.create();
			alertDialog.show();
			// getButton only returns the buttons once the dialog has been shown, so the
			// recolouring has to come after show().
			alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
		}
	}

	public static void installPackage(Context context, String filepath) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File file = new File(filepath);
			// The authority is the package name plus ".installer_provider" and must match a
			// FileProvider declared for the app whose paths cover the file, or getUriForFile
			// throws IllegalArgumentException.
			Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".installer_provider", file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The installer needs the read grant to open the content URI; NEW_TASK lets a
			// non-Activity context start it.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} else {
			// Before Android N a plain file URI is passed directly, with no permission grant.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private void startDownloading(String url, File dstFile) {
		final String filePath = dstFile.getAbsolutePath();
		final Request request = new Request(url, filePath);
		request.setPriority(Priority.HIGH);
		// Any network type is allowed because downloadFile has already checked for Wi-Fi or asked
		// the user.
		request.setNetworkType(NetworkType.ALL);

		FetchListener fetchListener = new FetchListener() {
			@Override
			public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
			}

			@Override
			public void onWaitingNetwork(@NotNull Download download) {
			}

			@Override
			public void onCompleted(@NotNull Download download) {
				// removeAll drops the finished entry from Fetch's records and leaves the file on
				// disk for the install step that follows.
				mFetch.removeAll();
				if (mContext != null)
					installPackage(mContext, download.getFile());
				if (mListener != null)
					mListener.onDownloadComplete(download.getFile());
			}

			@Override
			public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
				if (null != mContext)
					Toast.makeText(mContext, R.string.error_retrieving_new_version, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int totalBlocks) {
			}

			@Override
			public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
				if (null != mContext)
					Toast.makeText(mContext, R.string.download_started, Toast.LENGTH_SHORT).show();
				if (mListener != null)
					mListener.onDownloadStart();
			}

			@Override
			public void onProgress(@NotNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
				int progress = download.getProgress();
				if (mListener != null)
					mListener.onDownloadUpdate(progress);
			}

			@Override
			public void onPaused(@NotNull Download download) {
			}

			@Override
			public void onResumed(@NotNull Download download) {
			}

			@Override
			public void onCancelled(@NotNull Download download) {
				// Deletes whatever was written to the download's path, so no partial package
				// remains.
				File file = new File(download.getFile());
				if (file.exists())
					file.delete();
			}

			@Override
			public void onRemoved(@NotNull Download download) {
			}

			@Override
			public void onDeleted(@NotNull Download download) {
			}

			@Override
			public void onAdded(@NotNull Download download) {
			}
		};

		mFetch.addListener(fetchListener);

		// Both this success callback and onStarted call onDownloadStart, so a DownloadListener can
		// receive it more than once for one download.
		mFetch.enqueue(request, updatedRequest -> {
			if (mListener != null)
				mListener.onDownloadStart();
		}, error -> {
			if (null != mContext)
				Toast.makeText(mContext, R.string.error_retrieving_new_version, Toast.LENGTH_SHORT).show();
		});
	}

	public static File getDestFile(Context context, String version_name) {
		// For example, version name "1.2" gives <filesDir>/downloads/update1.2.apk;
		// installPackage's FileProvider paths must include this directory.
		return new File(context.getFilesDir().getAbsolutePath() + "/downloads/update" + version_name + ".apk");
	}

	public interface DownloadListener {
		void onDownloadStart();
		void onDownloadUpdate(int progress);
		void onDownloadComplete(String path);
	}
}
