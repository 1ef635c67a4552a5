/*
 * A Retrofit callback base that sorts each response into a success path or one error path. A body
 * whose code is 200 goes to the abstract onSuccess. Other body codes, parsed error bodies and
 * exhausted retries go to handleError, and responses with no body at all are re-enqueued up to
 * three times. handleError maps 401, 402 and 403 to overridable hooks and lets the subclass's
 * onError claim any other code before a generic toast; onFailure does the same with IO_ERROR.
 */
package ben.dnd8.com.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ben.dnd8.com.BuildConfig;
import ben.dnd8.com.R;
import ben.dnd8.com.activities.LoginActivity;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.serielizables.CommonResponse;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.io.TextStreamsKt;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<T extends CommonResponse> implements Callback<T> {
	private static final boolean DEBUG = BuildConfig.DEBUG;

	/**
	 * Client-side codes start at 10000, which keeps them apart from the HTTP statuses and server
	 * codes that handleError also receives.
	 */
	public static final int SERVER_ERROR = 10000;
	public static final int JSON_DATA_ERROR = 10001;
	public static final int RESPONSE_DATA_EMPTY = 10002;
	private static final int IO_ERROR = 10003;
	private final Context mContext;
	/**
	 * Shared by every retry, since each clone is enqueued with this same callback: 3 allows three
	 * retries, four attempts in all.
	 */
	private int mRetryCount = 3;

	public HttpCallback(Context context) {
		mContext = context;
	}

	private String getPrettyJsonString(CommonResponse response) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return gson.toJson(response);
	}

	@Override
	public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
		T data = response.body();
		// The body's own code decides success, so an HTTP 200 carrying a non-200 code still goes
		// to handleError.
		if (null != data) {
			if (DEBUG) {
				Log.i("HttpCallBack", call.request().url() + " => \n" + getPrettyJsonString(data));
			}
			if (data.getCode() == 200) {
				onSuccess(data);
			} else {
				handleError(data.getCode(), data.getMsg());
			}
		} else if (null != response.errorBody()) {
			ResponseBody errorBody = response.errorBody();
			try {
				// The error body is expected to be JSON with an integer code and a string msg;
				// anything else ends in JSON_DATA_ERROR.
				JSONObject dataObj = new JSONObject(TextStreamsKt.readText(errorBody.charStream()));
				int errCode = dataObj.getInt("code");
				String errMessage = dataObj.getString("msg");
				Log.e("HttpCallBack", call.request().url() + ": Error(" + errCode + ") " + errMessage);
				handleError(errCode, errMessage);
			} catch (JSONException e) {
				handleError(JSON_DATA_ERROR, "数据解析错误");
				e.printStackTrace();
			}
		} else {
			// Reached when the response has neither a body nor an error body, such as a successful
			// response with no content. Trace: the count goes 3, 2, 1, 0 over three retries, and
			// at 0 the HTTP status goes to handleError.
			if (mRetryCount > 0) {
				call.clone().enqueue(this);
				Log.e("HttpCallBack", "** Retrying **" + call.request().url() + " : Error(" + response.code() + ") " + response.message());
				mRetryCount--;
			} else {
				Log.e("HttpCallBack", call.request().url() + ": Error(" + response.code() + ") " + response.message());
				handleError(response.code(), response.message());
			}
		}
	}

	private void handleError(int code, String msg) {
		if (code == 402 || code == 403) {
			onLoginExpired();
		} else if (code == 401) {
			onPermissionDenied();
		} else {
			// The generic toast shows only when onError returns false, so a subclass returns true
			// to suppress it.
			if (!onError(code, msg) && null != mContext)
				Toast.makeText(mContext, "服务器错误(" + code + "): " + msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(@NotNull Call call, @NotNull Throwable throwable) {
		Log.e("HttpCallback", call.request().url() + " :[" + throwable.getCause() + "] " + throwable.getMessage());
		// Network failures reuse the onError hook with IO_ERROR and the throwable's message, which
		// may be null.
		if (!onError(IO_ERROR, throwable.getMessage()) && null != mContext)
			Toast.makeText(mContext, R.string.server_connection_error, Toast.LENGTH_SHORT).show();
	}

	public abstract void onSuccess(T data);

	public abstract boolean onError(int code, String errMessage);

	public void onLoginExpired() {
		// ApiClient.LOGIN_EXPIRED_PROMPTED is a static flag shared by all callbacks; setting it
		// before the dialog shows stops several expired responses from stacking dialogs.
		if (mContext != null && !ApiClient.LOGIN_EXPIRED_PROMPTED) {
			ApiClient.LOGIN_EXPIRED_PROMPTED = true;
			AlertDialog alertDialog = new MaterialAlertDialogBuilder(mContext)
					.setMessage(R.string.login_expired)
					.setPositiveButton(mContext.getString(R.string.confirm), (dialog, which) -> logoutUsers())
					.create();
			alertDialog.show();
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
		}
	}

	private void logoutUsers() {
		// The database work runs on an IO thread and the result is observed on the main thread,
		// where LoginActivity is started.
		UserDatabase.getInstance(mContext)
				.userDao()
				.logoutAllUsers()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CompletableObserver() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
					}

					@Override
					public void onComplete() {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						// CLEAR_TASK together with NEW_TASK wipes the existing task, so the user
						// cannot navigate back into logged-in screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mContext.startActivity(intent);
					}

					@Override
					public void onError(@NonNull Throwable e) {
					}
				});
	}

	public void onPermissionDenied() {
		if (null != mContext) {
			Toast.makeText(mContext, R.string.api_permission_denied, Toast.LENGTH_SHORT).show();
		}
	}
}
