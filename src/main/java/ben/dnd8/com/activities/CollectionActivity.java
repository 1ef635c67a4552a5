/*
 * Shows the user's collection in two swipeable pages with tabs. The adapter builds one
 * CollectionFragment per page and passes the page index plus one as its type. The mediator labels
 * tab 0 and tab 1 with two string resources, so labels and types stay paired by position.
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
import ben.dnd8.com.fragments.CollectionFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class CollectionActivity extends CommonActivity {

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.my_collection);
        inflater.inflate(R.layout.activity_collection_history, container, true);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        CollectionFragmentAdapter adapter = new CollectionFragmentAdapter(this);
        ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Only positions 0 and 1 get a label, matching the fixed count of two pages.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, pos) -> {
            if (pos == 0) {
                tab.setText(R.string.true_test);
            } else if (pos == 1) {
                tab.setText(R.string.simulation_test);
            }
        });
        tabLayoutMediator.attach();
    }

    private static class CollectionFragmentAdapter extends FragmentStateAdapter {

        public CollectionFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int pos) {
            CollectionFragment fragment = new CollectionFragment();
            // Page 0 gets type 1 and page 1 gets type 2.
            fragment.setType(pos + 1);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Fixed at two; a third page would also need a label in the mediator above.
            return 2;
        }
    }
}
