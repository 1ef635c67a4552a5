/*
 * Shows a full-screen dialog with a message, an image and a percentage that climbs through sorted
 * random values, one step every 50 ms on a Handler. startFakePercentage builds the values, posts
 * the stepping runnable and shows the dialog. stopFaking and the end of the run share
 * mAllowDismiss, and dismiss removes any pending step.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ben.dnd8.com.R;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class FullScreenLoading extends Dialog {
    private static final int DURATION = 50;
    public static final int DURATION_LONG = 1;
    public static final int DURATION_SHORT = 2;

    private final TextView percentageText;
    private int[] percentages;
    private int mCurrentPercentageIndex = 0;

    // Set once either the fake progress has finished or stopFaking() was called; the dialog closes when both happened
    private boolean mAllowDismiss = false;

    /**
     * Handler() with no arguments binds to the constructing thread's looper, so the dialog must be
     * built on a thread with a looper, such as the main thread.
     */
    private final Handler mHandler;
    private Runnable mRunnable;

    public FullScreenLoading(@NonNull Context context, String msg, int imageRes) {
        super(context, R.style.Theme_Bentique_FullScreenDialog);
        setContentView(R.layout.full_screen_loading);

        percentageText = findViewById(R.id.tv_percent);
        final TextView textView = findViewById(R.id.tv_loading_text);
        textView.setText(msg);

        final ImageView imageView = findViewById(R.id.iv_loading);
        imageView.setImageResource(imageRes);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mHandler = new Handler();
    }

    public FullScreenLoading(@NonNull Context context, @StringRes int msgRes, int imageRes) {
        this(context, context.getString(msgRes), imageRes);
    }

    /**
     * Showing fake progress, percentage starts from 10, to 100
     */
    public void startFakePercentage() {
        startFakePercentage(DURATION_LONG);
    }

    public void startFakePercentage(int duration) {
        final Random random = new Random();
        // 15 numbers for short displaying, 30 numbers for long displaying
        final int numbers = duration == DURATION_SHORT ? 15 : 30;
        // Any duration other than DURATION_SHORT gives 30 steps; at 50 ms each the run lasts about
        // 1.5 s, against about 0.75 s for 15 steps.
        percentages = new int[numbers];
        for (int i = 0; i < numbers; i++) {
            //10-99
            percentages[i] = random.nextInt(90) + 10;
        }
        // Sorting keeps the displayed values from falling, though equal values can repeat.
        Arrays.sort(percentages);

        if (mRunnable == null) {
            mRunnable = () -> {
                // The first value shown is at index 1. The last run posts nothing more, and either
                // closes the dialog, when stopFaking already ran, or sets the flag for stopFaking
                // to find.
                if (mCurrentPercentageIndex < percentages.length - 1) {
                    mCurrentPercentageIndex++;
                    percentageText.setText(String.format(Locale.CHINA, "%d%s", percentages[mCurrentPercentageIndex], "%"));
                    mHandler.postDelayed(mRunnable, DURATION);
                } else {
                    if (mAllowDismiss && isShowing()) dismiss();
                    mAllowDismiss = true;
                }
            };
        }
        mHandler.postDelayed(mRunnable, DURATION);

        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mHandler != null && mRunnable != null) mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Force dismiss the progress
     */
    public void stopFaking() {
        // When the run has already ended, jump to 100% and close after a short pause; otherwise
        // only the flag below is set, and the run closes the dialog when it reaches its last
        // value.
        if (mAllowDismiss) {
            if (mRunnable != null)
                mHandler.removeCallbacks(mRunnable);

            // Stop the dialog delayed for 100ms
            percentageText.setText(String.format(Locale.CHINA, "%d%s", 100, "%"));
            mHandler.postDelayed(this::dismiss, 100);
        }

        mAllowDismiss = true;
    }
}
