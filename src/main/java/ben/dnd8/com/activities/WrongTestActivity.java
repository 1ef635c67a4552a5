/*
 * Shows wrong-answer questions in three swipeable pages with tabs, filtered by a wrong-count limit
 * picked from four toggle views. initContentView wires the toggles, the ViewPager2 with its
 * fragment adapter, and a TabLayoutMediator that titles the three tabs. The page-change callback
 * keeps mCurrentItem current. A toggle tap in onClick builds a fresh adapter carrying the chosen
 * limit, swaps it into the pager, then jumps back to the remembered page. Each fragment receives
 * the limit only in createFragment, so the pager must rebuild its fragments to pick up a new
 * limit.
 */
package ben.dnd8.com.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.WrongTestFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.umeng.analytics.MobclickAgent;

public class WrongTestActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Index of the page last reported by the page-change callback, starting at 0; onClick uses it
     * to return to that page after swapping adapters.
     */
    private int mCurrentItem = 0;
    private ViewPager2 pager2;
    private View noLimitView;
    private View onceView;
    private View twiceView;
    private View moreThanThreeView;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup contentView) {
        setTitle(R.string.wrong_tests);
        inflater.inflate(R.layout.activity_wrong_test, contentView, true);
        noLimitView = findViewById(R.id.tv_wrong_count_item_not_limit);
        // The no-limit option starts selected, which matches the adapter created below, whose
        // limit defaults to 0.
        noLimitView.setSelected(true);
        onceView = findViewById(R.id.tv_wrong_count_item_one);
        twiceView = findViewById(R.id.tv_wrong_count_item_two);
        moreThanThreeView = findViewById(R.id.tv_wrong_count_item_three);
        noLimitView.setOnClickListener(this);
        onceView.setOnClickListener(this);
        twiceView.setOnClickListener(this);
        moreThanThreeView.setOnClickListener(this);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        pager2 = findViewById(R.id.pager);
        WrongTestFragmentAdapter adapter = new WrongTestFragmentAdapter(this);
        pager2.setAdapter(adapter);
        pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentItem = position;
            }
        });
        MobclickAgent.onEvent(this, "check_wrong_test");

        // Tabs are titled by position, and positions 0 to 2 line up with the fragment types chosen
        // in createFragment. attach() must come after setAdapter, because the mediator reads the
        // pager's adapter when it attaches.
        new TabLayoutMediator(tabLayout, pager2,
                (tab, position) -> {
                    if (position == 0) {
                        tab.setText(R.string.objective_test_one);
                    } else if (position == 1) {
                        tab.setText(R.string.objective_test_two);
                    } else if (position == 2) {
                        tab.setText(R.string.subjective_test);
                    }
                }).attach();
    }

    /**
     * Builds one WrongTestFragment per page. mLimit is read only when a fragment is created, so it
     * must be set before the adapter is handed to the pager.
     */
    private static class WrongTestFragmentAdapter extends FragmentStateAdapter {
        private int mLimit;

        public void setLimit(int limit) {
            this.mLimit = limit;
        }

        public WrongTestFragmentAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            WrongTestFragment fragment = new WrongTestFragment();
            if (position == 0) {
                fragment.setType(WrongTestFragment.LIST_TYPE_OBJECTIVE_ONE);
            } else if (position == 1) {
                fragment.setType(WrongTestFragment.LIST_TYPE_OBJECTIVE_TWO);
            } else if (position == 2) {
                fragment.setType(WrongTestFragment.LIST_TYPE_SUBJECTIVE);
            }
            fragment.setWrongCountLimit(mLimit);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Fixed at three pages: two objective lists and one subjective list.
            return 3;
        }
    }

    @Override
    public void onClick(View v) {
        // A new adapter with the chosen limit replaces the current one, so all three pages are
        // recreated with that limit, and exactly one toggle stays selected. Example: tapping the
        // one-time view selects it, clears the other three and passes limit 1.
        WrongTestFragmentAdapter adapter = new WrongTestFragmentAdapter(this);
        if (v.getId() == R.id.tv_wrong_count_item_not_limit) {
            noLimitView.setSelected(true);
            onceView.setSelected(false);
            twiceView.setSelected(false);
            moreThanThreeView.setSelected(false);
            adapter.setLimit(0);
        } else if (v.getId() == R.id.tv_wrong_count_item_one) {
            noLimitView.setSelected(false);
            onceView.setSelected(true);
            twiceView.setSelected(false);
            moreThanThreeView.setSelected(false);
            adapter.setLimit(1);
        } else if (v.getId() == R.id.tv_wrong_count_item_two) {
            noLimitView.setSelected(false);
            onceView.setSelected(false);
            twiceView.setSelected(true);
            moreThanThreeView.setSelected(false);
            adapter.setLimit(2);
        } else if (v.getId() == R.id.tv_wrong_count_item_three) {
            noLimitView.setSelected(false);
            onceView.setSelected(false);
            twiceView.setSelected(false);
            moreThanThreeView.setSelected(true);
            adapter.setLimit(3);
        }
        // The adapter is set only after setLimit, so createFragment sees the new value.
        // setCurrentItem without smooth scrolling then returns to the user's page, for example the
        // subjective tab at index 2.
        pager2.setAdapter(adapter);
        pager2.setCurrentItem(mCurrentItem, false);
    }
}
