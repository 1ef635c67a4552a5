/*
 * Shows a splash screen with a seconds countdown, then routes the user on. The route starts when
 * the countdown reaches zero or when the splash image is tapped. It loads the stored current user
 * from the local database off the main thread. If that works, it saves the user's token and opens
 * the main screen. If the lookup fails, it shows a privacy dialog: agreeing sets up the SDKs and
 * opens login, and denying closes the screen. The timer handler and runnable are shared between
 * onResume, which posts the tick, and onPause, which removes it.
 */
package ben.dnd8.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import ben.dnd8.com.BentiqueApp;
import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.AccountHelper;
import ben.dnd8.com.widgets.PrivacyPolicyDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class StartActivity extends Activity {
    private static final int COUNT_DOWN_TIME = 3;
    private static final long TIMER_INTERVAL = 1000L;
    private Handler mTimerHandler;
    private Runnable mTimerRunnable;
    TextView mCountDownView;
    private int mCurrentTime = COUNT_DOWN_TIME;
    /**
     * Set while a route is under way, so a second tap or the countdown does not look up and start
     * again. Cleared once the privacy dialog shows, so a tap after cancelling it routes again.
     */
    private boolean mRouted = false;

    private Runnable getRunnable() {
        // Each tick shows the current value and schedules the next tick before decrementing, so
        // starting from 3 the label shows 3, 2, 1 at one-second steps, and the fourth tick finds 0
        // and routes.
        return () -> {
            // Returning without reposting ends the tick chain once routing begins.
            if (mCurrentTime == 0) {
                routeActivity();
                return;
            }
            String time = String.format(Locale.CHINA, "跳过 %ds", mCurrentTime);
            mCountDownView.setText(time);
            mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
            mCurrentTime--;
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Tapping cancels any pending tick so the countdown cannot reach zero and route a second
        // time behind the tap.
        findViewById(R.id.splash_image).setOnClickListener(view -> {
            if (mTimerHandler != null) {
                mTimerHandler.removeCallbacks(mTimerRunnable);
            }
            routeActivity();
        });
        mCountDownView = findViewById(R.id.tv_count_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creating these once and reusing them lets onPause remove exactly the runnable that was
        // posted.
        if (mTimerHandler == null)    mTimerHandler = new Handler();
        if (mTimerRunnable == null)     mTimerRunnable = getRunnable();
        // mCurrentTime is not reset here, so after a pause the countdown resumes from the seconds
        // that were left.
        mTimerHandler.post(mTimerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mTimerHandler != null) {
            this.mTimerHandler.removeCallbacks(mTimerRunnable);
        }
    }

    private void routeActivity() {
        if (mRouted) {
            return;
        }
        mRouted = true;
        mCountDownView.setVisibility(View.INVISIBLE);
        // The user query runs on the IO scheduler and its result is delivered on the main thread,
        // because the callbacks touch views and start activities.
        UserDatabase.getInstance(this).userDao().getCurrentUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<User>() {
            @Override
            public void onSuccess(@NonNull User user) {
                String token = user.getToken();
                // The token is stored before the main screen starts, so it is available by the
                // time that screen runs.
                AccountHelper.setCurrentUserToken(StartActivity.this, token);
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(StartActivity.this, 0, R.anim.activity_zoom_out).toBundle();
                startActivity(new Intent(StartActivity.this, MainActivity.class), bundle);
                finish();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                mRouted = false;
                final PrivacyPolicyDialog privacyDialog = new PrivacyPolicyDialog(StartActivity.this);
                privacyDialog.setListener(new PrivacyPolicyDialog.Listener() {
                    @Override
                    public void onDeny() {
                        finish();
                    }

                    @Override
                    public void onAgree() {
                        // The SDKs are set up only after the user agrees, and before the login
                        // screen opens.
                        BentiqueApp.initSDKs(getApplicationContext());
                        startActivity(new Intent(StartActivity.this, LoginActivity.class));
                        StartActivity.this.finish();
                    }
                });
                privacyDialog.show();
            }
        });
    }
}
