/*
 * Shows the user's test history in three tabs. A ViewPager2 with a FragmentStateAdapter creates
 * one HistoryFragment per page, and a TabLayoutMediator labels the tabs and keeps them in step
 * with the pager. An analytics event is logged each time the screen's content is set up.
 */
package ben.dnd8.com.activities;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.HistoryFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.umeng.analytics.MobclickAgent;

public class HistoryListActivity extends CommonActivity{

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.home_entry_test_history);
        inflater.inflate(R.layout.activity_collection_history, container, true);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        FragmentAdapter adapter = new FragmentAdapter(this);
        ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // The mediator labels position 0 as the first objective test, 1 as the second objective
        // test and 2 as the subjective test. attach() links the tabs to the pager.
        new TabLayoutMediator(tabLayout, viewPager, (TabLayout.Tab tab, int position) -> {
            if (position == 0) tab.setText(R.string.objective_test_one);
            else if (position == 1) tab.setText(R.string.objective_test_two);
            else if (position == 2) tab.setText(R.string.subjective_test);
        }).attach();

        MobclickAgent.onEvent(this, "check_history");
    }

    private static class FragmentAdapter extends FragmentStateAdapter {

        public FragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            HistoryFragment fragment = new HistoryFragment();
            // The type is the position plus one, so the three tabs load history types 1, 2 and 3.
            fragment.setType(position + 1);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the three positions labelled by the TabLayoutMediator. Another
            // page would get a tab with no title.
            return 3;
        }
    }
}
