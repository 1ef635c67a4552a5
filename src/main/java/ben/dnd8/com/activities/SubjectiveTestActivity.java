/*
 * Runs one subjective test: loads its passage and questions from the server, lets the user write,
 * dictate or scan answers, keeps those answers synced with the server, and ends by saving,
 * discarding or handing in. getView wires the views and, when an exam id arrived, calls
 * getTestDetail. addQuestions fills the index-keyed question, answer, limit and ID collections
 * from the response. Every answer change goes through setAnswer, which truncates to the limit,
 * refreshes the sheet, tab state and character count, and can push all answers through
 * submitOnAnswerChange. A one-second timer counts elapsed time only while the screen is resumed;
 * onBack and handIn end the session through dialogs.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.NoteHelper;
import ben.dnd8.com.helpers.ScoreHelper;
import ben.dnd8.com.serielizables.AddCollectionRequestParam;
import ben.dnd8.com.serielizables.AddToCollectionResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.ExamIdParam;
import ben.dnd8.com.serielizables.NoteItem;
import ben.dnd8.com.serielizables.subjective.SubjectiveDetailRequestParam;
import ben.dnd8.com.serielizables.subjective.SubjectiveQuestion;
import ben.dnd8.com.serielizables.subjective.SubjectiveQuestionSubmit;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestBase;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestDetailResponse;
import ben.dnd8.com.serielizables.subjective.SubmitSubjectiveTestParam;
import ben.dnd8.com.widgets.AsrInputWindow;
import ben.dnd8.com.widgets.FullScreenLoading;
import ben.dnd8.com.widgets.SelectableTextView;
import ben.dnd8.com.widgets.SubjectiveQuestionIndex;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SubjectiveTestActivity extends AbsTestActivity implements SelectableTextView.ActionListener {
    /**
     * Fallback maximum answer length, used when mAnswerWordLimits holds no entry for the current
     * question index.
     */
    private static final int DEFAULT_ANSWER_LENGTH_LIMIT = 500;

    /**
     * Delay in milliseconds between timer ticks; each tick adds one second to mReadQuestionTime.
     */
    private static final int TIMER_INTERVAL = 1000;
    /**
     * Request code for the RECORD_AUDIO permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;
    private TabLayout mAnswerIndexList;
    /**
     * Answers keyed by zero-based question index, the same index used by mQuestions, the tab ids,
     * mAnswerWordLimits and mQuestionIDs; setAnswer stores an empty string for an unanswered
     * question.
     */
    private final Map<Integer, String> mAnswers = new HashMap<>();
    /**
     * Question descriptions in the order the server returned them, indexed like mAnswers.
     */
    private final ArrayList<String> mQuestions = new ArrayList<>();
    private int mExamID;
    private TextView mAnswerView;
    private SelectableTextView mTestQuestionView;
    /**
     * Index of the question shown in the answer sheet; setAnswer, startAnswer and the OCR and ASR
     * callbacks all read or write this slot.
     */
    private int mCurrentQuestionIndex = 0;
    private Handler mTimerHandler;
    private Runnable mTimerRunnable;
    /**
     * Seconds counted by the timer while the activity is resumed; passed to the result screen as
     * "time".
     */
    private int mReadQuestionTime = 0;
    private TextView mReadTimeView;
    private TextView mWordCountView;
    private SelectableTextView mTestContentView;
    private FullScreenLoading mLoadingDialog;
    /**
     * Per-question maximum answer length in characters, keyed by question index.
     */
    private final SparseIntArray mAnswerWordLimits = new SparseIntArray();
    /**
     * Server question IDs keyed by index; submitOnAnswerChange sends them with each answer, and
     * handIn uses their count as the number of questions.
     */
    private final SparseIntArray mQuestionIDs = new SparseIntArray();
    private View mContentScrollerView;
    private View mAnswerLayerScrollerView;
    private View mBtnCheckTips;
    private TextView mTestTitleView;
    private TextView mScoreView;
    /**
     * Collapsed height of the answer sheet in pixels, used by onSlide to size the content area.
     */
    private int mPeekHeight;
    /**
     * True while the full-screen answer layer is visible; onBack then closes the layer instead of
     * asking to quit, and OCR or ASR text is also appended to the layer input.
     */
    private boolean mAnsweringMode = false;
    private View mAnswerLayer;
    private SelectableTextView mAnswerLayerQuestionView;
    private EditText mAnswerLayerInput;
    private TextView mAnswerLayerWordCountView;
    private TextView mBtnStartAnswer;
    private TextView mAnswerLayerContentView;
    private TextView mBtnHandInTest;
    private View mAnswerSheet;
    private ActivityResultLauncher<Intent> mCameraLauncher;
    /**
     * Y position of the last ACTION_DOWN on the draggable content, the reference point for
     * resizing during ACTION_MOVE.
     */
    private float mDownY;
    /**
     * Starts as -1 when the intent lacks "test_id" and is replaced by the server's ID once the
     * detail loads.
     */
    private int mTestID;
    private View mContainer;
    /**
     * Smallest height, in pixels, the draggable content can be dragged down to.
     */
    private int mDraggableMinHeight;
    private String mTestName;
    /**
     * Position of this test and the total count from the intent, both defaulting to 1; only
     * getShareDesc reads them.
     */
    private int mTestIndex;
    private int mTestCount;

    @Override
    protected void onClickFeedback() {
        // Reads the current question's text, so it assumes questions have already been loaded.
        FeedbackActivity.feedbackTest(SubjectiveTestActivity.this,
                mTestID, mQuestions.get(mCurrentQuestionIndex));
    }

    @Override
    protected int getTestID() {
        return mTestID;
    }

    @Override
    protected int getExamID() {
        return mExamID;
    }

    @Override
    protected String getShareTitle() {
        return mTestName;
    }

    @Override
    protected String getShareDesc() {
        // With index 1 of 1 the text shows a plain count of 1; otherwise the position is shown,
        // for example index 2 of 5 gives "(2/5)".
        return mTestIndex == 1 && mTestCount == 1
                ? String.format(Locale.CHINA, "主观题 总共：%d道题目", 1)
                : String.format(Locale.CHINA, "主观题 总共：%s道题目", "(" + mTestIndex + "/" + mTestCount + ")");
    }

    @Override
    protected String getShareLink(int inviteCode) {
        // Builds the share URL from the current test ID and the given invite code.
        return String.format(Locale.CHINA,
                "https://share.example/templates/subjective.html?qid=%d&userShareCode=%d",
                mTestID, inviteCode);
    }

    @Override
    protected void onClickAddNoteButton() {
        // Starts from the cached note for this test so the editor opens with its existing content
        // and ID; ID 0 and empty content are used when there is none.
        NoteItem note = NoteHelper.getInstance().getNote(mTestID);
        setNoteData(mTestID, mExamID, mQuestions.get(mCurrentQuestionIndex),
                note != null ? note.getContent() : "",
                note != null ? note.getId() : 0
        );
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot set, inflate returns the container, so the lookups below search the
        // whole inflated layout.
        View view = inflater.inflate(R.layout.activity_subject_test_detail, container, true);

        mLoadingDialog = new FullScreenLoading(this, R.string.loading_questions, R.mipmap.loading_widow_man);
        // The loading window shows simulated progress until getTestDetail either stops the
        // simulation on success or dismisses it on failure.
        mLoadingDialog.startFakePercentage(2);

        mAnswerLayer = view.findViewById(R.id.answer_layer);
        mReadTimeView = view.findViewById(R.id.tv_read_question_time);
        mTestTitleView = view.findViewById(R.id.tv_test_title);
        mScoreView = view.findViewById(R.id.tv_score);

        view.findViewById(R.id.btn_header_first).setOnClickListener(v -> onClickAddNoteButton());
        view.findViewById(R.id.btn_header_forth).setOnClickListener(v -> onClickShare());
        mBtnCheckTips = view.findViewById(R.id.btn_header_third);
        mBtnCheckTips.setOnClickListener(v -> checkTips());
        ((ImageView) view.findViewById(R.id.btn_header_second)).setImageResource(R.mipmap.ic_feedback_test);
        view.findViewById(R.id.btn_header_second).setOnClickListener(v -> onClickFeedback());
        mTestContentView = view.findViewById(R.id.tv_subjective_test_question);
        mAnswerLayerContentView = view.findViewById(R.id.tv_answer_layer_title);
        mTestContentView.setListener(this);
        mAnswerLayerScrollerView = view.findViewById(R.id.answer_layer_content_scroller);
        mContainer = view.findViewById(R.id.container);
        mBtnStartAnswer = view.findViewById(R.id.btn_start_answer);
        mBtnStartAnswer.setOnClickListener(v -> startAnswer());
        mWordCountView = view.findViewById(R.id.tv_word_count);
        mAnswerLayerWordCountView = view.findViewById(R.id.tv_answer_layer_word_count);
        mContentScrollerView = view.findViewById(R.id.content_scroller);
        mBtnHandInTest = view.findViewById(R.id.btn_hand_in_test);
        mBtnHandInTest.setOnClickListener(v -> handIn());
        mAnswerLayerInput = view.findViewById(R.id.tv_answer_layer_answer);
        mAnswerLayerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters, not words, and treats a null Editable as zero.
                int length = s != null ? s.length() : 0;
                mAnswerLayerWordCountView.setText(String.format(Locale.CHINA, "%d个字", length));
            }
        });
        // Saving leaves answering mode, which copies the layer's text into the current answer and
        // submits it.
        view.findViewById(R.id.btn_save_answer).setOnClickListener(v -> quiteAnsweringMode());

        mAnswerSheet = view.findViewById(R.id.answer_sheet_container);
        mAnswerIndexList = mAnswerSheet.findViewById(R.id.answer_index_tab);
        mAnswerView = mAnswerSheet.findViewById(R.id.tv_subjective_answer);
        mAnswerView.setOnClickListener(v -> startAnswer());
        mTestQuestionView = mAnswerSheet.findViewById(R.id.tv_subjective_question);
        mTestQuestionView.setListener(this);
        mAnswerLayerQuestionView = view.findViewById(R.id.tv_answer_layer_question);
        mAnswerLayerQuestionView.setListener(this);

        mAnswerSheet.findViewById(R.id.btn_ocr).setOnClickListener(v -> callOCRActivity());
        mAnswerSheet.findViewById(R.id.btn_asr).setOnClickListener(v -> callASRWindow());
        findViewById(R.id.btn_answer_layer_ocr).setOnClickListener(v -> callOCRActivity());
        findViewById(R.id.btn_answer_layer_asr).setOnClickListener(v -> callASRWindow());
        // Bottom sheet behaviour of the answer sheet; its slide callback resizes the content
        // scroller above it.
        BottomSheetBehavior<View> sheetBehavior = BottomSheetBehavior.from(mAnswerSheet);

        mPeekHeight = getResources().getDimensionPixelSize(R.dimen.answer_sheet_peek_height);
        mDraggableMinHeight = getResources().getDimensionPixelSize(R.dimen.draggable_min_height);

        sheetBehavior.setPeekHeight(mPeekHeight);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            // Shrink the content area as the answer sheet is dragged up, keeping its scroll position
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Worked example: container 1000, sheet 600, peek 100 and offset 0.5 give 1000 -
                // 500 * 0.5 = 750 px. Offset 0 gives the full container height, offset 1 gives
                // container minus sheet plus peek. The scroll position is read before and restored
                // after the layout change.
                int scrollY = mContentScrollerView.getScrollY();
                int containerHeight = mContainer.getHeight();
                int sheetViewHeight = mAnswerSheet.getHeight();
                ViewGroup.LayoutParams params = mContentScrollerView.getLayoutParams();
                float height = containerHeight - (sheetViewHeight - mPeekHeight) * slideOffset;
                params.height = (int) height;
                mContentScrollerView.setLayoutParams(params);
                mContentScrollerView.setScrollY(scrollY);
            }
        });
        // Resize the draggable content by dragging, clamped between the minimum and the container height
        view.findViewById(R.id.draggable_content).setOnTouchListener((v, event) -> {
            // Consuming ACTION_DOWN is what lets this listener receive the following ACTION_MOVE
            // events.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownY = event.getY();
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = mAnswerLayerScrollerView.getScrollY();
                // Dragging upward, to a smaller y than the down point, grows the view: a height of
                // 400 with down at 50 and move at 20 gives 430.
                float height = v.getHeight() + (mDownY - event.getY());
                if (height < mDraggableMinHeight) {
                    height = mDraggableMinHeight;
                } else if (height > mContainer.getHeight()) {
                    height = mContainer.getHeight();
                }
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = (int) height;
                v.setLayoutParams(params);
                // Restores the answer layer's scroll offset, captured before the resize.
                mAnswerLayerScrollerView.setScrollY(scrollY);
                return true;
            }
            // Other actions such as ACTION_UP are left unconsumed.
            return false;
        });

        // The -1 defaults mark absent values: without an exam ID no detail is requested, and
        // without a test ID none is put into the request.
        mTestID = getIntent().getIntExtra("test_id", -1);
        mExamID = getIntent().getIntExtra("exam_id", -1);
        mTestIndex = getIntent().getIntExtra("test_index", 1);
        mTestCount = getIntent().getIntExtra("test_count", 1);
        mTestName = getIntent().getStringExtra("test_name");
        setTitle(TextUtils.isEmpty(mTestName) ? getString(R.string.title_answer) : mTestName);

        // registerForActivityResult has to be called before the activity is started;
        // callOCRActivity later launches OCRActivity through this launcher.
        mCameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    if (result.getResultCode() == RESULT_OK && data != null) {
                        // The "recognized" extra carries OCR text, which is appended to the
                        // current answer and submitted.
                        String recognized = data.getStringExtra("recognized");
                        setAnswer(mAnswers.get(mCurrentQuestionIndex) + recognized, true);
                        // In answering mode the layer input gets the same text, so a later save
                        // from the layer keeps it.
                        if (mAnsweringMode) {
                            mAnswerLayerInput.getText().append(recognized);
                        }
                    }

                });
        // Questions are requested only when an exam ID came with the intent.
        if (mExamID != -1) {
            getTestDetail();
        }
        hideFloatingButtons();
    }

    /**
     * Opens the tips screen with the current exam and test IDs; getTestDetail hides this button
     * when canCheckAnswer is 2.
     */
    private void checkTips() {
        Intent intent = new Intent(this, CheckSubjectiveTipsActivity.class);
        intent.putExtra("exam_id", mExamID);
        intent.putExtra("test_id", mTestID);
        startActivity(intent);
    }

    /**
     * Hides the layer, clears the mode flag, commits the layer text as the current answer with a
     * server submit, and then hides the keyboard using the input's window token.
     */
    private void quiteAnsweringMode() {
        mAnswerLayer.setVisibility(View.GONE);
        mAnsweringMode = false;
        setAnswer(mAnswerLayerInput.getText().toString(), true);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mAnswerLayerInput.getWindowToken(), 0);
    }

    /**
     * Sends the current test to the server's collection call; the response says whether the test
     * is now collected, and both the action icon and the analytics event name follow that value.
     */
    private void addCollection() {
        AddCollectionRequestParam param = new AddCollectionRequestParam();
        param.setQuestionID(mTestID);
        param.setExamID(mExamID);
        ApiClient.get(this).addCollection(param).enqueue(
                new HttpCallback<AddToCollectionResponse>(this) {
                    @Override
                    public void onSuccess(AddToCollectionResponse response) {
                        setFavouriteStatus(response.isCollection());
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", mTestID);
                        MobclickAgent.onEventObject(SubjectiveTestActivity.this,
                                response.isCollection() ? "add_collection" : "remove_collection", map);
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        // On failure the icon is reset to the not-collected state.
                        setFavouriteStatus(false);
                        return false;
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onBackClick() {
        onBack();
    }

    /**
     * Shared by the system back key and the toolbar back button. In answering mode the first back
     * only closes the answer layer; otherwise the user chooses to save or discard progress.
     */
    private void onBack() {
        if (mAnsweringMode) {
            quiteAnsweringMode();
            return;
        }
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.alert_quit_while_answering)
                .setPositiveButton(
                        getString(R.string.save),
                        (dialog, which) -> saveCurrentProcess()
                )
                .setNegativeButton(
                        getString(R.string.do_not_save),
                        (dialog, which) -> deleteCurrentProcess()
                ).create();
        alertDialog.show();
        // AlertDialog buttons exist only after show, so the colours are set afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Color.parseColor("#387DCE"));
    }

    /**
     * Logs a quit event and asks the server to delete this exam's progress. On success it returns
     * answer_status 0 with the test ID to the caller; on error the activity finishes without
     * setting a result.
     */
    private void deleteCurrentProcess() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        MobclickAgent.onEventObject(this, "quit_test", map);
        ExamIdParam param = new ExamIdParam();
        param.setExamID(mExamID);
        ApiClient.get(this).deleteCurrentExam(param).enqueue(
                new HttpCallback<CommonResponse>(this) {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        Intent intent = new Intent();
                        intent.putExtra("answer_status", 0);
                        intent.putExtra("test_id", mTestID);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        finish();
                        return false;
                    }
                }
        );
    }

    /**
     * Saves progress on the server and returns answer_status 1 with both IDs. When every answer is
     * empty it skips the request and returns answer_status 0 instead. On a save error the activity
     * stays open.
     */
    private void saveCurrentProcess() {
        ExamIdParam param = new ExamIdParam();
        param.setExamID(mExamID);
        param.setTestID(mTestID);

        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        MobclickAgent.onEventObject(this, "save_test", map);

        boolean hasAnswered = false;
        // Walks indexes 0 to size - 1, matching the consecutive keys that addQuestions stores.
        for (int i = 0; i < mAnswers.size(); i++) {
            if (!TextUtils.isEmpty(mAnswers.get(i))) {
                hasAnswered = true;
                break;
            }
        }
        if (!hasAnswered) {
            Intent intent = new Intent();
            intent.putExtra("answer_status", 0);
            intent.putExtra("test_id", mTestID);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        ApiClient.get(this).saveCurrentExam(param).enqueue(
                new HttpCallback<CommonResponse>(this) {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        Toast.makeText(SubjectiveTestActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("answer_status", 1);
                        intent.putExtra("test_id", mTestID);
                        intent.putExtra("exam_id", mExamID);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                }
        );
    }

    /**
     * Opens the full-screen answer layer prefilled with the current question and its stored
     * answer; quiteAnsweringMode later commits the edited text.
     */
    private void startAnswer() {
        String question = mQuestions.get(mCurrentQuestionIndex);
        String answer = mAnswers.get(mCurrentQuestionIndex);
        mAnswerLayer.setVisibility(View.VISIBLE);
        mAnswerLayerInput.setText(answer);
        mAnswerLayerQuestionView.setText(question);
        mAnsweringMode = true;
    }

    /**
     * Each tick adds one second, shows the total as minutes and seconds, and schedules itself
     * again. For example, 125 seconds shows 02:05; minutes are not capped, so 3600 seconds shows
     * 60:00.
     */
    private Runnable getRunnable() {
        return () -> {
            mReadQuestionTime++;
            String content = String.format(
                    Locale.CHINA, "做题计时 %02d:%02d",
                    mReadQuestionTime / 60, mReadQuestionTime % 60
            );
            mReadTimeView.setText(content);
            mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler and runnable are created once and reused, so onPause can remove the same
        // runnable instance that was posted.
        if (mTimerHandler == null) {
            mTimerHandler = new Handler();
        }
        if (mTimerRunnable == null) {
            mTimerRunnable = getRunnable();
        }
        // Each resume posts one tick and onPause removes the pending one, so time is counted only
        // while the screen is in the foreground.
        mTimerHandler.postDelayed(mTimerRunnable, TIMER_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(mTimerRunnable);
        }
    }

    /**
     * With the microphone permission granted, opens the speech input window, whose text is
     * appended to the current answer and submitted exactly like OCR text. Without it, the
     * permission is requested and onRequestPermissionsResult calls this method again once it is
     * granted.
     */
    private void callASRWindow() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            AsrInputWindow window = new AsrInputWindow(this);
            window.setListener(text -> {
                setAnswer(mAnswers.get(mCurrentQuestionIndex) + text, true);
                if (mAnsweringMode) {
                    mAnswerLayerInput.getText().append(text);
                }
            });
            window.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission was requested.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callASRWindow();
        }
    }

    private void callOCRActivity() {
        Intent intent = new Intent();
        intent.setClass(this, OCRActivity.class);
        mCameraLauncher.launch(intent);
    }

    /**
     * Requests the test detail for the current exam, adding the test ID only when the intent
     * carried one.
     */
    private void getTestDetail() {
        SubjectiveDetailRequestParam param = new SubjectiveDetailRequestParam();
        if (mTestID != -1) {
            param.setId(mTestID);
        }
        param.setExamID(mExamID);

        HttpCallback<SubjectiveTestDetailResponse> callback = new HttpCallback<SubjectiveTestDetailResponse>(SubjectiveTestActivity.this) {
            @Override
            public void onSuccess(SubjectiveTestDetailResponse subjectiveTestDetailResponse) {
                Map<String, Object> map = new HashMap<>();
                map.put("type", 2);
                MobclickAgent.onEventObject(SubjectiveTestActivity.this, "start_test", map);

                // On success the server's exam and test IDs replace the intent values, and the
                // header, score and passage are filled. A null body or an empty question list
                // dismisses the loading window, shows an error and finishes the activity.
                SubjectiveTestBase data = subjectiveTestDetailResponse.getData();
                if (data != null) {
                    mExamID = data.getExamID();
                    mTestID = data.getId();

                    mScoreView.setText(String.format(Locale.CHINA, "%s分",
                            ScoreHelper.getScore(data.getScore())));

                    mTestTitleView.setText(String.format(Locale.CHINA, "%s   %s", data.getType(), data.getYearOfQuestion()));
                    mTestContentView.setText(data.getDetailContent());
                    mAnswerLayerContentView.setText(data.getDetailContent());

                    if (data.getQuestions() != null && data.getQuestions().length != 0) {
                        addQuestions(data.getQuestions());
                        setFavouriteStatus(data.getIsCollection() == 1);
                        // A canCheckAnswer value of 2 hides the tips button; any other value shows
                        // it.
                        if (data.getCanCheckAnswer() == 2) {
                            mBtnCheckTips.setVisibility(View.INVISIBLE);
                        } else {
                            mBtnCheckTips.setVisibility(View.VISIBLE);
                        }
                        // Caches the server's note for this test so that the add-note flows start
                        // from it.
                        NoteHelper.getInstance().setNote(mTestID, data.getNote());
                        mLoadingDialog.stopFaking();
                        return;
                    }
                }
                mLoadingDialog.dismiss();
                Toast.makeText(SubjectiveTestActivity.this, R.string.load_questions_error, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                mLoadingDialog.dismiss();
                finish();
                return false;
            }
        };
        ApiClient.get(this).getSubjectiveDetail(param).enqueue(callback);
    }

    private void setFavouriteStatus(boolean inFavourite) {
        setActionButtonIcon(inFavourite ? R.mipmap.ic_add_collection : R.mipmap.ic_in_collection);
    }

    /**
     * Tab labels are 1-based, so question index 0 shows as 1; each tab starts unselected.
     */
    private SubjectiveQuestionIndex getAnswerIndexView(int index) {
        SubjectiveQuestionIndex view = new SubjectiveQuestionIndex(this);
        view.setIndex(index + 1);
        view.setSelected(false);
        return view;
    }

    /**
     * For each question, adds a tab whose id is its index, stores the description, limit, ID and
     * saved answer under that index, and marks the tab answered or not. Selecting a tab makes its
     * id the current index and shows that question and answer without submitting.
     */
    private void addQuestions(SubjectiveQuestion[] questions) {
        for (int i = 0; i < questions.length; i++) {
            SubjectiveQuestionIndex tab = getAnswerIndexView(i);
            mAnswerIndexList.addTab(mAnswerIndexList.newTab().setCustomView(tab).setId(i));
            mAnswerIndexList.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        view.setSelected(true);
                    }
                    mCurrentQuestionIndex = tab.getId();
                    mTestQuestionView.setText(mQuestions.get(mCurrentQuestionIndex));
                    setAnswer(mAnswers.get(mCurrentQuestionIndex), false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        view.setSelected(false);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            mQuestions.add(questions[i].getDescription());
            mAnswerWordLimits.put(i, questions[i].getAnswerLimit());
            mQuestionIDs.put(i, questions[i].getId());
            mAnswers.put(i, questions[i].getUserAnswer());
            // The tab at index i was just added, so its answered mark can be set here.
            setQuestionAnsweredStatus(i, !TextUtils.isEmpty(mAnswers.get(i)));
        }

        // TabLayout auto-selects the first tab it receives, before any listener exists, so
        // selecting it again does not fire onTabSelected; the next two lines show question 0
        // explicitly.
        TabLayout.Tab tab = mAnswerIndexList.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
        mTestQuestionView.setText(mQuestions.get(0));
        setAnswer(mAnswers.get(0), false);
    }

    /**
     * Null or empty input stores an empty string and shows the hint in grey. Otherwise the text is
     * cut to the question's limit, stored and shown in dark text: with a limit of 300, a
     * 350-character answer keeps its first 300 characters. needSubmit is false when an answer is
     * only being displayed.
     */
    private void setAnswer(String answer, boolean needSubmit) {
        if (TextUtils.isEmpty(answer)) {
            mAnswerView.setTextColor(Color.parseColor("#B2B2B2"));
            mAnswerView.setText(R.string.answer_hint);
            mAnswers.put(mCurrentQuestionIndex, "");
            setQuestionAnsweredStatus(mCurrentQuestionIndex, false);
            mBtnStartAnswer.setText(R.string.text_start_answer);
        } else {
            // The comparison falls back to 500 when no limit is stored for the current index.
            if (answer.length() > mAnswerWordLimits.get(mCurrentQuestionIndex, DEFAULT_ANSWER_LENGTH_LIMIT)) {
                answer = answer.substring(0, mAnswerWordLimits.get(mCurrentQuestionIndex));
            }
            mAnswerView.setTextColor(Color.parseColor("#333333"));
            mAnswerView.setText(answer);
            mAnswers.put(mCurrentQuestionIndex, answer);
            setQuestionAnsweredStatus(mCurrentQuestionIndex, true);
            mBtnStartAnswer.setText(R.string.edit_answer);
        }
        // updateTextCount reads the stored answer, so it has to run after the put above.
        updateTextCount();
        if (needSubmit) {
            submitOnAnswerChange();
        }
    }

    /**
     * Shows the character count of the stored answer for the current question, treating null as 0.
     */
    private void updateTextCount() {
        String answer = mAnswers.get(mCurrentQuestionIndex);
        int length = answer != null ? answer.length() : 0;
        mWordCountView.setText(String.format(Locale.CHINA, "%d个字", length));
    }

    /**
     * Does nothing when the index has no tab or the tab has no custom view.
     */
    private void setQuestionAnsweredStatus(int questionIndex, boolean answered) {
        TabLayout.Tab tab = mAnswerIndexList.getTabAt(questionIndex);
        if (tab != null) {
            SubjectiveQuestionIndex view = (SubjectiveQuestionIndex) tab.getCustomView();
            if (view != null) {
                view.setAnswered(answered);
            }
        }
    }

    /**
     * Sends every non-empty answer, in index order, with its question ID, not just the one that
     * changed. No request is made when all answers are empty, and the response is not used.
     */
    private void submitOnAnswerChange() {
        SubmitSubjectiveTestParam param = new SubmitSubjectiveTestParam();
        param.setExamID(mExamID);
        param.setTestID(mTestID);

        List<SubjectiveQuestionSubmit> questions = new ArrayList<>();
        for (int i = 0; i < mAnswers.size(); i++) {
            if (!TextUtils.isEmpty(mAnswers.get(i))) {
                SubjectiveQuestionSubmit questionSubmit = new SubjectiveQuestionSubmit();
                questionSubmit.setAnswer(mAnswers.get(i));
                questionSubmit.setQuestionID(mQuestionIDs.get(i));
                questions.add(questionSubmit);
            }
        }
        if (questions.size() == 0) {
            return;
        }
        param.setQuestions(questions.toArray(new SubjectiveQuestionSubmit[0]));
        ApiClient.get(this).submitSubjectiveTest(param).enqueue(
                new HttpCallback<CommonResponse>(this) {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                }
        );
    }

    /**
     * Counts non-empty answers. With none, it asks for confirmation; with some missing, the
     * message gives the number left, so 5 questions with 3 answered reports 2. With all answered
     * it submits directly.
     */
    private void handIn() {
        int count = 0;
        for (int k : mAnswers.keySet()) {
            if (!TextUtils.isEmpty(mAnswers.get(k))) {
                count++;
            }
        }
        if (count == 0) {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.alert_no_question_answered)
                    .setPositiveButton(
                            getString(R.string.confirm),
                            (dialog, which) -> submitTest()
                    )
                    .setNegativeButton(getString(R.string.think_again), (dialog, which) -> dialog.dismiss())
                    .create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(Color.parseColor("#387DCE"));
            return;
        }
        if (count < mQuestionIDs.size()) {
            String msg = "您还有" + (mQuestionIDs.size() - count) + "个问题没有回答，这会影响您的得分，确定现在交卷吗？";
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                    .setMessage(msg)
                    .setPositiveButton(
                            getString(R.string.confirm),
                            (dialog, which) -> submitTest()
                    )
                    .setNegativeButton(
                            getString(R.string.think_again), (dialog, which) -> dialog.dismiss()
                    )
                    .create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(Color.parseColor("#387DCE"));
            return;
        }
        submitTest();
    }

    /**
     * The toolbar action icon toggles the collection state through the server.
     */
    @Override
    protected void onActionIconClick() {
        addCollection();
    }

    /**
     * The same intent serves as the result for the caller, with answer_status 2, and as the launch
     * intent for the result screen, which receives the passage text and the elapsed seconds; this
     * screen then finishes.
     */
    private void submitTest() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        MobclickAgent.onEventObject(this, "hand_in_test", map);
        Intent intent = new Intent();
        intent.setClass(this, SubjectiveTestResultActivity.class);
        intent.putExtra("test_id", mTestID);
        intent.putExtra("exam_id", mExamID);
        intent.putExtra("answer_status", 2);
        intent.putExtra("content", mTestContentView.getText().toString());
        intent.putExtra("time", mReadQuestionTime);
        setResult(RESULT_OK, intent);
        startActivity(intent);
        finish();
    }

    /**
     * Text chosen in a selectable view is appended on a new line after any existing note content
     * before the note editor opens.
     */
    @Override
    public void onAddToNotebook(String text) {
        NoteItem note = NoteHelper.getInstance().getNote(mTestID);
        setNoteData(mTestID, mExamID, mQuestions.get(mCurrentQuestionIndex),
                (note != null ? note.getContent() + "\n" : "") + text,
                note != null ? note.getId() : 0);
    }

    /**
     * Updates the cached note, creating one if absent, so later note actions start from the saved
     * ID and content.
     */
    @Override
    protected void onAddNoteSuccess(int noteID, String content) {
        super.onAddNoteSuccess(noteID, content);
        NoteItem item = NoteHelper.getInstance().getNote(mTestID);
        if (item == null) {
            item = new NoteItem();
        }
        item.setID(noteID);
        item.setContent(content);
        NoteHelper.getInstance().setNote(mTestID, item);
    }

    @Override
    public boolean onCopy(String text) {
        return false;
    }
}
