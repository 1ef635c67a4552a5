/*
 * Community screen with one tab per subject, each showing a CommunityFragment for that subject's
 * id, plus a popup grid of subjects without a tab. mTabbedSubjects backs both the pager adapter
 * and the tab labels. It starts empty; the subject-list request fills it with an all-category
 * entry of id 0, then subjects matched by four fixed names, and puts the rest into
 * mNotTabbedSubjects keyed by id. Choosing a subject in the popup selects its tab, first appending
 * one when no tab carries its id. The toolbar text opens AskQuestionActivity and the icon opens
 * SearchQuestionActivity.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.CommunityFragment;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommunitySubject;
import ben.dnd8.com.serielizables.CommunitySubjectListResponse;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CommunityActivity extends CommonActivity {

    private TabLayout mTabLayout;
    private PopupWindow mWindow;
    private PagerAdapter mAdapter;

    /**
     * The TreeMap keeps subjects in ascending id order, which sets their order in the popup grid.
     */
    private final Map<Integer, CommunitySubject> mNotTabbedSubjects = new TreeMap<>();
    /**
     * Indexed by page position. The mediator and PagerAdapter read the same list, and it is only
     * ever appended to.
     */
    private final List<CommunitySubject> mTabbedSubjects = new ArrayList<>();

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_community, container, true);
        setTitle(R.string.community);
        setActionButtonIconAndText(R.drawable.ic_search_community, getString(R.string.ask_question));
        setIconPadding(getResources().getDimensionPixelSize(R.dimen.divider_size));
        mTabLayout = findViewById(R.id.tab);
        ViewPager2 viewPager = findViewById(R.id.community_pager);
        mAdapter = new PagerAdapter(this);
        viewPager.setAdapter(mAdapter);
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, viewPager,
                (tab, pos) -> {
                    // Each tab shows the subject name and takes the subject id as its tab id,
                    // which selectTab later matches.
                    View v = LayoutInflater.from(this).inflate(R.layout.custom_tab_item, mTabLayout, false);
                    tab.setCustomView(v);
                    ((TextView) v.findViewById(R.id.text)).setText(mTabbedSubjects.get(pos).getName());
                    tab.setId(mTabbedSubjects.get(pos).getId());
                });
        mediator.attach();

        findViewById(R.id.tv_more_category).setOnClickListener(v -> showMoreCategoryWindow());
        ApiClient.get(this).getCommunitySubjectList().enqueue(new HttpCallback<CommunitySubjectListResponse>(this) {
            @Override
            public void onSuccess(CommunitySubjectListResponse data) {
                CommunitySubject[] subjects = data.getSubjects();

                // Synthetic first tab with id 0, added even when the response has no subjects.
                CommunitySubject allCategory = new CommunitySubject();
                allCategory.setId(0);
                allCategory.setName(getString(R.string.all_category));
                mTabbedSubjects.add(allCategory);

                if (subjects != null && subjects.length > 0) {
                    // Tabs follow this fixed order, not the server's. A name absent from the
                    // response adds no tab, and every subject whose name matches is added.
                    searchAndAddTab(subjects, "刑法");
                    searchAndAddTab(subjects, "民法");
                    searchAndAddTab(subjects, "宪法");
                    searchAndAddTab(subjects, "行政法");
                    // Every subject that did not become a tab is keyed by id for the popup; for a
                    // repeated id the last subject wins.
                    for (CommunitySubject subject : subjects) {
                        if (!mTabbedSubjects.contains(subject)) {
                            mNotTabbedSubjects.put(subject.getId(), subject);
                        }
                    }
                }

                // Rebuilds the pages and, through the mediator, the tabs for the filled list.
                mAdapter.notifyDataSetChanged();
                // A popup opened before the subjects arrived holds none; the next open builds it
                // again.
                mWindow = null;
            }

            @Override
            public boolean onError(int code, String msg) {
                return false;
            }
        });
    }

    private void showMoreCategoryWindow() {
        // Built on first open (again after the subjects arrive) and reused. Its adapter copies the
        // subject map at that moment.
        if (mWindow == null) {
            mWindow = new PopupWindow();
            View view = LayoutInflater.from(CommunityActivity.this)
                    .inflate(R.layout.more_category_layout, mTabLayout, false);
            RecyclerView gridView = view.findViewById(R.id.category_grid);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(CommunityActivity.this);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            gridView.setLayoutManager(layoutManager);
            gridView.setAdapter(new CategoryGridAdapter(mNotTabbedSubjects));
            mWindow.setContentView(view);
            mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setFocusable(true);
            mWindow.setOutsideTouchable(true);
            // The background drawable, together with the focusable and outside-touchable settings,
            // lets a tap outside close the popup.
            mWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_white_bg, null));
        }
        // The same button toggles the popup open and closed.
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        } else {
            mWindow.showAsDropDown(mTabLayout,0,0,Gravity.BOTTOM);
        }
    }

    private void searchAndAddTab(CommunitySubject[] subjects, String name) {
        for (CommunitySubject subject : subjects) {
            // Exact, case-sensitive match on the subject name.
            if (subject.getName().equals(name)) {
                mTabbedSubjects.add(subject);
            }
        }
    }

    private class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page is keyed by the subject id at its position; the all-category page gets id
            // 0.
            return new CommunityFragment(mTabbedSubjects.get(position).getId());
        }

        @Override
        public int getItemCount() {
            return mTabbedSubjects.size();
        }
    }

    @Override
    protected void onActionTextClick() {
        startActivity(new Intent(this, AskQuestionActivity.class));
    }

    @Override
    protected void onActionIconClick() {
        startActivity(new Intent(this, SearchQuestionActivity.class));
    }

    private class CategoryGridAdapter extends RecyclerView.Adapter<CategoryItemHolder> {

        List<CommunitySubject> mSubjects = new ArrayList<>();

        CategoryGridAdapter(Map<Integer, CommunitySubject> subjectMap) {
            // Iterates the TreeMap keys, so the list is in ascending id order.
            for (int key : subjectMap.keySet()) {
                mSubjects.add(subjectMap.get(key));
            }
        }

        @NonNull
        @Override
        public CategoryItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
            return new CategoryItemHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryItemHolder holder, int position) {
            final CommunitySubject subject = mSubjects.get(position);
            holder.textView.setText(subject.getName());
            holder.itemView.setOnClickListener(v -> {
                // A subject that already has a tab is just selected. Otherwise it is appended and
                // inserted at the old tab count, which is its new last index: with 5 tabs it goes
                // to position 5. The mediator then adds the matching tab, so the second selectTab
                // finds it.
                if (!selectTab(subject.getId())) {
                    mTabbedSubjects.add(subject);
                    mAdapter.notifyItemInserted(mTabLayout.getTabCount());
                    selectTab(subject.getId());
                }
                mWindow.dismiss();
            });
        }

        /**
         * Linear search of the current tabs by the id set in the mediator. Returns false when no
         * tab carries that id.
         */
        private boolean selectTab(int id) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null && tab.getId() == id) {
                    mTabLayout.selectTab(tab);
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return mSubjects.size();
        }
    }

    private static class CategoryItemHolder extends RecyclerView.ViewHolder{

        TextView textView;

        public CategoryItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }

    }
}
