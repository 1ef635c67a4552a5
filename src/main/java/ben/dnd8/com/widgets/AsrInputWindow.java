/*
 * Shows a bottom dialog that captures speech through the Baidu speech EventManager and passes the
 * recognized text to an AsrListener. The constructor sets up the views, creates the "asr" event
 * manager with this dialog as its listener, and requests any missing runtime permissions. Start
 * sends asr.start, and onEvent then fills the result view as results arrive. Final results build
 * up in a shared StringBuilder. Stop hands that text to the listener and close throws it away;
 * both end in dismiss, which cancels recognition and unregisters the listener.
 */
package ben.dnd8.com.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.MetaDataHelper;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrInputWindow extends Dialog implements EventListener {

    private final TextView mHintView;
    private final TextView mStopButton;
    private final EditText mResultView;
    private final ImageButton mStartButton;
    private final SpinKitView mVoiceIndicator;

    /**
     * Holds every final result so far; partial results are shown after it but never stored, so
     * each new partial replaces the previous one.
     */
    private final StringBuilder mBaseBuilder = new StringBuilder();

    private AsrListener mListener;
    private EventManager mASR;
    /**
     * Read in the constructor from meta-data keys under com.baidu.asr and put into every asr.start
     * payload.
     */
    private final String SECRET_KEY;
    private final String APP_KEY;
    private final int APP_ID;

    public AsrInputWindow(Context context) {
        super(context, R.style.Theme_Bentique_FillWidthDialog);
        setContentView(R.layout.popup_asr);

        this.APP_ID = MetaDataHelper.getMetaDataInt(context, "com.baidu.asr.APP_ID");
        this.APP_KEY = MetaDataHelper.getMetaDataString(context, "com.baidu.asr.APP_KEY");
        this.SECRET_KEY = MetaDataHelper.getMetaDataString(context, "com.baidu.asr.SECRET_KEY");

        mHintView = findViewById(R.id.tv_asr_input_hint);
        mResultView = findViewById(R.id.asr_result_text);
        mStartButton = findViewById(R.id.btn_start_asr);
        mStopButton = findViewById(R.id.btn_stop_asr);
        mVoiceIndicator = findViewById(R.id.voice_indicator);

        // Idle state: only the start button and hint show. startRecognizing and stopRecognizing
        // swap the two groups.
        mStopButton.setVisibility(View.GONE);
        mVoiceIndicator.setVisibility(View.GONE);
        mResultView.setVisibility(View.GONE);

        mStartButton.setOnClickListener(v -> {
            startRecognizing();
        });
        
        mStopButton.setOnClickListener(v -> {
            stopRecognizing(true);
        });

        findViewById(R.id.btn_close_asr_window).setOnClickListener(v -> {
            stopRecognizing(false);
        });

        // Sets the attributes for a bottom-anchored, full-width, half-dimmed window whose height
        // is half the display height: a 2000-pixel display gives 1000.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        lp.height = outMetrics.heightPixels / 2;

        this.setCanceledOnTouchOutside(false);

        // The event manager must exist before either button can run, since starting, stopping and
        // dismissing all send to it.
        initializeBaiduASR(context);
        initPermission(context);
    }

    /**
     * The context must be an Activity, because it is cast for requestPermissions whenever any
     * permission is missing. Only permissions not yet granted are requested, under code 123, and
     * nothing is requested when all are granted.
     */
    private void initPermission(Context context) {
        String permissions[] = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<>();

        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, toApplyList.toArray(tmpList), 123);
        }
    }

    private void initializeBaiduASR(Context context) {
        mASR = EventManagerFactory.create(context, "asr");
        mASR.registerListener(this);
    }

    private void startRecognizing() {
        mStopButton.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.VISIBLE);
        mVoiceIndicator.setVisibility(View.VISIBLE);

        mResultView.setText("");

        mStartButton.setVisibility(View.GONE);
        mHintView.setVisibility(View.GONE);

        asrStart();
    }

    /**
     * The LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are put;
     * all values go out in this one start payload.
     */
    private void asrStart() {
        Map<String, Object> params = new LinkedHashMap<>();

        params.put("accept-audio-volume", false);
        params.put("key", this.APP_KEY);
        params.put("appid", this.APP_ID);
        params.put("secret", this.SECRET_KEY);
        params.put("enable.long.speech", true);
        params.put("vad.endpoint-timeout", 0);
        params.put("pid", 1537);

        String eventJson = (new JSONObject(params)).toString();
        mASR.send("asr.start", eventJson, null, 0, 0);
    }

    /**
     * With hasContent true (stop button), sends asr.stop and, if a listener is set, hands it the
     * accumulated final text. With false (close button), sends asr.cancel and reports nothing.
     * Both paths restore the idle views and dismiss.
     */
    private void stopRecognizing(boolean hasContent) {
        mStopButton.setVisibility(View.GONE);
        mVoiceIndicator.setVisibility(View.GONE);
        mResultView.setVisibility(View.GONE);

        mStartButton.setVisibility(View.VISIBLE);
        mHintView.setVisibility(View.VISIBLE);

        if (hasContent) {
            mASR.send("asr.stop", "{}", null, 0, 0);
            if (mListener != null) {
                mListener.onRecognize(mBaseBuilder.toString());
            }
        } else {
            mASR.send("asr.cancel", "{}", null, 0, 0);
        }

        dismiss();
    }

    /**
     * Sends asr.cancel and detaches this listener before the dialog closes, so later events cannot
     * update the views.
     */
    public void dismiss() {
        mASR.send("asr.cancel", "{}", null, 0, 0);
        mASR.unregisterListener(this);
        super.dismiss();
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Only asr.partial events with a non-empty payload are handled; every other event name is
        // ignored.
        if (name.equals("asr.partial") && params != null && !params.isEmpty()) {
            try {
                // A partial result is shown after the stored finals without being kept. With
                // finals "hello " and partial "wor", the view shows "hello wor" and the cursor
                // goes to 6 + 3 = 9, the end.
                if (params.contains("\"partial_result\"")) {
                    String words = new JSONObject(params).getString("best_result");
                    mResultView.setText(mBaseBuilder + words);
                    mResultView.setSelection(mBaseBuilder.length() + words.length());
                } else if (params.contains("\"final_result\"")) {
                    // A final result is appended to the builder for good, and the view shows the
                    // whole accumulated text with the cursor at its end.
                    mBaseBuilder.append(new JSONObject(params).getString("best_result"));
                    mResultView.setText(mBaseBuilder.toString());
                    mResultView.setSelection(mBaseBuilder.length());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(AsrListener listener) {
        this.mListener = listener;
    }

    public interface AsrListener {
        void onRecognize(String query);
    }
}
