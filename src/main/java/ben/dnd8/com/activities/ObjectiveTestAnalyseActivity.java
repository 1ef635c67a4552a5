/*
 * Shows the analysis of one or more objective test questions in a swipeable ViewPager2, with one
 * page per question ID. getView reads the intent extras and builds the ordered list of question
 * IDs, either from the answer-sheet entries or from a single question_id. It then installs the
 * adapter and calls queryData, which picks one of three requests based on whether an exam ID is
 * set and how many IDs there are. Response bodies are appended to the inner adapter, and each page
 * reports its loaded item back through onDataReady into mItems. Most overrides find the current
 * question by indexing mQuestionIDs with the pager position, then read mItems or the note cache.
 */
package ben.dnd8.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.ObjectiveTestAnalyseView;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.NoteHelper;
import ben.dnd8.com.parcelables.AnswerSheetParcelable;
import ben.dnd8.com.serielizables.IDRequestParam;
import ben.dnd8.com.serielizables.MultiIDRequestParam;
import ben.dnd8.com.serielizables.NoteItem;
import ben.dnd8.com.serielizables.ObjectiveAnalyseBatchResponse;
import ben.dnd8.com.serielizables.objective.AnalyseObjectiveParam;
import ben.dnd8.com.serielizables.objective.ObjectiveAnalyseBatchItem;
import ben.dnd8.com.serielizables.objective.ObjectiveAnalyseBody;
import ben.dnd8.com.serielizables.objective.ObjectiveAnalyseResponse;
import ben.dnd8.com.serielizables.objective.ObjectiveTestItem;
import ben.dnd8.com.widgets.FullScreenLoading;
import ben.dnd8.com.widgets.ObjectiveTestAnswerSheet;
import ben.dnd8.com.widgets.SelectableTextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ObjectiveTestAnalyseActivity extends AbsTestActivity implements SelectableTextView.ActionListener,
        ObjectiveTestAnswerSheet.ItemClickListener, ObjectiveTestAnalyseView.DataListener,
        ObjectiveTestAnalyseView.ButtonListener {

    private int mQuestionID;
    private int mExamID;
    private int mDefaultShowID;
    private ViewPager2 mPager;
    private ObjectiveAnalyseFragmentAdapter mAdapter;
    private FullScreenLoading mDialog;
    private String mTitle;
    private String mSubjectName;
    private String mTestName;
    /**
     * Loaded question data, filled only by onDataReady and read by the current page's question ID.
     * A page that has not reported yet gives null here, and each reader checks for that before
     * use.
     */
    private final Map<Integer, ObjectiveTestItem> mItems = new HashMap<>();
    /**
     * Question IDs in page order. Binding pairs mQuestionIDs.get(position) with the adapter's body
     * at the same position, so the two lists are expected to line up index by index.
     */
    private final List<Integer> mQuestionIDs = new ArrayList<>();
    private ObjectiveTestAnswerSheet mAnswerSheet;
    /**
     * True only when answer-sheet entries were passed in. It enables the answer-sheet icon and the
     * (n/total) title on page change, and is handed to each page's setIsLast.
     */
    private boolean mResultMode = false;

    /**
     * Optional user_answer extra. It is sent with the single-question exam request and applied to
     * every bound page when it is non-empty.
     */
    private String mUserAnswer;

    @Override
    protected void onClickFeedback() {
        FeedbackActivity.feedbackTest(this, mQuestionIDs.get(mPager.getCurrentItem()), mTitle);
    }

    @Override
    protected int getTestID() {
        // Returns 0 until the current page has delivered its data through onDataReady.
        ObjectiveTestItem item = mItems.get(mQuestionIDs.get(mPager.getCurrentItem()));
        return item != null ? item.getId() : 0;
    }

    @Override
    protected int getExamID() {
        return mExamID;
    }

    @Override
    protected String getShareTitle() {
        ObjectiveTestItem item = mItems.get(mQuestionIDs.get(mPager.getCurrentItem()));
        return item != null ? item.getTitle() : "";
    }

    @Override
    protected String getShareDesc() {
        ObjectiveTestItem item = mItems.get(mQuestionIDs.get(mPager.getCurrentItem()));
        if (item != null) {
            // Joins year, type and question type with a middle dot. Unlike getShareTitle, this
            // returns null rather than an empty string when the page has no data yet.
            return item.getYear() + " \u00b7 " + item.getType() + " \u00b7 " + item.getQuestionType();
        }
        return null;
    }

    @Override
    protected String getShareLink(int inviteCode) {
        // Locale.CHINA only fixes how the three %d values are formatted. The question ID part is 0
        // if the current page has not loaded.
        return String.format(Locale.CHINA,
                "https://share.example/index/hfive/index?qid=%d&userShareCode=%d&examId=%d",
                getTestID(), inviteCode, mExamID);
    }

    @Override
    protected void onClickAddNoteButton() {
        ObjectiveTestItem item = mItems.get(mQuestionIDs.get(mPager.getCurrentItem()));
        if (item == null) return;
        String title = item.getTitle();
        // An existing cached note is passed so the editor opens with its content and ID. Empty
        // content and ID 0 are passed when no note exists.
        NoteItem note = NoteHelper.getInstance().getNote(item.getId());
        setNoteData(item.getId(), mExamID, title,
                note == null ? "" : note.getContent(),
                note == null ? 0 : note.getId());
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup group) {
        // The loading dialog starts fake progress before anything loads. The first successful
        // response or the first onDataReady call stops it.
        mDialog = new FullScreenLoading(this, R.string.checking_analyse, R.mipmap.loading_window_girl);
        mDialog.startFakePercentage();
        inflater.inflate(R.layout.activity_objective_test_analyse, group, true);
        // The -1 defaults mean the extra is absent. An exam ID of -1 selects the no-exam request
        // in queryData.
        mQuestionID = getIntent().getIntExtra("question_id", -1);
        mExamID = getIntent().getIntExtra("exam_id", -1);
        mTitle = getIntent().getStringExtra("title");
        mDefaultShowID = getIntent().getIntExtra("default_id", -1);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.check_analyse);
        }
        // Answer-sheet entries take precedence: their IDs become the page order, the first one
        // replaces question_id, and result mode turns on. Otherwise a valid question_id gives a
        // single page. With neither, the list stays empty.
        ArrayList<AnswerSheetParcelable> sheetEntries = getIntent().getParcelableArrayListExtra("index_map");
        if (sheetEntries != null && !sheetEntries.isEmpty()) {
            setActionButtonIcon(R.mipmap.ic_answer_sheet);
            mAnswerSheet = new ObjectiveTestAnswerSheet(this);
            mAnswerSheet.setIndexData(sheetEntries);
            for (AnswerSheetParcelable parcelable : sheetEntries) {
                mQuestionIDs.add(parcelable.getId());
            }
            mAnswerSheet.setListener(this);
            mQuestionID = sheetEntries.get(0).getId();
            mResultMode = true;
        } else if (mQuestionID != -1) {
            mQuestionIDs.add(mQuestionID);
        }
        mUserAnswer = getIntent().getStringExtra("user_answer");
        mPager = findViewById(R.id.pager);
        mAdapter = new ObjectiveAnalyseFragmentAdapter();
        mPager.setAdapter(mAdapter);
        // The initial title carries a position counter, for example "(1/5)" for five sheet
        // entries. onPageSelected shows the counter again only in result mode.
        setTitle(mTitle + String.format(Locale.CHINA, "(%d/%d)", mPager.getCurrentItem() + 1, mQuestionIDs.size()));
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mResultMode) {
                    setTitle(mTitle + String.format(Locale.CHINA, "(%d/%d)", mPager.getCurrentItem() + 1, mQuestionIDs.size()));
                } else {
                    setTitle(mTitle);
                }
                // ViewPager2 hosts its pages in an inner RecyclerView at child 0
                RecyclerView.ViewHolder holder = ((RecyclerView) mPager.getChildAt(0)).findViewHolderForAdapterPosition(position);
                // The holder is null when the selected page has no laid-out view yet. Otherwise
                // its scroll is reset so the newly selected page starts from the top.
                if (holder != null) {
                    ((ObjectiveTestAnalyseView) holder.itemView).resetScroll();
                }
                ObjectiveTestItem item = mItems.get(mQuestionIDs.get(mPager.getCurrentItem()));
                if (item != null) {
                   // The names are replaced only when both subject and category are non-empty, so
                   // a page lacking either keeps the previous page's names.
                   if (!TextUtils.isEmpty(item.getSubject()) && !TextUtils.isEmpty(item.getCategory())) {
                       mSubjectName = item.getSubject();
                       mTestName = item.getCategory();
                       Log.e("ObjectiveTest"," subject :" + mSubjectName + " -> " + mTestName);
                   }
                }
            }
        });
        // Must run last, because its callbacks append to mAdapter and the request choice depends
        // on mQuestionIDs and mExamID set above.
        queryData();
    }

    @Override
    protected void onActionIconClick() {
        // The answer sheet exists only in result mode, so the action icon does nothing otherwise.
        if (mAnswerSheet != null) {
            mAnswerSheet.show();
        }
    }

    @Override
    public void onAddToNotebook(String quote) {
        NoteItem item = NoteHelper.getInstance().getNote(mQuestionIDs.get(mPager.getCurrentItem()));
        // The selected quote is appended on a new line after the cached note's content, or used
        // alone when no note is cached. For example, content "a" plus quote "b" gives "a\nb".
        setNoteData(mQuestionIDs.get(mPager.getCurrentItem()), mExamID, mTitle, (item == null ? "" : item.getContent() + "\n") + quote, item == null ? 0 : item.getId());
    }

    @Override
    public boolean onCopy(String select) {
        return false;
    }

    @Override
    protected void onAddNoteSuccess(int id, String content) {
        super.onAddNoteSuccess(id, content);
        int questionID = mQuestionIDs.get(mPager.getCurrentItem());
        // Updates the cached note for the current question so later note edits start from the
        // saved content and ID. A new NoteItem is created when none was cached.
        NoteItem item = NoteHelper.getInstance().getNote(questionID);
        if (item == null) {
            item = new NoteItem();
        }
        item.setID(id);
        item.setContent(content);
        NoteHelper.getInstance().setNote(questionID, item);
    }

    @Override
    public void onItemClick(int id) {
        // Linear search for the page showing this ID, comparing the unboxed value. An ID not in
        // the list leaves the current page unchanged.
        int pagePos = -1;
        for (int i = 0; i < mQuestionIDs.size(); i++) {
            if (mQuestionIDs.get(i) != id) continue;
            pagePos = i;
            break;
        }
        if (pagePos != -1) {
            mPager.setCurrentItem(pagePos);
        }
    }

    @Override
    public void onDataReady(int id, ObjectiveTestItem item) {
        // The first page to report its data stops the fake progress, if the dialog is still
        // showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.stopFaking();
        }
        mItems.put(id, item);
    }

    @Override
    public void onClickHandIn() {

    }

    @Override
    public void onClickButton(int type) {
        // Button codes: 1 opens AskQuestionActivity for the current item, 2 moves to the next page
        // unless this is the last one, and 3 closes this screen.
        if (type == 1) {
            ObjectiveTestItem item = mItems.get(mQuestionIDs.get(mPager.getCurrentItem()));
            if (item == null) return;
            Intent intent = new Intent(this, AskQuestionActivity.class);
            intent.putExtra("question_id", item.getId());
            intent.putExtra("content", item.getTitle());
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (type == 2) {
            if (mPager.getCurrentItem() < mQuestionIDs.size() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        } else if (type == 3){
            if (mAnswerSheet != null) {
                mAnswerSheet.dismiss();
            }
            Intent intent = new Intent();
            intent.putExtra("should_close", true);
            // Returns RESULT_OK with should_close=true to the activity that started this one.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void queryData() {
        Map<String,Object> params =new HashMap<>();
        params.put("type", 1);
        // Logs an analytics event with type 1 each time analysis data is requested.
        MobclickAgent.onEventObject(this,"check_tips",params);
        // Shared by both single-question requests. On success it adds the body as one page,
        // records the subject and category names, and caches the body's note under its ID. On
        // error it dismisses the dialog and closes the screen.
        HttpCallback<ObjectiveAnalyseResponse> callback = new HttpCallback<ObjectiveAnalyseResponse>(this) {
            @Override
            public void onSuccess(ObjectiveAnalyseResponse response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.stopFaking();
                }
                mAdapter.addData(response.getBody());
                mSubjectName =  response.getBody().getSubject().getName();
                mTestName = response.getBody().getCategory().getName();
                NoteHelper.getInstance().setNote(response.getBody().getId(),response.getBody().getNote());
            }

            @Override
            public boolean onError(int code, String message) {
                mDialog.dismiss();
                finish();
                return false;
            }
        };
        // Without an exam ID, only mQuestionID is requested, even when several sheet IDs exist.
        // With an exam ID, a single ID is sent together with the user answer, and several IDs
        // share one batch request. An empty list with an exam ID sends no request.
        if (mExamID == -1) {
            IDRequestParam param = new IDRequestParam();
            param.setId(mQuestionID);
            ApiClient.get(ObjectiveTestAnalyseActivity.this)
                    .checkObjectiveTipsWithoutExam(param)
                    .enqueue(callback);
        } else if (mQuestionIDs.size() == 1){
            AnalyseObjectiveParam param = new AnalyseObjectiveParam();

            param.setId(mQuestionIDs.get(0));
            param.setExamID(mExamID);
            param.setUserAnswer(mUserAnswer);
            ApiClient.get(ObjectiveTestAnalyseActivity.this)
                    .checkObjectiveTestTips(param)
                    .enqueue(callback);
        } else if (mQuestionIDs.size() > 1) {
            MultiIDRequestParam param = new MultiIDRequestParam();
            param.setExamID(mExamID);
            // Joins the IDs with commas and drops the trailing comma, so [12, 15, 20] becomes
            // "12,15,20". The list has at least two IDs in this branch.
            StringBuilder builder = new StringBuilder();
            for (Integer i : mQuestionIDs) {
                builder.append(i).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            param.setIds(builder.toString());
            ApiClient.get(this)
                    .getObjectiveAnalyseByIds(param)
                    .enqueue(new HttpCallback<ObjectiveAnalyseBatchResponse>(this) {
                        @Override
                        public void onSuccess(ObjectiveAnalyseBatchResponse response) {
                            List<ObjectiveAnalyseBody> all = new ArrayList<>();
                            // Tracks the position of the body whose ID equals default_id. It stays
                            // 0 when none matches or default_id is -1, and a later duplicate match
                            // would overwrite an earlier one.
                            int defaultPosition = 0;
                            int i = 0;
                            for (ObjectiveAnalyseBatchItem item : response.getItems()) {
                                ObjectiveAnalyseBody body = item.getBody();
                                all.add(body);
                                // Caches every body's note under its ID, so note actions work on
                                // any page without another request.
                                NoteHelper.getInstance().setNote(body.getId(), body.getNote());
                                if(body.getId() == mDefaultShowID) {
                                    defaultPosition = i;
                                }
                                i++;
                            }
                            // All pages are inserted in one call before the jump, so the target
                            // position already exists.
                            mAdapter.addData(all.toArray(new ObjectiveAnalyseBody[0]));
                            // Jumps without animation, and only when the default is not already
                            // the first page.
                            if (defaultPosition != 0) {
                                mPager.setCurrentItem(defaultPosition,false);
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.stopFaking();
                            }
                        }

                        @Override
                        public boolean onError(int code, String message) {
                            mDialog.dismiss();
                            finish();
                            return false;
                        }
                    });
        }
    }

    private class ObjectiveAnalyseFragmentAdapter extends RecyclerView.Adapter<ObjectiveAnalyseViewHolder> {
        List<ObjectiveAnalyseBody> mData = new ArrayList<>();

        public void addData(ObjectiveAnalyseBody... data) {
            // Notifies only the newly appended range. For example, with one item present, adding
            // three notifies an insert at position 1 with count 3.
            int start = mData.size();
            mData.addAll(Arrays.asList(data));
            notifyItemRangeInserted(start, data.length);
        }

        @NonNull
        @Override
        public ObjectiveAnalyseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_test_analyse_view_holder, parent, false);
            return new ObjectiveAnalyseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ObjectiveAnalyseViewHolder holder, int position) {
            // isLast is true only for the final loaded body. The question ID comes from
            // mQuestionIDs at the same position.
            holder.setData(mQuestionIDs.get(position), mData.get(position), position == mData.size() - 1);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private class ObjectiveAnalyseViewHolder extends RecyclerView.ViewHolder {
        ObjectiveTestAnalyseView view;

        public ObjectiveAnalyseViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.analyse_view);
        }

        public void setData(int id, ObjectiveAnalyseBody data, boolean isLast) {
            // The listeners and data are set on every bind, because RecyclerView reuses holders
            // for other positions.
            view.setTextActionListener(ObjectiveTestAnalyseActivity.this);
            view.setButtonListener(ObjectiveTestAnalyseActivity.this);
            view.setDataListener(ObjectiveTestAnalyseActivity.this);
            view.setIDs(mExamID, id);
            view.setData(data);
            view.setIsLast(mResultMode, isLast);
            // The user answer is applied only when one was supplied.
            if (!TextUtils.isEmpty(mUserAnswer)) {
                view.setUserAnswer(mUserAnswer);
            }
        }
    }
}
