/*
 * Builds the home screen from several parts: a toolbar offset below the status bar, four shortcut
 * entries, an auto-advancing banner pager, a horizontal strip of promoted activities and three
 * tabbed HomeTestListFragment pages. onCreateView wires the views, creates the tab fragments into
 * mFragments and fires the banner and activity requests. The callbacks of those requests fill the
 * private adapters defined here. Pull-to-refresh walks mFragments and reloads each tab. The banner
 * auto-advance uses a Handler and a Runnable shared by setBannerChangeIntervals, onPause and
 * onResume, so it stops while the screen is paused and starts again on resume.
 */
package ben.dnd8.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.ArrangeTestActivity;
import ben.dnd8.com.activities.CollectionActivity;
import ben.dnd8.com.activities.CommunityActivity;
import ben.dnd8.com.activities.HistoryListActivity;
import ben.dnd8.com.activities.ObjectiveTestActivity;
import ben.dnd8.com.activities.RealTestActivity;
import ben.dnd8.com.activities.WebViewActivity;
import ben.dnd8.com.activities.WrongTestActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.ActivityItem;
import ben.dnd8.com.serielizables.ActivityListResponse;
import ben.dnd8.com.serielizables.BannerImageItem;
import ben.dnd8.com.serielizables.BannerImageResponse;
import ben.dnd8.com.serielizables.TypeRequestParam;

import com.alfianyusufabdullah.SPager;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public class MainFragment extends CommonFragment implements OnRefreshListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mActivityList;
    private ViewPager2 mBannerPager;
    private CircleIndicator3 indicator3;
    private BannerImageAdapter mBannerImageAdapter;
    /**
     * Filled in onCreateView in tab order and read by onRefresh; it holds the objective type 1,
     * objective type 2 and subjective lists.
     */
    private final HomeTestListFragment[] mFragments = new HomeTestListFragment[3];
    private Handler mBannerSwitchHandler;
    /**
     * Null until a banner batch with more than one image arrives; onResume treats a non-null value
     * as the sign that auto-advance should run.
     */
    private Runnable mBannerSwitchRunnable;
    /**
     * Page the runnable last moved the pager to; it wraps to 0 after the last page.
     */
    private int mCurrentBannerIndex = 0;
    /**
     * Milliseconds between banner page changes, and also the first delay after the cycle starts or
     * resumes.
     */
    private static final long BANNER_SWITCH_INTERVAL = 5000;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar down by the height that the inherited getStatusBarHeight returns, so
        // it does not sit under the status bar.
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(layoutParams);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled; this screen has no load-more paging.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this);

        // 功能入口
        view.findViewById(R.id.entry_wrong_tests).setOnClickListener(v -> toWrongTestActivity());
        view.findViewById(R.id.entry_history_test).setOnClickListener(v -> toHistoryTestActivity());
        view.findViewById(R.id.entry_arrange_test).setOnClickListener(v -> toArrangeTestActivity());
        view.findViewById(R.id.entry_forum).setOnClickListener(v -> toCommunityActivity());
        mActivityList = view.findViewById(R.id.activity_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        DividerItemDecoration decoration = new DividerItemDecoration(mActivityList.getContext(), DividerItemDecoration.HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(mActivityList.getContext(), R.drawable.linear_divider);
        // The custom divider is applied only if the drawable resolves; otherwise the decoration
        // keeps its default.
        if (drawable != null) {
            decoration.setDrawable(drawable);
        }
        mActivityList.addItemDecoration(decoration);
        mActivityList.setLayoutManager(layoutManager);

        // banner
        mBannerPager = view.findViewById(R.id.banner_image_pager);
        mBannerImageAdapter = new BannerImageAdapter();
        mBannerPager.setAdapter(mBannerImageAdapter);
        indicator3 = view.findViewById(R.id.banner_indicator);

        // tab
        final TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        SPager sPager = view.findViewById(R.id.home_scroller);
        sPager.initFragmentManager(getChildFragmentManager());
        // getFragment(i) sets list type i + 1, so tabs 0, 1 and 2 get types 1, 2 and 3, all in
        // exercise mode. The casts below hold because getFragment always builds a
        // HomeTestListFragment.
        Fragment objectiveTestListFragment1 = getFragment(0);
        Fragment objectiveTestListFragment2 = getFragment(1);
        Fragment subjectiveTestListFragment = getFragment(2);
        mFragments[0] = (HomeTestListFragment) objectiveTestListFragment1;
        mFragments[1] = (HomeTestListFragment) objectiveTestListFragment2;
        mFragments[2] = (HomeTestListFragment) subjectiveTestListFragment;
        sPager.addPages("客观题一", objectiveTestListFragment1);
        sPager.addPages("客观题二", objectiveTestListFragment2);
        sPager.addPages("主观题", subjectiveTestListFragment);
        sPager.setOffscreenPageLimit(3);
        tabLayout.setBackgroundColor(Color.WHITE);
        sPager.addTabLayout(tabLayout);
        sPager.build();

        // 获取banner数据
        TypeRequestParam param = new TypeRequestParam();
        param.setType(1);
        ApiClient.get(getActivity()).getBannerImages(param).enqueue(new HttpCallback<BannerImageResponse>(getActivity()) {
            @Override
            public void onSuccess(BannerImageResponse bannerImageResponse) {
                BannerImageItem[] items = bannerImageResponse.getItems();
                // With no banners, a single blank item is added so the pager shows the default
                // background. A batch of one does not start auto-advance, and the indicator is not
                // attached in this case.
                if (items == null || items.length == 0) {
                    BannerImageItem bannerImageItem = new BannerImageItem();
                    mBannerImageAdapter.addImages(new BannerImageItem[]{bannerImageItem});
                    return;
                }
                // The indicator is bound to the pager only when real banners exist.
                mBannerImageAdapter.addImages(items);
                indicator3.setViewPager(mBannerPager);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                // A failed banner request leaves the pager empty.
                return true;
            }
        });

        // 获取活动数据
        ApiClient.get(getActivity()).getActivityList().enqueue(new HttpCallback<ActivityListResponse>(getActivity()) {
            @Override
            public void onSuccess(ActivityListResponse activityListResponse) {
                ActivityItem[] items = activityListResponse.getItems();
                // An empty or missing activity list hides the whole strip.
                if (items == null || items.length == 0) {
                    mActivityList.setVisibility(View.GONE);
                    return;
                }
                // The adapter needs a Context to read screen metrics, and the response can arrive
                // after the fragment has detached.
                if (getActivity() == null) {
                    return;
                }
                ActivityImageAdapter imageAdapter = new ActivityImageAdapter(getActivity());
                imageAdapter.addItems(items);
                mActivityList.setAdapter(imageAdapter);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                mActivityList.setVisibility(View.GONE);
                return false;
            }
        });
        return view;
    }

    private void toCommunityActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommunityActivity.class);
        startActivity(intent);
    }

    private void toCollectionActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CollectionActivity.class);
        startActivity(intent);
    }

    private void toArrangeTestActivity() {
        Intent intent = new Intent();
        intent.putExtra("mode", 1);
        intent.setClass(getActivity(), ArrangeTestActivity.class);
        startActivity(intent);
    }

    private void toHistoryTestActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HistoryListActivity.class);
        startActivity(intent);
    }

    private void toWrongTestActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WrongTestActivity.class);
        startActivity(intent);
    }

    /**
     * Types 2 and 3 each log their own analytics event before the screen opens, and the type is
     * also passed on as the mode extra. Activity items of type 1 call this with 3, and items of
     * type 2 call it with 2.
     */
    private void toRealTestListActivity(int type, String title) {
        if (type == 2) {
            MobclickAgent.onEvent(getActivity(), "click_real_test");
        } else if (type == 3) {
            MobclickAgent.onEvent(getActivity(), "click_simulation_test");
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), RealTestActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("mode", type);
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Each tab re-runs its own request; a tab whose view is not yet created skips it inside
        // getTestList.
        for (HomeTestListFragment fragment : mFragments) {
            fragment.reload();
        }
        // The refresh indicator is closed right away, not when the tab requests finish, since
        // reload only enqueues them.
        mRefreshLayout.finishRefresh();
    }

    /**
     * Example: i = 2 gives list type 3, which is TEST_LIST_TYPE_SUBJECTIVE.
     */
    private Fragment getFragment(int i) {
        HomeTestListFragment fragment = new HomeTestListFragment();
        fragment.setListMode(SubjectiveObjectiveFragment.LIST_MODE_EXERCISE);
        fragment.setListType(i + 1);
        return fragment;
    }

    /**
     * Keeps banner items in arrival order; adding a batch of more than one image restarts the
     * auto-advance timer.
     */
    private class BannerImageAdapter extends RecyclerView.Adapter<BannerImageHolder> {
        List<BannerImageItem> mItems = new ArrayList<>();

        @NonNull
        @Override
        public BannerImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_item, parent, false);
            return new BannerImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BannerImageHolder holder, int position) {
            BannerImageItem item = mItems.get(position);
            // An empty image url falls back to the bundled default background inside
            // BannerImageHolder.
            holder.setImage(item.getImageUrl());
            String url = item.getUrl();
            String name = item.getName();
            // Without a url the banner's click listener is cleared, so a recycled page opens
            // nothing.
            if (!TextUtils.isEmpty(url)) {
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", name);
                    startActivity(intent);
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public void addImages(BannerImageItem[] items) {
            // New items are appended at the end. Example: with 1 existing item and 3 added,
            // positions 1 to 3 are announced as inserted, and auto-advance starts.
            int start = mItems.size();
            mItems.addAll(Arrays.asList(items));
            notifyItemRangeInserted(start, items.length);
            // The check is on this batch's size, not on the total item count.
            if (items.length > 1) {
                setBannerChangeIntervals();
            }
        }
    }

    private static class BannerImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerImageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }

        public void setImage(String imageUrl) {
            if (TextUtils.isEmpty(imageUrl)) {
                Glide.with(itemView.getContext()).load(R.mipmap.banner_default_bg).into(imageView);
            } else {
                Glide.with(itemView.getContext()).load(imageUrl).into(imageView);
            }
        }
    }

    private class ActivityImageAdapter extends RecyclerView.Adapter<ActivityImageHolder> {
        List<ActivityItem> mItems = new ArrayList<>();
        /**
         * Width in pixels applied to every activity image, computed once from the screen width.
         */
        int mImageWidth;

        public ActivityImageAdapter(Context context) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            // Two images and three dividers span the screen width. Example: a 1080 px screen with
            // a 12 px divider gives (1080 - 36) / 2 = 522 px.
            mImageWidth = (width - context.getResources().getDimensionPixelSize(R.dimen.divider_size) * 3) / 2;
        }

        public void addItems(ActivityItem[] items) {
            int start = mItems.size();
            mItems.addAll(Arrays.asList(items));
            notifyItemRangeInserted(start, items.length);
        }

        @NonNull
        @Override
        public ActivityImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_image_holder_item, parent, false);
            return new ActivityImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ActivityImageHolder holder, int position) {
            final ActivityItem item = mItems.get(position);
            holder.setImage(item.getImgUrl(), mImageWidth);
            // The item type picks the target. Type 1 opens RealTestActivity in mode 3, type 2
            // opens it in mode 2, and type 3 opens ObjectiveTestActivity for the item's subject
            // and category. For any other type the click does nothing.
            holder.itemView.setOnClickListener(view -> {
                if (item.getType() == 1) {
                    toRealTestListActivity(3, "测试练习");
                } else if (item.getType() == 2) {
                    toRealTestListActivity(2, "真题");
                } else if (item.getType() == 3) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ObjectiveTestActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("subject_id", item.getSubjectID());
                    intent.putExtra("category_id", item.getCategoryID());
                    intent.putExtra("test_name", item.getTitle());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private static class ActivityImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ActivityImageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }

        public void setImage(String imageUrl, int width) {
            // The width is set on the existing layout params before loading, so the image fills
            // the computed slot.
            imageView.getLayoutParams().width = width;
            Glide.with(itemView.getContext()).load(imageUrl).into(imageView);
        }
    }

    /**
     * The handler is reused if it exists, but the runnable is replaced on each call, and the old
     * one is taken off the handler first. It advances one page and re-posts itself every
     * BANNER_SWITCH_INTERVAL.
     */
    private void setBannerChangeIntervals() {
        if (mBannerSwitchHandler == null) {
            mBannerSwitchHandler = new Handler();
        }
        // Cancelling the previous runnable first keeps a single timer advancing the pager when
        // addImages runs again.
        mBannerSwitchHandler.removeCallbacks(mBannerSwitchRunnable);
        mBannerSwitchRunnable = new Runnable() {
            @Override
            public void run() {
                // Example with 3 pages: index 0 goes to 1, 1 goes to 2, and 2 wraps to 0.
                if (mCurrentBannerIndex < mBannerImageAdapter.getItemCount() - 1) {
                    mCurrentBannerIndex++;
                } else {
                    mCurrentBannerIndex = 0;
                }
                mBannerPager.setCurrentItem(mCurrentBannerIndex);
                // Re-posting itself keeps the cycle going until onPause removes it.
                mBannerSwitchHandler.postDelayed(this, BANNER_SWITCH_INTERVAL);
            }
        };
        mBannerSwitchHandler.postDelayed(mBannerSwitchRunnable, BANNER_SWITCH_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the cycle while the screen is not in the foreground.
        if (mBannerSwitchHandler != null && mBannerSwitchRunnable != null) {
            mBannerSwitchHandler.removeCallbacks(mBannerSwitchRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null runnable means setBannerChangeIntervals has already created the handler;
        // posting the runnable again restarts the cycle after a full interval.
        if (mBannerSwitchRunnable != null) {
            mBannerSwitchHandler.postDelayed(mBannerSwitchRunnable, BANNER_SWITCH_INTERVAL);
        }
    }
}
