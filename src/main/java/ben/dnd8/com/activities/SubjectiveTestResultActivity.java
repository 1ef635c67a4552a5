/*
 * Submits a finished subjective exam, then shows its score, time used and per-question analysis.
 * While the hand-in request runs, a loading overlay shows a simulated percentage. On success the
 * response fills the header, an analysis fragment in a hidden container and a tabbed pager of the
 * user's answers; on error the screen closes. The pager and the analysis fragment are built from
 * the same analysis array, so their page positions match, and moving between the two views copies
 * the current position across. The test's note is cached in NoteHelper under the test id, and text
 * added from the analysis is appended to it.
 */
package ben.dnd8.com.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.SubjectiveAnaliseFragment;
import ben.dnd8.com.fragments.SubjectiveAnalyseListFragment;
import ben.dnd8.com.fragments.UserAnswerFragment;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.NoteHelper;
import ben.dnd8.com.helpers.ScoreHelper;
import ben.dnd8.com.serielizables.NoteItem;
import ben.dnd8.com.serielizables.subjective.HandInSubjectiveTest;
import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestHandInResponse;
import ben.dnd8.com.widgets.FullScreenLoading;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SubjectiveTestResultActivity extends AddNotebookActivity implements SubjectiveAnalyseListFragment.SubjectiveAddNotebookListener {

    private TextView mScoreTextView, mTestTitleView, mTestUsedTimeView, mTestSubmitTimeView;
    private CircularProgressBar mScoreBarView;
    /**
     * Both default to -1 when absent, and the hand-in request is sent only when both are set.
     */
    private int mExamID, mTestID;
    private TabLayout mTabLayout;
    private ViewPager2 mAnswerPager;
    private UserAnswerAdapter mAnswerAdapter;
    private SubjectiveAnaliseFragment mAnalyseFragment;
    /**
     * Container that holds the analysis fragment. Its visibility decides whether the screen is in
     * detail mode, and both feedback and back handling check it.
     */
    private View mAnalyseDetailView;
    private FullScreenLoading mLoadingDialog;
    private String mTestContent;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setTitle(R.string.ai_test_analise);
        setActionButtonIcon(R.mipmap.ic_action_feedback);
        // The fake percentage keeps running until stopFaking is called in the success or error
        // callback.
        mLoadingDialog = new FullScreenLoading(this, R.string.analyzing, R.mipmap.loading_widow_man);
        mLoadingDialog.startFakePercentage();
    }

    @Override
    protected void onActionIconClick() {
        String title;
        int current = mAnswerPager.getCurrentItem();
        title = mAnswerAdapter.getTitle(current);
        if(mAnalyseDetailView.getVisibility() == View.VISIBLE){
            current = mAnalyseFragment.getCurrentPage();
            title = mAnswerAdapter.getTitle(current);
        }
        FeedbackActivity.feedbackTest(this, mTestID, title);
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_subjective_result, container, true);

        mScoreTextView = findViewById(R.id.tv_score);
        mTestTitleView = findViewById(R.id.tv_test_name);
        mScoreBarView = findViewById(R.id.pb_circle_score);
        mTestUsedTimeView = findViewById(R.id.tv_test_time_total);
        mTestSubmitTimeView = findViewById(R.id.tv_test_submit_time);
        mExamID = getIntent().getIntExtra("exam_id", -1);
        mTestID = getIntent().getIntExtra("test_id", -1);
        int used_time = getIntent().getIntExtra("time", 0);
        mTestContent = getIntent().getStringExtra("content");

        mAnalyseDetailView = findViewById(R.id.analyse_fragment_container);
        // Opens detail mode on the question currently selected in the answer pager.
        findViewById(R.id.btn_check_analyse_detail).setOnClickListener(v -> {
            mAnalyseFragment.setCurrentPage(mAnswerPager.getCurrentItem());
            mAnalyseDetailView.setVisibility(View.VISIBLE);
            setTitle(R.string.test_analise);
        });

        mTabLayout = findViewById(R.id.tab_question_index);
        mAnswerPager = findViewById(R.id.user_answer_pager);

        if(mExamID != -1 && mTestID != -1){
            HandInSubjectiveTest requestParam = new HandInSubjectiveTest();
            requestParam.setExamID(mExamID);
            requestParam.setTestID(mTestID);
            requestParam.setUsedTime(used_time);
            ApiClient.get(this).handInSubjectiveTest(requestParam).enqueue(new HttpCallback<SubjectiveTestHandInResponse>(this) {
                @Override
                public void onSuccess(SubjectiveTestHandInResponse response) {
                    mTestTitleView.setText(response.getTestName());
                    mScoreTextView.setText(String.format(Locale.CHINA, "%s/%s", ScoreHelper.getScore(response.getUserScore()), ScoreHelper.getScore(response.getTotalScore())));
                    // Progress is a percentage of the total score; for example, 30 out of 40 gives
                    // 75.
                    mScoreBarView.setProgress(response.getUserScore() * 100f/response.getTotalScore());
                    mTestUsedTimeView.setText(String.format(Locale.CHINA, "用时： %s", response.getUseTime()));
                    mTestSubmitTimeView.setText(response.getHandInTime());
                    // The listener and the data are set on the fragment before it is added to the
                    // container that detail mode reveals.
                    mAnalyseFragment = new SubjectiveAnaliseFragment(true);
                    mAnalyseFragment.setAddNotebookListener(SubjectiveTestResultActivity.this);
                    mAnalyseFragment.setData(response.getAnaliseData(), mTestContent);
                    getSupportFragmentManager().beginTransaction().add(R.id.analyse_fragment_container, mAnalyseFragment).commit();
                    mLoadingDialog.stopFaking();
                    mAnswerAdapter = new UserAnswerAdapter(SubjectiveTestResultActivity.this);
                    mAnswerAdapter.setData(response.getAnaliseData());
                    mAnswerPager.setAdapter(mAnswerAdapter);
                    // Each tab is labelled with the title of the analysis item at the same
                    // position the pager shows.
                    TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, mAnswerPager, (tab, position) -> tab.setText(response.getAnaliseData()[position].getTitle()));
                    tabLayoutMediator.attach();

                    //保存笔记数据
                    NoteHelper.getInstance().setNote(mTestID, response.getNote());
                }

                @Override
                public boolean onError(int errCode, String errMsg) {
                    // With no data to show, the overlay is stopped and the screen closes.
                    mLoadingDialog.stopFaking();
                    finish();
                    return false;
                }
            });
        }

        hideFloatingButtons();
    }

    @Override
    public void onBackPressed(){
        onBack();
    }

    @Override
    protected void onClickFeedback() {}

    @Override
    protected void onClickShare() {}

    @Override
    protected void onBackClick(){
        onBack();
    }

    /**
     * Used by both the system back button and the toolbar back. In detail mode it hides the
     * analysis and moves the tab and the pager to the page the analysis was showing. It closes the
     * screen only outside detail mode.
     */
    private void onBack(){
        if(mAnalyseDetailView.getVisibility() == View.VISIBLE){
            mAnalyseDetailView.setVisibility(View.GONE);
            int current = mAnalyseFragment.getCurrentPage();
            if(mTabLayout != null && mTabLayout.getTabAt(current) != null) mTabLayout.selectTab(mTabLayout.getTabAt(current));
            if(mAnswerPager != null) mAnswerPager.setCurrentItem(current, false);
            setTitle(R.string.ai_test_analise);
        }else{
            finish();
        }
    }

    //------------------------------------------呈现用户做题情况的 Adapter-------------------------------------------------------
    private static class UserAnswerAdapter extends FragmentStateAdapter {

        List<SubjectAnaliseData> mData = new ArrayList<>();

        public UserAnswerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public void setData(SubjectAnaliseData[] data) {
            mData.addAll(Arrays.asList(data));
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            SubjectAnaliseData data = mData.get(position);
            return new UserAnswerFragment(data.getUserAnswer(), data.getParsingObject().getScore(), data.getParsingObject().getTotalScore());
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public String getTitle(int currentItem) {
            return mData.get(currentItem).getDescription();
        }
    }

    /**
     * Keeps the cached note in step with a successful save and creates one when no note was cached
     * yet.
     */
    @Override
    protected void onAddNoteSuccess(int noteID, String content){
        super.onAddNoteSuccess(noteID, content);
        NoteItem noteItem = NoteHelper.getInstance().getNote(mTestID);
        if(noteItem == null) noteItem = new NoteItem();
        noteItem.setID(noteID);
        noteItem.setContent(content);
        NoteHelper.getInstance().setNote(mTestID, noteItem);
    }

    @Override
    public void onAddNotebook(String new_text) {
        NoteItem note = NoteHelper.getInstance().getNote(mTestID);
        String originalText = note != null? note.getContent() + "\n": "";
        originalText += new_text;
        setNoteData(mTestID, mExamID, mTestContent, originalText, note == null? 0: note.getId());
    }

    @Override
    protected void onClickAddNoteButton() {

    }
}
