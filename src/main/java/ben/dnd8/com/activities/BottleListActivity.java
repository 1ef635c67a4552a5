/*
 * Shows the user's bottles in two swipeable tabs, drifted and thrown. Each tab is a
 * BottleListFragment built with its tab position.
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
import ben.dnd8.com.fragments.BottleListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class BottleListActivity extends CommonActivity {

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.my_bottles);
        inflater.inflate(R.layout.activity_bottle_list, container, true);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new BottleListFragmentAdapter(this));
        // Tab labels follow the pager positions: 0 is drifted and 1 is thrown. attach links tabs
        // and pager so that selecting one moves the other.
        new TabLayoutMediator(tabLayout, viewPager, ((tab, position) -> {
            if (position == 0) {
                tab.setText(R.string.drifted_bottles);
            } else if (position == 1) {
                tab.setText(R.string.thrown_bottles);
            }
        })).attach();
    }

    private static class BottleListFragmentAdapter extends FragmentStateAdapter {

        public BottleListFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return new BottleListFragment(position);
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, matching the two labelled tabs, so each fragment receives
            // position 0 or 1.
            return 2;
        }
    }
}
