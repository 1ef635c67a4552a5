/*
 * A TextView used as a send-code button with a 60-second resend countdown. startCountDown disables
 * the button and posts one runnable that, once a second, decrements the counter and shows the
 * seconds left. At zero it resets the counter to 60, shows the resend text and enables the button
 * again. stop and detaching from the window remove the pending tick without resetting the counter,
 * so a later start continues from the value it had. Taps reach the external listener only while
 * the button is enabled.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ben.dnd8.com.R;

import java.util.Locale;

public class SmsButton extends TextView implements View.OnClickListener {
    private Handler mCountDownHandler;
    /**
     * Seconds left; it returns to 60 only when the countdown reaches zero.
     */
    private int mCounterValue = 60;
    private Runnable mCountDownRunnable;
    private OnClickListener mClickListener;

    public SmsButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The button listens to itself so it can filter taps by enabled state; callers register
        // through setClickListener, since setOnClickListener would replace this.
        setOnClickListener(this);
    }

    public SmsButton(Context context) {
        this(context, null);
    }

    public SmsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public void startCountDown() {
        setEnabled(false);
        if (mCountDownHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so startCountDown must
            // be called on a thread that has one, normally the UI thread.
            mCountDownHandler = new Handler();
        }

        if (mCountDownRunnable == null) {
            // The runnable is created once and reused, so stop and onDetachedFromWindow can remove
            // it by reference.
            mCountDownRunnable = new Runnable() {
                @Override
                public void run() {
                    // For example, the first tick one second after start turns 60 into 59 and
                    // shows "59s", and the sixtieth tick shows "0s". The next tick resets the
                    // counter and ends the chain by not posting again.
                    if (mCounterValue > 0) {
                        mCounterValue--;
                        setText(String.format(Locale.CHINA, "%ds后重新发送", mCounterValue));
                        setEnabled(false);
                        mCountDownHandler.postDelayed(this, 1000);
                    } else {
                        mCounterValue = 60;
                        setText(R.string.text_resend_sms_code);
                        setEnabled(true);
                        mCountDownHandler.removeCallbacks(this);
                    }
                }
            };
        }
        // The text does not change until the first tick, one second after the call.
        mCountDownHandler.postDelayed(mCountDownRunnable, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }
    }

    public void stop() {
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(mCountDownRunnable);
        }
    }

    public void setClickListener(OnClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (isEnabled()) {
            // mClickListener must be set before an enabled button is tapped.
            mClickListener.onClick(this);
        }
    }
}
