/*
 * Runs a short splash countdown, then sends the user to the main screen or the login screen
 * depending on whether a stored user can be read from the local database. A Handler reposts one
 * Runnable once a second to update the countdown label until it reaches zero. Tapping the image
 * skips the wait. Either path ends in routeActivity, which guards against running twice, looks up
 * the current user off the main thread and finishes this screen.
 */
package ben.dnd8.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.AccountHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class SplashActivity extends Activity {
    /**
     * One tick per second; with a start value of 3 the label shows 3s, 2s and 1s, and the fourth
     * run routes, about three seconds after the first post.
     */
    private static final long TIMER_INTERVAL = 1000L;
    private static final int COUNT_DOWN_TIME = 3;

    TextView mCountDownView;

    private Handler mTimerHandler;
    private Runnable mTimerRunnable;

    /**
     * This value is not reset in onResume, so after a pause the countdown continues from where it
     * stopped.
     */
    private int mCurrentTime = COUNT_DOWN_TIME;
    /**
     * Set by the first route, so a second tap or the countdown does not look up and start again.
     */
    private boolean mRouted = false;

    private Runnable getRunnable() {
        return () -> {
            // Zero is checked before formatting, so "0s" is never shown; the run that finds zero
            // routes instead of reposting.
            if (mCurrentTime == 0) {
                routeActivity();
                return;
            }

            String time = String.format(Locale.CHINA, "%ds", mCurrentTime);
            mCountDownView.setText(time);
            // The next tick is posted before the decrement, so that run sees the decremented
            // value.
            mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
            mCurrentTime--;
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.activity_splash);
        // Removing the pending tick keeps the timer from also reaching routeActivity after a tap.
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
        // The handler and runnable are created once and reused, so removeCallbacks in onPause
        // targets the same runnable that was posted.
        if (mTimerHandler == null) {
            mTimerHandler = new Handler();
        }
        if (mTimerRunnable == null) {
            mTimerRunnable = getRunnable();
        }
        mTimerHandler.post(mTimerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ticking stops while the screen is hidden; onResume posts again at once, redrawing the
        // current value.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mTimerRunnable);
        }
    }

    private void routeActivity() {
        if (mRouted) {
            return;
        }
        mRouted = true;
        // The lookup runs on the io scheduler and delivers on the main thread, because the
        // callbacks start activities.
        UserDatabase.getInstance(this).userDao().getCurrentUser().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        String token = user.getToken();
                        AccountHelper.setCurrentUserToken(SplashActivity.this, token);
                        // No enter animation; this screen leaves with the zoom-out animation.
                        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(SplashActivity.this,
                                0, R.anim.activity_zoom_out).toBundle();
                        startActivity(new Intent(SplashActivity.this, MainActivity.class), bundle);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                });

    }

}
