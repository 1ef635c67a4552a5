/*
 * Builds a profile dashboard that draws under a transparent status bar. The header shows the
 * current user, read from the local database on an io thread. Two rows of three grid cells show
 * exercise statistics fetched from the server. A pager holds two DashboardFragment pages, built
 * with 1 and 2 and linked to a tab layout. The user read is kept as a disposable so that onDestroy
 * can cancel it. Each grid cell is a GridItemHolder added with equal weight, so cells in a row
 * share its width.
 */
package ben.dnd8.com.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.fragments.DashboardFragment;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.UserExerciseDataResponse;
import ben.dnd8.com.widgets.GlideCircleTransform;

import com.alfianyusufabdullah.SPager;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashboardActivity extends BaseActivity {

    private ImageView mProfileImageView;
    private TextView mNickNameView;
    private TextView mIDView;
    private TextView mComplimentText;
    private LinearLayout mUpperContainer;
    private LinearLayout mLowerContainer;
    /**
     * Subscription to the current-user read. It is assigned in onCreate and disposed in onDestroy,
     * so onDestroy depends on onCreate having reached that assignment.
     */
    private DisposableSingleObserver<User> mUserRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden and the window flags are set before super.onCreate, so the
        // screen is set up before BaseActivity's own onCreate work runs.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content extend behind the status
        // bar, which the next line makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // The content now starts at the top edge of the screen, so a top margin equal to the
        // status bar height pushes the toolbar down below the status bar instead of under it.
        toolbarParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(toolbarParams);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        mProfileImageView = findViewById(R.id.iv_my_profile);
        mNickNameView = findViewById(R.id.tv_nick_name);
        mIDView = findViewById(R.id.tv_id);
        mComplimentText = findViewById(R.id.tv_dashboard_compliment);
        mUpperContainer = findViewById(R.id.grid_container_upper);
        mLowerContainer = findViewById(R.id.grid_container_lower);

        SPager pager = findViewById(R.id.dashboard_pager);
        // Exercise statistics are requested asynchronously, and the grid rows stay empty until
        // onSuccess calls setGridData.
        ApiClient.get(this).getUserExerciseData().enqueue(new HttpCallback<UserExerciseDataResponse>(this) {
            @Override
            public void onSuccess(UserExerciseDataResponse data) {
                setGridData(data);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });

        MobclickAgent.onEvent(this, "check_report");

        // The current user is loaded on the io scheduler and delivered on the main thread, so
        // setUserInfo can touch views. A read error is ignored and the header keeps its layout
        // defaults.
        mUserRead = UserDatabase.getInstance(this).userDao().getCurrentUser()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<User>() {
            @Override
            public void onSuccess(User user) {
                setUserInfo(user);
            }

            @Override
            public void onError(Throwable e) {}
        });

        // The pager is given the fragment manager before any page is added, and build() runs last,
        // after both pages and the tab layout are registered.
        pager.initFragmentManager(getSupportFragmentManager());
        TabLayout tab = findViewById(R.id.tab);
        DashboardFragment objectiveFragment = new DashboardFragment(1);
        DashboardFragment subjectiveFragment = new DashboardFragment(2);
        pager.addPages(getString(R.string.objective_test), objectiveFragment);
        pager.addPages(getString(R.string.subjective_test), subjectiveFragment);
        pager.addTabLayout(tab);
        pager.build();
    }

    @Override
    protected void onDestroy() {
        // A user read still on its way is dropped, so it never reaches the destroyed screen.
        mUserRead.dispose();
        super.onDestroy();
    }

    /**
     * The photo is loaded with a circular transform and falls back to default_profile if loading
     * fails. The ID is shown as "ID: " followed by the user's ID.
     */
    private void setUserInfo(User user) {
        Glide.with(this).load(user.getPhoto())
        .transform(new GlideCircleTransform())
        .error(R.drawable.default_profile)
        .into(mProfileImageView);
        mNickNameView.setText(user.getNickname());
        mIDView.setText(String.format(Locale.CHINA, "ID: %s", user.getId()));
    }

    /**
     * Only the first percentage in the text is highlighted. The pattern accepts an optional sign,
     * an optional integer part with a dot, then digits and "%", so "85.5%" and "-3%" both match.
     * The match is coloured blue and made bold. If no percentage is found, the text view is left
     * unchanged and the sentence is never shown.
     */
    private void setComplimentText(String ranking) {
        Pattern p = Pattern.compile("[+-]?([0-9]*[.])?[0-9]+%");
        Matcher m = p.matcher(ranking);
        if (m.find()) {
            int start = m.start();
            int end = m.end();
            SpannableStringBuilder style = new SpannableStringBuilder(ranking);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#387DCE")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mComplimentText.setText(style);
        }
    }

    /**
     * Cells are added in call order, so the upper row reads days, count and time, and the lower
     * row reads wrong answers, questions and notes.
     */
    private void setGridData(UserExerciseDataResponse data) {
        addView(mUpperContainer, data.getExerciseDays(), getString(R.string.day), getString(R.string.total_exercise_day));
        addView(mUpperContainer, data.getExerciseNumbers(), getString(R.string.times), getString(R.string.total_exercise_count));
        long exerciseTime = data.getExerciseTime();
        // Exercise time is capped for display. For example, 72 or -1 shows as 50 with the
        // "hours_above" unit, while 30 shows as 30 with "hours".
        if (exerciseTime > 50 || exerciseTime < 0) {
            addView(mUpperContainer, 50, getString(R.string.hours_above), getString(R.string.total_exercise_time));
        } else {
            addView(mUpperContainer, exerciseTime, getString(R.string.hours), getString(R.string.total_exercise_time));
        }
        addView(mLowerContainer, data.getWrongNumber(), getString(R.string.test), getString(R.string.total_exercise_wrong));
        addView(mLowerContainer, data.getAskQuestionNumber(), getString(R.string.times), getString(R.string.total_exercise_question));
        addView(mLowerContainer, data.getNotesNumber(), getString(R.string.test), getString(R.string.total_exercise_note));
        // The ranking is placed into the encouragement sentence, and setComplimentText then
        // highlights the percentage inside it.
        setComplimentText(String.format(Locale.CHINA, "加油，你已经超越了同期%s的同学", data.getRanking()));
    }

    private void addView(LinearLayout target, long count, String unit, String title) {
        GridItemHolder itemHolder = new GridItemHolder(this);
        itemHolder.setData(count, unit, title);
        // With width and height set to MATCH_PARENT and weight 1, each of the three cells in a row
        // takes an equal share of the container.
        target.addView(itemHolder, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f));
    }

    /**
     * A grid cell that inflates dashboard_grid_item into itself (attach set to true) and keeps its
     * count, unit and title views so setData can fill them.
     */
    private static class GridItemHolder extends FrameLayout {

        TextView countView;
        TextView unitView;
        TextView titleView;

        public GridItemHolder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.dashboard_grid_item, this, true);
            countView = findViewById(R.id.count);
            unitView = findViewById(R.id.unit);
            titleView = findViewById(R.id.title);
        }

        public void setData(long count, String unit, String title) {
            countView.setText(String.valueOf(count));
            unitView.setText(unit);
            titleView.setText(title);
        }
    }
}
