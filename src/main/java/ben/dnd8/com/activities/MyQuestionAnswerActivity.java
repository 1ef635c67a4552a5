/*
 * Hosts two tabs over a ViewPager2, with each page a CommunityFragment built with true and given a
 * list type. TabLayoutMediator links the tabs to the pages and labels them by position. It is
 * attached after the adapter is set, because attach fails when the pager has no adapter yet.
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
import ben.dnd8.com.fragments.CommunityFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * 我的问题与回答记录
 */
public class MyQuestionAnswerActivity extends CommonActivity {

    @Override
    protected void initContentView(LayoutInflater layoutInflater, ViewGroup container) {
        layoutInflater.inflate(R.layout.activity_my_question_answer, container, true);
        setTitle(R.string.my_question_answers);

        TabLayout tabLayout = findViewById(R.id.tab);
        ViewPager2 pager2 = findViewById(R.id.community_pager);
        PagerAdapter adapter = new PagerAdapter(this);
        pager2.setAdapter(adapter);
        // The label lambda runs once per page position the adapter reports.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, pager2,
                (tab, position) -> {
                    if (position == 0) {
                        tab.setText(R.string.my_question);
                    } else if (position == 1) {
                        tab.setText(R.string.my_answers);
                    }
                });
        tabLayoutMediator.attach();
    }

    private static class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            CommunityFragment fragment = new CommunityFragment(true);
            // The list type is one-based: page 0 gets type 1 (labelled my_question) and page 1
            // gets type 2 (labelled my_answers).
            fragment.setListType(position + 1);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages. The mediator's label lambda handles only positions 0 and 1, so
            // any further page would get an unlabelled tab.
            return 2;
        }
    }
}
