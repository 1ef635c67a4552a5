/*
 * Collects page titles and fragments in two parallel lists that addPages keeps the same length,
 * then build() wraps them in a FragmentPagerAdapter on whatever manager initFragmentManager last
 * set, and links the tab layout only if addTabLayout was called first.
 */
package com.alfianyusufabdullah;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SPager widget library (com.alfianyusufabdullah, not served on Maven
 * Central): a ViewPager that shows the fragments added with addPages as its pages, titled in
 * the TabLayout given to addTabLayout, once build() is called.
 */
public class SPager extends ViewPager {

    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private TabLayout mTabLayout;

    public SPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void addPages(String title, Fragment fragment) {
        mTitles.add(title);
        mFragments.add(fragment);
    }

    public void addTabLayout(TabLayout tabLayout) {
        mTabLayout = tabLayout;
    }

    public void build() {
        setAdapter(new FragmentPagerAdapter(mFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(this);
        }
    }
}
