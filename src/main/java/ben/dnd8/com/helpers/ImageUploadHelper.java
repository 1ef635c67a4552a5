/*
 * Uploads one local file as a multipart POST to the photo endpoint on a background thread and
 * reports the parsed result. The constructor only prepares the thread and start() runs it. A
 * helper can be started only once, because Thread.start throws IllegalThreadStateException on a
 * second call. Listener methods run on that background thread, so any UI work has to be posted to
 * the main thread.
 */
package ben.dnd8.com.helpers;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHelper {
	/**
	 * The path is appended to ApiClient.BASE as is, so BASE needs a trailing slash.
	 */
	private final static String url = ApiClient.BASE + "api/user_center/uploadPhoto";
	private final Listener mListener;
	private final Thread mThread;

	public ImageUploadHelper(final Context context, final String filePath, Listener listener) {
		mListener = listener;

		mThread = new Thread(() -> {
			File file = new File(filePath);
			OkHttpClient client = new OkHttpClient();
			RequestBody formBody;
			int code;
			JSONObject json;
			// The token is read when the thread runs, not when the helper is built.
			String token = AccountHelper.getCurrentUserToken(context);
			try {
				formBody = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("file", file.getName(),
								RequestBody.create(file, MediaType.parse("text/plain")))
						.addFormDataPart("other_field", "other_field_value")
						.build();

				Request request = new Request.Builder()
						.addHeader("token", token)
						.url(url)
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();
				ResponseBody responseBody = response.body();
				String responseString;
				if (responseBody != null) {
					responseString = responseBody.string();
					json = new JSONObject(responseString);
					code = json.getInt("code");
					// The server's JSON code, not the HTTP status, decides success; 200 passes
					// data.url to the listener, and any other code passes msg.
					if (code == 200) {
						if (mListener != null)
							mListener.onUploadSuccess(json.getJSONObject("data").getString("url"));
					} else {
						if (null != mListener)
							mListener.onUploadFailed(code, json.getString("msg"));
					}
				} else {
					// Failures with no server code, whether an empty body here or an I/O or JSON
					// exception below, report code 0.
					if (null != mListener)
						mListener.onUploadFailed(0, "response empty!");
				}

			} catch (IOException | JSONException e) {
				if(null != mListener)
					mListener.onUploadFailed(0, e.toString());
				e.printStackTrace();
			}
		});
	}

	public void start() {
		mThread.start();
	}

	public interface Listener {
		void onUploadSuccess(String url);

		void onUploadFailed(int code, String message);
	}
}
