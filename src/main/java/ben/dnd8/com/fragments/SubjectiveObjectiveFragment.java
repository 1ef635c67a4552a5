/*
 * Builds a three-tab SPager with test lists for objective part one, objective part two and the
 * subjective part. Each page is a HomeTestListFragment given the current list mode and its own
 * list type. setMode has to be called before onCreateView, because the mode is copied into the
 * pages there, and setTabIndicatorColor before onViewCreated, where the colour is applied.
 */
package ben.dnd8.com.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ben.dnd8.com.R;

import com.alfianyusufabdullah.SPager;
import com.google.android.material.tabs.TabLayout;

/**
 * 客观题主界面，客观题1，客观题2，主观题
 */
public class SubjectiveObjectiveFragment extends Fragment {
    public static final int LIST_MODE_EXERCISE = 1; //强化练习
    public static final int LIST_MODE_REAL_TEST = 2; //往年真题
    public static final int LIST_MODE_SIMULATION_TEST = 3; //模拟试题
    /**
     * Stays 0 if setMode is never called, and that 0 is then passed to every page.
     */
    private int mListMode;
    private TabLayout tabLayout;
    /**
     * 0 means keep the layout's indicator colour, so a colour whose int value is 0 cannot be
     * applied through the setter.
     */
    private int mTabIndicatorColor = 0;

    public void setTabIndicatorColor(int color) {
        mTabIndicatorColor = color;
    }

    public void setMode(int mode){
        mListMode = mode;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_objective_subjective, container, false);
        SPager sPager = view.findViewById(R.id.pager_main_fragment);
        // The child fragment manager makes the pages belong to this fragment rather than to its
        // activity.
        sPager.initFragmentManager(getChildFragmentManager());
        addFragment(sPager, "客观题一", HomeTestListFragment.TEST_LIST_TYPE_OBJECTIVE1);
        addFragment(sPager, "客观题二", HomeTestListFragment.TEST_LIST_TYPE_OBJECTIVE2);
        addFragment(sPager, "主观题", HomeTestListFragment.TEST_LIST_TYPE_SUBJECTIVE);
        // A limit of 3 keeps all three pages alive while switching tabs.
        sPager.setOffscreenPageLimit(3);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        sPager.addTabLayout(tabLayout);
        // Called last, after the three pages and the tab layout are registered with the pager.
        sPager.build();
        return view;
    }

    private void addFragment(SPager sPager, String title, int type) {
        HomeTestListFragment fragment = new HomeTestListFragment();
        // The mode is read at the moment the page is built, so a later setMode does not reach
        // existing pages.
        fragment.setListMode(mListMode);
        fragment.setListType(type);
        sPager.addPages(title,  fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mTabIndicatorColor != 0) {
            tabLayout.setSelectedTabIndicatorColor(mTabIndicatorColor);
        }
    }

    public class HomeTestPagerAdapter extends FragmentStateAdapter{

        public HomeTestPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            HomeTestListFragment fragment = new HomeTestListFragment();
            fragment.setListMode(mListMode);
            // The list type is the position plus one, so position 0 gives type 1 and position 2
            // gives type 3.
            fragment.setListType(position + 1);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Always three pages, one for each list type.
            return 3;
        }
    }

}
