/*
 * Holds the analysis of a subjective question as one ViewPager2 page per sub-question, with tabs
 * titled from each item, above an optional passage that can be collapsed. The host must call
 * setData before the view is created, because onViewCreated builds the pager only when data is
 * already there. Exam and test ids are read from the arguments. Each page is given those ids, the
 * notebook listener and the show-user-answer flag. A page asked for through setCurrentPage before
 * the view exists is kept in mCurrentPage and applied once the adapter and tabs are attached.
 */
package ben.dnd8.com.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;
import ben.dnd8.com.widgets.SelectableTextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * 用于主观题解析的容器Fragment。
 */
public class SubjectiveAnaliseFragment extends Fragment {

    /**
     * Passed to every page and called when passage text is added to the notebook, so the host
     * should set it before the view is created.
     */
    private SubjectiveAnalyseListFragment.SubjectiveAddNotebookListener mAddNotebookListener;
    /**
     * Both stay -1 when there are no arguments, and Bundle.getInt gives 0 for a key the arguments
     * lack.
     */
    private int mExamID = -1, mTestID = -1;
    /**
     * -1 means no page has been asked for, so setDataInternal leaves the pager on its first page.
     */
    private int mCurrentPage = -1;
    public ViewPager2 mViewPager;
    TabLayout mTabLayout;
    private SubjectAnaliseData[] mData;
    private SelectableTextView mTestCaseContentView;
    private String mTestCase;
    private View btnExtractCollapse, mTestCaseContainer;
    /**
     * Only the one-argument constructor sets this, so a fragment the system re-creates through the
     * empty constructor has it false.
     */
    boolean mShowUserAnswer = false;

    public SubjectiveAnaliseFragment() {

    }

    public SubjectiveAnaliseFragment(boolean showUserAnswer) {
        mShowUserAnswer = showUserAnswer;
    }

    public void setAddNotebookListener(SubjectiveAnalyseListFragment.SubjectiveAddNotebookListener listener) {
        mAddNotebookListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_subjective_analise, container, false);
        mTestCaseContentView = view.findViewById(R.id.tv_test_content);
        mTestCaseContentView.setListener(new SelectableTextView.ActionListener() {
            @Override
            public void onAddToNotebook(String selectedText) {
                mAddNotebookListener.onAddNotebook(selectedText);
            }

            @Override
            public boolean onCopy(String selectedText) {
                return false;
            }
        });
        btnExtractCollapse = view.findViewById(R.id.btn_extract_collapse);
        mTestCaseContainer = view.findViewById(R.id.tv_test_content_container);
        mViewPager = view.findViewById(R.id.pager_analise);
        mTabLayout = view.findViewById(R.id.tab_question_index);
        if (getArguments() != null) {
            mExamID = getArguments().getInt("exam_id");
            mTestID = getArguments().getInt("test_id");
        }
        return view;
    }

    /**
     * 获取当前小题的页码
     */
    public int getCurrentPage() {
        // Returns 0 before the view is created, not the page stored in mCurrentPage.
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Before the view exists both null checks skip and only mCurrentPage is stored. The pager
     * jumps without smooth scrolling.
     */
    public void setCurrentPage(int currentPage) {
        if (mTabLayout != null && mTabLayout.getTabAt(currentPage) != null) {
            mTabLayout.selectTab(mTabLayout.getTabAt(currentPage));
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentPage, false);
        }
        mCurrentPage = currentPage;
    }

    /**
     * Only stores the values, so they appear only if this is called before onViewCreated runs.
     */
    public void setData(SubjectAnaliseData[] data, String testCase) {
        mData = data;
        mTestCase = testCase;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mData != null) {
            setDataInternal();
        }
    }

    private void setDataInternal() {
        AnalyseFragmentAdapter fragmentAdapter = new AnalyseFragmentAdapter(this);
        fragmentAdapter.setData(mData);
        mViewPager.setAdapter(fragmentAdapter);
        // The mediator is attached after the adapter is set, because TabLayoutMediator needs the
        // pager's adapter when it attaches. Each tab's text is the title of the item at that
        // position.
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> tab.setText(mData[position].getTitle())).attach();
        // The stored page is applied again now that the tabs and pages exist to select.
        if (mCurrentPage != -1) {
            setCurrentPage(mCurrentPage);
        }
        // A null or empty passage hides its whole container.
        if (TextUtils.isEmpty(mTestCase)) {
            mTestCaseContainer.setVisibility(View.GONE);
        } else {
            mTestCaseContentView.setText(mTestCase);
            // Selected means collapsed: the first tap sees selected true, sets maxLines to
            // Integer.MAX_VALUE and clears it; the next tap sets 3 lines and selects it again.
            btnExtractCollapse.setSelected(true);
            btnExtractCollapse.setOnClickListener(view -> {
                boolean bExpand = !view.isSelected();
                mTestCaseContentView.setMaxLines(bExpand ? 3 : Integer.MAX_VALUE);
                btnExtractCollapse.setSelected(bExpand);
            });
        }
    }

    /**
     * Tied to this fragment, so the page fragments live in its child fragment manager.
     */
    private class AnalyseFragmentAdapter extends FragmentStateAdapter {
        SubjectAnaliseData[] mData;

        public void setData(SubjectAnaliseData[] data) {
            mData = data;
        }

        public AnalyseFragmentAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets its own item plus the flag through the constructor; the ids and the
            // listener are set through setters.
            SubjectiveAnalyseListFragment fragment = new SubjectiveAnalyseListFragment(mData[position], mShowUserAnswer);
            fragment.setExamID(mExamID);
            fragment.setTestID(mTestID);
            fragment.setAddNotebookListener(mAddNotebookListener);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // With no data set the pager has zero pages.
            return mData != null ? mData.length : 0;
        }
    }
}
