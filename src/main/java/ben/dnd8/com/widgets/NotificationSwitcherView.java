/*
 * Rotates notification texts in a TextSwitcher, sliding to the next one every five seconds and
 * highlighting the first number in each. On attach it loads the list from the API at most once per
 * calendar day, and otherwise from a string set cached in SharedPreferences. A successful
 * non-empty fetch rewrites the cache and the timestamp. Detaching stops the rotation, and a failed
 * or empty fetch hides the view.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextSwitcher;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.ApiInterfaces;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.HomeNotificationResponse;
import ben.dnd8.com.serielizables.Notification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationSwitcherView extends TextSwitcher {
    /**
     * SharedPreferences file and keys that hold the last fetch time in epoch milliseconds and the
     * cached texts.
     */
    private static final String NOTIFICATION_PREFERENCE = "notification_preference";
    private static final String NOTIFICATION_UPDATE_TIME = "notification_update_time";
    private static final String NOTIFICATION_LIST = "notification_list";
    private final int NOTIFICATION_SWITCH_DURATION = 5000;
    /**
     * Display order: after a fetch it follows the response, and from the cache it follows the
     * set's iteration order, which is unspecified and has no duplicates.
     */
    private final List<String> mNotificationList;
    private int mCurrentNotificationIndex;
    private Handler mNotificationHandler;
    private Runnable mNotificationRunnable;

    public NotificationSwitcherView(Context context) {
        this(context, null);
    }

    public NotificationSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mNotificationList = new ArrayList<>();
        mCurrentNotificationIndex = 0;

        setInAnimation(getContext(), R.anim.anim_notification_slide_in);
        setOutAnimation(getContext(), R.anim.anim_notification_slide_out);

        // The switcher alternates between two children, each inflated from this same layout.
        setFactory(() -> LayoutInflater.from(getContext())
                .inflate(R.layout.layout_home_notification_text_view, this, false));
    }

    private void getNotificationList() {
        // Each attach loads the list afresh, so a view attached again shows no duplicates.
        mNotificationList.clear();
        final SharedPreferences preferences = getContext().getSharedPreferences(NOTIFICATION_PREFERENCE, Context.MODE_PRIVATE);
        // 0 means no fetch has been recorded, which forces a refresh.
        long lastUpdate = preferences.getLong(NOTIFICATION_UPDATE_TIME, 0);

        boolean shouldRefresh = true;

        final Calendar nowDate = Calendar.getInstance();

        if (lastUpdate != 0) {
            Calendar calLastUpdate = Calendar.getInstance();
            calLastUpdate.setTimeInMillis(lastUpdate);

            // Should update once the last update happened on an earlier day
            int lastYear = calLastUpdate.get(Calendar.YEAR);
            int nowYear = nowDate.get(Calendar.YEAR);
            // Days are compared in the device's default time zone. E.g. a last fetch on day 200
            // and now day 201 of the same year refreshes, the same day reads the cache, and any
            // earlier year refreshes.
            shouldRefresh = lastYear < nowYear || (lastYear == nowYear
                    && calLastUpdate.get(Calendar.DAY_OF_YEAR) < nowDate.get(Calendar.DAY_OF_YEAR));
        }

        if (shouldRefresh) {
            final ApiInterfaces client = ApiClient.get(getContext());
            client.getHomeNotification().enqueue(new HttpCallback<HomeNotificationResponse>(getContext()) {
                @Override
                public void onSuccess(HomeNotificationResponse response) {
                    // Update the preference
                    final SharedPreferences.Editor editor = NotificationSwitcherView.this.getContext()
                            .getSharedPreferences(NOTIFICATION_PREFERENCE, Context.MODE_PRIVATE).edit();
                    // A null body or an empty array writes nothing, so the next attach fetches
                    // again.
                    if (response == null) {
                        NotificationSwitcherView.this.setVisibility(GONE);
                        return;
                    }

                    final Notification[] notifications = response.getNotifications();
                    if (notifications.length == 0) {
                        NotificationSwitcherView.this.setVisibility(GONE);
                    } else {
                        final Set<String> notificationSet = new HashSet<>();
                        long now = Calendar.getInstance().getTimeInMillis();
                        editor.putLong(NOTIFICATION_UPDATE_TIME, now);
                        final int len = notifications.length;
                        // Repeated texts stay repeated in the list but collapse into one entry in
                        // the cached set.
                        for (int i = 0; i < len; i++) {
                            Notification notification = notifications[i];
                            NotificationSwitcherView.this.addNotification(notification.getContent());
                            notificationSet.add(notification.getContent());
                        }
                        editor.putStringSet(NOTIFICATION_LIST, notificationSet);
                        editor.apply();

                        // A view detached before the answer came starts on its next attach, from
                        // the cache.
                        if (NotificationSwitcherView.this.isAttachedToWindow()) {
                            NotificationSwitcherView.this.start();
                        }
                    }
                }

                @Override
                public boolean onError(int errCode, String errMsg) {
                    // The view is hidden; the cached list is not used in place of the failed
                    // fetch.
                    NotificationSwitcherView.this.setVisibility(GONE);
                    return false;
                }
            });
        } else {
            // Nothing cached gives an empty set, and start then returns without showing anything.
            final Set<String> notifications = preferences.getStringSet(NOTIFICATION_LIST, Collections.emptySet());
            for (String notification : notifications) {
                addNotification(notification);
            }
            start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        getNotificationList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stop();
    }

    /**
     * Restarts from the first text: any pending tick is removed so only one rotation loop runs,
     * the first text shows at once, and each tick advances and reposts. E.g. with three texts the
     * order is index 0, then 1 after 5 s, 2 after 10 s and 0 after 15 s.
     */
    public void start() {
        if (mNotificationList.size() == 0) return;

        // Prevent being duplicated
        mCurrentNotificationIndex = 0;
        if (mNotificationHandler == null) {
            // Handler() binds to the calling thread's looper, so the first start must run on a
            // thread with a looper.
            mNotificationHandler = new Handler();
        } else if (mNotificationRunnable != null) {
            mNotificationHandler.removeCallbacks(mNotificationRunnable);
            mNotificationRunnable = null;
        }

        setNotificationText(mNotificationList.get(mCurrentNotificationIndex));
        mNotificationRunnable = () -> {
            mCurrentNotificationIndex++;
            // Reading the size on every tick lets texts added later join the cycle.
            if (mCurrentNotificationIndex == mNotificationList.size()) {
                mCurrentNotificationIndex = 0;
            }
            setNotificationText(mNotificationList.get(mCurrentNotificationIndex));

            mNotificationHandler.postDelayed(mNotificationRunnable, NOTIFICATION_SWITCH_DURATION);
        };
        mNotificationHandler.postDelayed(mNotificationRunnable, NOTIFICATION_SWITCH_DURATION);
    }

    /**
     * Stop notification switcher
     */
    public void stop() {
        // Only cancels the pending tick; the list stays until the next attach clears it.
        if (mNotificationHandler != null) {
            mNotificationHandler.removeCallbacks(mNotificationRunnable);
        }
    }

    /**
     * Appends without removing duplicates; a running rotation reaches the new text on its next
     * pass.
     */
    public void addNotification(String notificationText) {
        mNotificationList.add(notificationText);
    }

    private void setNotificationText(String notificationText) {
        final Pattern pattern = Pattern.compile("\\d+");
        final Matcher matcher = pattern.matcher(notificationText);
        // Only the first run of digits is styled, e.g. in "Exam in 12 days" the span covers "12"
        // from index 8 to 10.
        if (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final SpannableStringBuilder builder = new SpannableStringBuilder(notificationText);
            final int DAY_TEXT_SIZE = getResources().getDimensionPixelSize(R.dimen.notification_day_text_size);

            final int color = Color.parseColor("#387DCE");
            // EXCLUSIVE_EXCLUSIVE keeps both styles from spreading to text inserted at either edge
            // of the number.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DAY_TEXT_SIZE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(builder);
        } else {
            setText(notificationText);
        }
    }
}
