/*
 * Runs a timed objective quiz: it fetches one question set, shows each question as a page in a
 * pager, records the chosen options and counts down a time limit until the user hands in. The
 * intent picks the request in handleIntent, and its shared callback fills mItems, restores saved
 * answers, notes and the start page, and sets the time limit. Each option tap updates mAnswers
 * (keyed by page index), marks the answer sheet and sends that question's answer to the server at
 * once. Submitting passes the elapsed seconds to the result screen and closes this one, while Back
 * offers to save or discard progress on the server first.
 */
package ben.dnd8.com.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.NoteHelper;
import ben.dnd8.com.serielizables.AddCollectionRequestParam;
import ben.dnd8.com.serielizables.AddToCollectionResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.ExamIDOnlyParam;
import ben.dnd8.com.serielizables.ExamIdParam;
import ben.dnd8.com.serielizables.GetPastYearObjectiveParam;
import ben.dnd8.com.serielizables.NoteItem;
import ben.dnd8.com.serielizables.QuestionIDParam;
import ben.dnd8.com.serielizables.objective.ObjectiveTestItem;
import ben.dnd8.com.serielizables.objective.ObjectiveTestRequestParam;
import ben.dnd8.com.serielizables.objective.ObjectiveTestResponse;
import ben.dnd8.com.serielizables.objective.SubmitObjectiveAnswerParam;
import ben.dnd8.com.widgets.FullScreenLoading;
import ben.dnd8.com.widgets.ObjectiveTestAnswerSheet;
import ben.dnd8.com.widgets.ObjectiveTestPager;
import ben.dnd8.com.widgets.ObjectiveTestView;
import ben.dnd8.com.widgets.SelectableTextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the listener for option taps on each question page, for answer sheet clicks and hand-in,
 * and for text-selection actions. Most overrides index mItems, so they assume the question
 * response has already arrived.
 */
public class ObjectiveTestActivity extends AbsTestActivity implements ObjectiveTestView.OptionSelectListener, ObjectiveTestAnswerSheet.ItemClickListener, SelectableTextView.ActionListener {

    /**
     * One countdown tick, in milliseconds, so each tick takes one second off mReadQuestionTime.
     */
    private static final int TIMER_INTERVAL = 1000;
    /**
     * Short pause in milliseconds before auto-advancing after a single-choice tap, so the picked
     * option shows briefly before the page turns.
     */
    private static final long AUTO_JUMP_DELAY = 200L;

    /**
     * Not final: a non-zero answer time from the server overwrites it, so it stays equal to the
     * limit this screen's timer started from. Both cost_time and the share text depend on that. For
     * example, with a served limit of 1800 and 1500 seconds left, cost_time is 300.
     */
    private int DEFAULT_TEST_TIME = 3600;

    private String mTitle;
    private ObjectiveTestPager mQuestionPager;
    private TextView mReadTimeView, mNextOrSubmitButton;
    private View mBtnCheckTips;
    /**
     * Pager position of the shown question, kept in step by onPageSelected; most handlers use it
     * to find the current item in mItems.
     */
    private int mCurrentQuestionIndex = 0;
    private ObjectiveTestItem[] mItems;
    /**
     * True only on single-choice pages (exam type 1) when the server allows auto page turning; it
     * switches onOptionSelect to replace-and-jump behaviour.
     */
    private boolean mJumpOnOptionSelect = false;
    /**
     * mTotalQuestionCount equals mItems.length once loaded; mSavedQuestionID is the question to
     * open on first load, or -1.
     */
    private int mTotalQuestionCount, mExamID, mSavedQuestionID;
    private ObjectiveTestAnswerSheet mAnswerSheet;

    /**
     * Chosen option letters per page index, not per question id. A missing key and an empty list
     * both count as unanswered in submitTest and getAnswer.
     */
    private final Map<Integer, ArrayList<String>> mAnswers = new HashMap<>();
    /**
     * Seconds left on the countdown, decremented once per tick by the timer runnable.
     */
    private int mReadQuestionTime = DEFAULT_TEST_TIME;

    private Runnable mTimerRunnable;
    private Handler mTimerHandler, mJumpHandler;
    private String mSubjectName, mTestName;
    private FullScreenLoading mLoadingView;
    /**
     * mQuestionLoaded gates the timer in onResume so it cannot start before questions exist;
     * mAllowJumpOnSingleOptionTest is turned off when the server's can-turn-page value is 2.
     */
    private boolean mQuestionLoaded = false, mAllowJumpOnSingleOptionTest = true;

    @Override
    protected void onClickFeedback() {
        // The feedback screen gets the current question's id and title.
        ObjectiveTestItem item = mItems[mCurrentQuestionIndex];
        FeedbackActivity.feedbackTest(this, item.getId(), item.getTitle());
    }

    @Override
    protected int getTestID() {
        // Precondition: questions must be loaded, since this indexes mItems.
        return mItems[mCurrentQuestionIndex].getId();
    }

    @Override
    protected int getExamID() {
        return mExamID;
    }

    @Override
    protected String getShareTitle() {
        return mTitle;
    }

    @Override
    protected String getShareDesc() {
        // Share text gives the question count and the limit in whole minutes, e.g. a 1800-second
        // limit reads as 30, and 90 seconds as 1.
        return "总共:" + mItems.length + "道题目 · 总答题时间: " + (DEFAULT_TEST_TIME / 60) + "分钟";
    }

    @Override
    protected String getShareLink(int inviteCode) {
        return String.format(Locale.CHINA, "https://share.example/index/hfive/index?qid=%d&userShareCode=%d&examId=%d", getTestID(), inviteCode, mExamID);
    }

    @Override
    protected void onClickAddNoteButton() {
        int questionID = mItems[mCurrentQuestionIndex].getId();
        NoteItem originalNote = NoteHelper.getInstance().getNote(questionID);
        // Opens the note editor prefilled with any cached note; note id 0 and empty content are
        // passed when the question has none yet.
        setNoteData(questionID, mExamID, mItems[mCurrentQuestionIndex].getTitle(), originalNote != null ? originalNote.getContent() : "", originalNote != null ? originalNote.getId() : 0);
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_objective_test, container, true);

        mLoadingView = new FullScreenLoading(this, getString(R.string.loading_questions), R.mipmap.loading_window_girl);
        // The loading overlay shows a simulated percentage until the question response stops it.
        mLoadingView.startFakePercentage(2);

        // Separate handler for delayed page jumps so they are not removed with the timer callbacks
        // in onPause.
        mJumpHandler = new Handler();
        mReadTimeView = findViewById(R.id.tv_read_question_time);
        mQuestionPager = findViewById(R.id.pager_objective_test);

        findViewById(R.id.btn_header_first).setOnClickListener(v -> onClickAddNoteButton());
        findViewById(R.id.btn_header_forth).setOnClickListener(v -> onClickShare());
        // mAnswerSheet is assigned further down in this method, which is fine because the lambda
        // reads it only on click.
        findViewById(R.id.btn_header_second).setOnClickListener(v -> mAnswerSheet.show());

        mQuestionPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Runs on every page change, from swipes, the next button, answer sheet clicks and
                // the initial page set after loading.
                mCurrentQuestionIndex = position;
                ObjectiveTestItem item = mItems[mCurrentQuestionIndex];
                setTestProgress();
                // On the last page the bottom button turns into hand-in; elsewhere it reads next
                // question.
                if (mCurrentQuestionIndex == mTotalQuestionCount - 1) {
                    mNextOrSubmitButton.setText(R.string.hand_in_test);
                } else {
                    mNextOrSubmitButton.setText(R.string.next_question);
                }
                setStarStatus(item.isInCollection() == 1);
                // 如果是单选题，点击选项以后跳转到下一道题
                mJumpOnOptionSelect = item.getExamType() == 1 && mAllowJumpOnSingleOptionTest;
                // Subject and category names are taken from the item only when both are present,
                // so items lacking them keep the names from the response.
                if (!TextUtils.isEmpty(item.getSubject()) && !TextUtils.isEmpty(item.getCategory())) {
                    mSubjectName = item.getSubject();
                    mTestName = item.getCategory();
                }
                // This title, with the position over the total, replaces the one just set by
                // setTestProgress.
                setTitle(mTitle + String.format(Locale.CHINA, "(%d/%d)", mCurrentQuestionIndex + 1, mItems.length));
            }
        });
        // On a multiple-choice page with exactly one option chosen, the swipe is answered with the
        // multi-selection alert and true is returned. A forward swipe (direction 1) on the last
        // page starts the hand-in flow instead.
        mQuestionPager.setSwipeListener(direction -> {
            if (mItems[mCurrentQuestionIndex].getExamType() == 2) {
                ArrayList<String> answers = mAnswers.get(mCurrentQuestionIndex);
                if (answers != null && answers.size() == 1) {
                    showMultiSelectionAlert();
                    return true;
                }
            }
            if (mCurrentQuestionIndex == mTotalQuestionCount - 1 && direction == 1) {
                return submitTest();
            }
            return false;
        });
        mNextOrSubmitButton = findViewById(R.id.btn_next_question);
        mNextOrSubmitButton.setOnClickListener(v -> {
            // The last page runs the same one-option check before handing in; other pages only
            // advance after checkCurrentQuestionBeforeJump passes.
            if (mCurrentQuestionIndex == mTotalQuestionCount - 1) {
                if (mItems[mCurrentQuestionIndex].getExamType() == 2) {
                    ArrayList<String> answers = mAnswers.get(mCurrentQuestionIndex);
                    if (answers != null && answers.size() == 1) {
                        showMultiSelectionAlert();
                        return;
                    }
                }
                submitTest();
            } else {
                if (checkCurrentQuestionBeforeJump()) {
                    jumpToNextQuestion(false);
                } else {
                    showMultiSelectionAlert();
                }
            }
        });

        mBtnCheckTips = findViewById(R.id.btn_header_third);
        mBtnCheckTips.setOnClickListener(view -> checkTips());
        mAnswerSheet = new ObjectiveTestAnswerSheet(this);
        mAnswerSheet.setListener(this);
        // The answer sheet carries its own hand-in button, which calls back into onClickHandIn.
        mAnswerSheet.showHandInButton();
        setActionButtonText(R.string.answer_sheet);

        // Starts the network request; everything that needs question data waits for its callback.
        handleIntent(getIntent());
        setFloatingBottomMargin(getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        hideFloatingButtons();
        
    }

    /**
     * Blocks leaving a multiple-choice page (exam type 2) with exactly one option chosen. For
     * example, answers [A] returns false, while none or [A, C] return true, as does any
     * single-choice page.
     */
    private boolean checkCurrentQuestionBeforeJump() {
        int currentQuestionType = mItems[mCurrentQuestionIndex].getExamType();
        if (currentQuestionType == 2) {
            List<String> answers = mAnswers.get(mCurrentQuestionIndex);
            if (answers != null && answers.size() == 1) {
                return false;
            }
        }
        return true;
    }

    private void showMultiSelectionAlert() {
        AlertDialog selectTips = new MaterialAlertDialogBuilder(ObjectiveTestActivity.this)
                .setMessage(R.string.alert_multi_selection)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .create();
        selectTips.show();
        // The button colour can only be set after show(), since the dialog creates its buttons
        // then.
        selectTips.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    private Runnable getRunnable() {
        // Each tick takes a second off and shows the rest as minutes and seconds, e.g. 125 shows
        // 02:05; on reaching 0 it hands in without the unanswered check.
        return () -> {
            mReadQuestionTime--;
            mReadTimeView.setText(String.format(Locale.CHINA, "做题计时 %02d:%02d", mReadQuestionTime / 60, mReadQuestionTime % 60));
            if (mReadQuestionTime == 0) {
                mTimerHandler.removeCallbacks(mTimerRunnable);
                startSubmit();
            }
            mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handler and runnable are created once, lazily, so later resumes reuse them and onPause
        // can remove the same runnable.
        if (mTimerHandler == null)
            mTimerHandler = new Handler();
        if (mTimerRunnable == null)
            mTimerRunnable = getRunnable();
        // Restarts the countdown after a pause; before questions load nothing is posted.
        if (mQuestionLoaded) {
            mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the ticks while paused means only time on screen is counted down.
        if (mTimerHandler != null)
            mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    private void checkTips() {
        int questionID = mItems[mCurrentQuestionIndex].getId();
        // Passes the current comma-joined answer, or an empty string if the question has none.
        String userChoice = getAnswer(mCurrentQuestionIndex);
        Intent checkTipsIntent = new Intent();
        checkTipsIntent.setClass(ObjectiveTestActivity.this, ObjectiveTestAnalyseActivity.class);
        checkTipsIntent.putExtra("question_id", questionID);
        checkTipsIntent.putExtra("exam_id", mExamID);
        checkTipsIntent.putExtra("user_answer", userChoice);
        checkTipsIntent.putExtra("title", getString(R.string.check_analyse));
        checkTipsIntent.putExtra("test_name", mTitle);
        startActivity(checkTipsIntent);
    }

    @Override
    protected void onActionIconClick() {
        // The header action icon toggles the current question in the collection.
        addCollection();
    }

    private boolean submitTest() {
        // 判断是否所有的题目都没有回答
        // 如果都没有回答则弹出警告
        int count = 0;
        // Counts pages with at least one chosen option; pages only deselected back to empty do not
        // count.
        for (Integer i : mAnswers.keySet()) {
            ArrayList<String> list = mAnswers.get(i);
            if (list != null && list.size() > 0)
                count++;
        }
        // With nothing answered, or with some left out, the user confirms before startSubmit; with
        // every page answered it submits directly. For example, 10 items and 7 answered shows that
        // 3 are unanswered.
        if (count == 0) {
            AlertDialog sureDialog = new MaterialAlertDialogBuilder(ObjectiveTestActivity.this)
                    .setMessage(R.string.alert_no_question_answered)
                    .setPositiveButton(getString(R.string.confirm), (dialog, which) -> startSubmit())
                    .setNegativeButton(getString(R.string.think_again), (dialog, which) -> dialog.dismiss())
                    .create();
            sureDialog.show();
            sureDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            sureDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
        } else if (count < mItems.length) {
            String message = "您还有" + (mItems.length - count) + "个问题没有回答，这会影响您的得分，确定现在交卷吗？";
            AlertDialog sureDialog = new MaterialAlertDialogBuilder(ObjectiveTestActivity.this)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.confirm), (dialog, which) -> startSubmit())
                    .setNegativeButton(getString(R.string.think_again), (dialog, which) -> dialog.dismiss())
                    .create();
            sureDialog.show();
            sureDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            sureDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
        } else {
            startSubmit();
        }
        // Every path returns false, including the swipe path that returns this value.
        return false;
    }

    private void startSubmit() {
        Intent submitIntent = new Intent();
        submitIntent.setClass(ObjectiveTestActivity.this, ObjectiveTestResultActivity.class);
        submitIntent.putExtra("exam_id", mExamID);
        submitIntent.putExtra("test_name", mTitle);
        // Elapsed seconds are the limit minus the time left, e.g. 3600 - 3000 = 600.
        submitIntent.putExtra("cost_time", DEFAULT_TEST_TIME - mReadQuestionTime);
        startActivity(submitIntent);
        // Closing this screen keeps Back on the result screen from returning to the quiz.
        finish();
    }

    private void addCollection() {
        AddCollectionRequestParam param = new AddCollectionRequestParam();
        param.setQuestionID(mItems[mCurrentQuestionIndex].getId());
        param.setExamID(mExamID);
        ApiClient.get(this)
                .addCollection(param)
                .enqueue(new HttpCallback<AddToCollectionResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(AddToCollectionResponse response) {
                        // The response names the question it applies to, so a reply that arrives
                        // after the page changed still updates the right item.
                        setFavouriteStatus(response);
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", mItems[mCurrentQuestionIndex].getId());
                        // Logs an add or remove analytics event with the question id, chosen by
                        // the collection state in the response.
                        MobclickAgent.onEventObject(ObjectiveTestActivity.this, response.isCollection() ? "add_collection" : "remove_collection", map);
                    }
                });
    }

    private void jumpToNextQuestion(boolean withDelay) {
        // The bound check runs when the post fires, so on the last page nothing happens, and the
        // delay uses the index current at that moment.
        mJumpHandler.postDelayed(() -> {
            if (mCurrentQuestionIndex < mTotalQuestionCount - 1) {
                mQuestionPager.setCurrentItem(mCurrentQuestionIndex + 1);
            }
        }, withDelay ? AUTO_JUMP_DELAY : 0L);
    }

    private void setFavouriteStatus(AddToCollectionResponse response) {
        // Only when the response still matches the shown question does the header star change;
        // otherwise just the matching item's flag is updated, and onPageSelected shows it later.
        if (mItems[mCurrentQuestionIndex].getId() == response.getQuestionID()) {
            setStarStatus(response.isCollection());
            mItems[mCurrentQuestionIndex].setIsInCollection(response.isCollection() ? 1 : 0);
        } else {
            for (ObjectiveTestItem item : mItems) {
                if (item.getId() == response.getQuestionID()) {
                    item.setIsInCollection(response.isCollection() ? 1 : 0);
                }
            }
        }
    }

    private void setStarStatus(boolean isCollected) {
        // Picks the header icon from the boolean; the item flag 1 maps to true in onPageSelected.
        setActionButtonIcon(isCollected ? R.mipmap.ic_add_collection : R.mipmap.ic_in_collection);
    }

    private void handleIntent(Intent intent) {
        // Both questionID and mSavedQuestionID read "question_id". The value picks the request and also
        // marks the page to open once questions load.
        final int examId = intent.getIntExtra("exam_id", -1);
        final int questionID = intent.getIntExtra("question_id", -1);
        final int testType = intent.getIntExtra("type", -1);
        final int subjectID = intent.getIntExtra("subject_id", -1);
        final int categoryID = intent.getIntExtra("category_id", -1);
        final boolean wrongTest = intent.getBooleanExtra("wrong_test", false);
        final int testID = intent.getIntExtra("test_id", -1);

        mSavedQuestionID = intent.getIntExtra("question_id", -1);

        // The intent's test name is the title until the response and page changes refine it.
        mTitle = intent.getStringExtra("test_name");
        setTitle(mTitle);

        HttpCallback<ObjectiveTestResponse> callback = new HttpCallback<ObjectiveTestResponse>(this) {
            @Override
            public boolean onError(int errCode, String errMsg) {
                // A failed load closes the screen after removing the overlay.
                mLoadingView.dismiss();
                finish();
                return false;
            }

            @Override
            public void onSuccess(ObjectiveTestResponse response) {
                // A null or empty item list is treated as a load failure, so mItems is never empty
                // past this point.
                if (response.getItems() == null || response.getItems().size() == 0) {
                    Toast.makeText(ObjectiveTestActivity.this, R.string.load_questions_error, Toast.LENGTH_SHORT).show();
                    mLoadingView.dismiss();
                    finish();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("type", 1);
                MobclickAgent.onEventObject(ObjectiveTestActivity.this, "start_test", map);

                mItems = response.getItems().toArray(new ObjectiveTestItem[0]);
                mTestName = response.getCategoryName();
                mSubjectName = response.getSubjectName();
                mExamID = response.getExamID();
                // Set before setTestProgress so the first title reads 1 over the real total.
                mTotalQuestionCount = mItems.length;
                setTestProgress();

                ObjectiveTestViewAdapter adapter = new ObjectiveTestViewAdapter();
                adapter.setData(mItems);
                // Setting the adapter on the pager triggers onPageSelected for page 0, which needs
                // mItems and mTotalQuestionCount already set.
                mQuestionPager.setAdapter(adapter);
                mAnswerSheet.setCount(mTotalQuestionCount);
                mQuestionLoaded = true;
                // Relies on onResume having already created mTimerHandler and mTimerRunnable,
                // since this response always arrives after the first onResume. mQuestionLoaded is
                // set first, so later resumes also restart the timer; a paused screen leaves the
                // start to that resume.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                    mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
                // Stops the simulated loading progress now that questions are in place.
                mLoadingView.stopFaking();

                for (int i = 0; i < mItems.length; i++) {
                    // Saved answers use the same comma format that getAnswer sends, so "A,C"
                    // becomes [A, C] and that page shows as answered on the sheet.
                    String ans = mItems[i].getUserAnswer();
                    if (!TextUtils.isEmpty(ans)) {
                        String[] answers = ans.split(",");
                        mAnswers.put(i, new ArrayList<>(Arrays.asList(answers)));
                        mAnswerSheet.setSelected(i, true);
                    }
                    // Opens the saved question's page; if no id matches, the pager stays on the
                    // first page.
                    if (mItems[i].getId() == mSavedQuestionID) {
                        mQuestionPager.setCurrentItem(i);
                    }
                    // Seeds the note cache per question id from the response so note edits start
                    // from the saved text.
                    NoteHelper.getInstance().setNote(mItems[i].getId(), mItems[i].getNoteItem());
                }
                if (response.getCanCheckAnswer() == 1) {
                    mBtnCheckTips.setVisibility(View.VISIBLE);
                } else {
                    mBtnCheckTips.setVisibility(View.INVISIBLE);
                }
                mAllowJumpOnSingleOptionTest = response.getCanTurnPage() != 2;
                // An answer time of 0 keeps the 3600-second default. Any other value becomes the
                // screen's new limit as well as the countdown start.
                mReadQuestionTime = response.getAnswerTime();
                if (mReadQuestionTime == 0) {
                    mReadQuestionTime = DEFAULT_TEST_TIME;
                } else {
                    DEFAULT_TEST_TIME = mReadQuestionTime;
                }
            }
        };

        // Request priority is exam id, then question id, then wrong-answer practice, then type
        // with subject and category, then type with test id. If none apply, no request is sent and
        // the loading overlay stays.
        if (examId != -1) {
            ExamIDOnlyParam param = new ExamIDOnlyParam();
            param.setExamID(examId);
            ApiClient.get(this)
                    .getObjectiveTest(param)
                    .enqueue(callback);
        } else if (questionID != -1) {
            QuestionIDParam param = new QuestionIDParam();
            param.setId(questionID);
            ApiClient.get(this)
                    .getObjectiveTest(param)
                    .enqueue(callback);
        } else if (wrongTest) {
            ObjectiveTestRequestParam param = new ObjectiveTestRequestParam();
            param.setSubjectID(subjectID);
            param.setCategoryID(categoryID);
            ApiClient.get(this)
                    .getWrongObjectiveTest(param)
                    .enqueue(callback);
        } else if (testType != -1) {
            // 试题的类型有所不同 获取历年真题与单项练习的API也不同
            if (subjectID != -1 && categoryID != -1) {
                ObjectiveTestRequestParam param = new ObjectiveTestRequestParam();
                param.setType(testType);
                param.setSubjectID(subjectID);
                param.setCategoryID(categoryID);
                ApiClient.get(this)
                        .getObjectiveTest(param)
                        .enqueue(callback);
            } else if (testID != -1) {
                GetPastYearObjectiveParam param = new GetPastYearObjectiveParam();
                param.setType(testType);
                param.setId(testID);
                ApiClient.get(this)
                        .getPastYearObjectiveTest(param)
                        .enqueue(callback);
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onBackClick() {
        onBack();
    }

    private void onBack() {
        // Save keeps progress on the server and Don't save deletes it; both close the screen once
        // the request finishes.
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.alert_quit_while_answering)
                .setPositiveButton(getString(R.string.save), (dialog, which) -> saveCurrentProcess())
                .setNegativeButton(getString(R.string.do_not_save), (dialog, which) -> deleteCurrentProcess())
                .create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    private void deleteCurrentProcess() {
        ExamIdParam param = new ExamIdParam();
        param.setExamID(mExamID);
        ApiClient.get(this)
                .deleteCurrentExam(param)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        // The screen closes whether or not the delete succeeds.
                        finish();
                        return false;
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        finish();
                    }
                });
    }

    private void saveCurrentProcess() {
        ExamIdParam param = new ExamIdParam();
        param.setExamID(mExamID);
        // Sends the shown question's id along with the exam id.
        param.setTestID(mItems[mCurrentQuestionIndex].getId());
        ApiClient.get(this)
                .saveCurrentExam(param)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        // On a failed save the screen stays open, so the user can try again.
                        return false;
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        Toast.makeText(ObjectiveTestActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    private void setTestProgress() {
        // Builds the position over the total, e.g. 3/20, after the category name.
        String progress = String.format(Locale.CHINA, "%d/%d", mCurrentQuestionIndex + 1, mTotalQuestionCount);
        setTitle(mTestName + "(" + progress + ")");
    }

    @Override
    public void onOptionSelect(int index, int optionIndex, boolean select) {
        // The first tap on a question always records the option and marks it for auto-jump,
        // whatever the select flag says.
        ArrayList<String> answers = mAnswers.get(index);
        String option = mItems[index].getAnswers()[optionIndex].getOptionLetter();
        boolean autoJump = false;
        if (answers == null) {
            answers = new ArrayList<>();
            answers.add(option);
            mAnswers.put(index, answers);
            autoJump = true;
        } else {
            // In single-choice jump mode, tapping the chosen option clears it, and tapping another
            // replaces it and jumps. For example, [B] becomes [C], then a jump after 200 ms.
            if (mJumpOnOptionSelect) {
                if (answers.contains(option)) {
                    answers.remove(option);
                } else {
                    answers.clear();
                    answers.add(option);
                    autoJump = true;
                }
            } else {
                // In multi-select mode the select flag decides: a false flag removes the option, a
                // true one appends it.
                if (answers.contains(option) && !select) {
                    answers.remove(option);
                } else if (select) {
                    answers.add(option);
                }
            }
        }
        // The sheet mark follows whether any option is left, and every change is sent to the
        // server at once.
        mAnswerSheet.setSelected(index, answers.size() > 0);
        submitAnswer(index);
        if (mJumpOnOptionSelect && autoJump) {
            jumpToNextQuestion(true);
        }
    }

    @Override
    public void onOptionIgnore(int index, int optionIndex) {
        // Removes a struck-out option and resends the answer, leaving the answer sheet mark as it
        // was.
        ArrayList<String> answers = mAnswers.get(index);
        String option = mItems[index].getAnswers()[optionIndex].getOptionLetter();
        if (answers == null) {
            return;
        }
        answers.remove(option);
        submitAnswer(index);
    }

    /**
     * Sends the comma-joined answer for one question; an emptied list sends an empty string, and
     * no result is handled on success.
     */
    private void submitAnswer(int index) {
        SubmitObjectiveAnswerParam param = new SubmitObjectiveAnswerParam();
        param.setExamID(mExamID);
        param.setQuestionID(mItems[index].getId());
        param.setAnswer(getAnswer(index));
        ApiClient.get(this)
                .submitObjectiveTestAnswer(param)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {

                    }
                });
    }

    private String getAnswer(int index) {
        ArrayList<String> answers = mAnswers.get(index);
        if (answers == null) {
            return "";
        }
        StringBuilder answer = new StringBuilder();
        // Joins with a trailing comma and then drops the last character, e.g. [A, C] gives "A,C";
        // an empty list skips the trim and gives "".
        for (String a : answers) {
            answer.append(a).append(",");
        }
        if (answer.length() > 0) {
            answer = new StringBuilder(answer.substring(0, answer.length() - 1));
        }
        return answer.toString();
    }

    @Override
    public void onItemClick(int index) {
        // Jumping from the sheet uses the same one-option rule as the next button.
        if (checkCurrentQuestionBeforeJump()) {
            mQuestionPager.setCurrentItem(index);
        } else {
            showMultiSelectionAlert();
        }
    }

    @Override
    public void onClickHandIn() {
        // Same hand-in checks as the last-page button, without the one-option check.
        submitTest();
    }

    @Override
    public void onAddToNotebook(String selectedText) {
        // Selected text is added to any existing note on a new line, or becomes the whole note if
        // there is none.
        NoteItem originalItem = NoteHelper.getInstance().getNote(mItems[mCurrentQuestionIndex].getId());
        setNoteData(mItems[mCurrentQuestionIndex].getId(),
                mExamID,
                mItems[mCurrentQuestionIndex].getTitle(),
                (originalItem != null ? originalItem.getContent() + "\n" : "") + selectedText,
                originalItem != null ? originalItem.getId() : 0);
    }

    @Override
    protected void onAddNoteSuccess(int noteID, String content) {
        // Updates the cache so the next note edit for this question starts from the saved content
        // and note id.
        super.onAddNoteSuccess(noteID, content);
        NoteItem item = NoteHelper.getInstance().getNote(mItems[mCurrentQuestionIndex].getId());
        if (item == null) {
            item = new NoteItem();
        }
        item.setID(noteID);
        item.setContent(content);
        NoteHelper.getInstance().setNote(mItems[mCurrentQuestionIndex].getId(), item);
    }

    @Override
    public boolean onCopy(String selectedText) {
        return false;
    }

    private class ObjectiveTestViewAdapter extends RecyclerView.Adapter<ObjectiveTestViewHolder> {
        /**
         * Holds the same array the activity loads, so collection flag changes show up when pages
         * rebind.
         */
        ObjectiveTestItem[] mItems;

        public void setData(ObjectiveTestItem[] items) {
            mItems = items;
        }

        @Override
        public ObjectiveTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View testView = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_test_view_holder, parent, false);
            return new ObjectiveTestViewHolder(testView);
        }

        @Override
        public void onBindViewHolder(ObjectiveTestViewHolder holder, int position) {
            holder.setData(position, mItems[position]);
        }

        @Override
        public int getItemCount() {
            // Reports zero until setData is called, so an adapter set early shows no pages.
            return mItems != null ? mItems.length : 0;
        }
    }

    private class ObjectiveTestViewHolder extends RecyclerView.ViewHolder {

        ObjectiveTestView view;

        public ObjectiveTestViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.test_view);
        }

        public void setData(int questionIndex, ObjectiveTestItem item) {
            // This activity is passed for both listener arguments, so option taps and text
            // selections on every page come back here with the page index.
            view.setData(questionIndex, item, ObjectiveTestActivity.this, ObjectiveTestActivity.this);
            // Exam type 1 pages run in single-choice mode; any other type allows several options.
            view.setSingleSelectionMode(item.getExamType() == 1);
        }
    }

}
