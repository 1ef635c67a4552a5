/*
 * Shows a test section as two tab pages, with both the tab labels and the fragments behind them
 * chosen by the "mode" intent extra. The mode is read once in initContentView and kept in a field.
 * The tab-label callback and the adapter both read that field, and the adapter builds fragments
 * later, on demand. In simulation mode the pages are a SchoolListFragment and a simulation-type
 * PastYearExamFragment. In any other mode they are a SubjectiveObjectiveFragment and a
 * PastYearExamFragment, with labels built from the "title" extra.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.PastYearExamFragment;
import ben.dnd8.com.fragments.SchoolListFragment;
import ben.dnd8.com.fragments.SubjectiveObjectiveFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class RealTestActivity extends CommonActivity {

    private String mTitle;

    /**
     * Holds -1 when the launching intent carried no "mode" extra.
     */
    private int mListMode;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        setTitle(mTitle);
        mListMode = intent.getIntExtra("mode", -1);
        inflater.inflate(R.layout.activity_real_test, parent, true);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager2 = findViewById(R.id.pager);
        viewPager2.setAdapter(new TestListAdapter(this));
        // Swiping is off, so pages change only when a tab is tapped.
        viewPager2.setUserInputEnabled(false);
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_SIMULATION_TEST) {
                if (position == 0){
                    tab.setText("作业练习");
                }else  if (position == 1){
                    tab.setText("模拟试卷");
                }
                // In simulation mode the pager is moved to the second page while the tabs are
                // being configured, so that page is the one shown first.
                viewPager2.setCurrentItem(1);
            } else {
                if (position == 0){
                    tab.setText("分类" + mTitle);
                }else if (position == 1){
                    tab.setText("历年" + mTitle);
                }
            }
        }).attach();
    }

    /**
     * Builds each page's fragment from the stored mode. With two items, position 0 takes the first
     * branch and every other position, here only 1, takes the second.
     */
    private class TestListAdapter extends FragmentStateAdapter {
        public TestListAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_SIMULATION_TEST) {
                    return new SchoolListFragment();
                }
                SubjectiveObjectiveFragment fragment = new SubjectiveObjectiveFragment();
                fragment.setTabIndicatorColor(getResources().getColor(R.color.primaryColor));
                fragment.setMode(mListMode);
                return fragment;
            } else {
                PastYearExamFragment fragment =  new PastYearExamFragment();
                // A mode other than real-test or simulation sets no list type on the fragment.
                if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_REAL_TEST){
                    fragment.setListType(PastYearExamFragment.TYPE_REAL_EXAM);
                }else if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_SIMULATION_TEST){
                    fragment.setListType(PastYearExamFragment.TYPE_REAL_SIMULATION);
                }
                return fragment;
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }


}
