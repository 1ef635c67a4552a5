/*
 * Base screen that wraps a subclass's content with a drawer for writing a note about a question,
 * plus floating buttons for adding a note, sharing and feedback. Subclasses fill the content area
 * and call setNoteData to load a question and open the drawer. The save button then creates the
 * note on the server if no note id is known, or edits the existing note otherwise. After a
 * successful save, the note id and text are set as the activity result.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AddNoteResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.EditNoteParam;
import ben.dnd8.com.serielizables.SaveNoteParam;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

abstract public class AddNotebookActivity extends CommonActivity {

    /**
     * Upper bound on note length in characters. The input filter enforces it, and the counter
     * shows it as the denominator.
     */
    private static final int MAX_WORD_COUNT = 1000;

    private EditText mInput;
    private TextView mTitleView;
    private TextView mWordCountView;
    protected LinearLayout mButtonContainer;
    private View mAddNoteButton;
    private View mShareButton;
    private View mFeedbackButton;

    private DrawerLayout mDrawer;

    /**
     * Zero means the note does not exist on the server yet. saveNote uses this to choose between
     * create and edit.
     */
    private int mNoteID = 0;
    private int mQuestionID;
    private int mExamID;
    /**
     * Set once a save succeeds, for subclasses to check.
     */
    protected boolean mNoteEdited;
    private String mNoteContent;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.activity_add_notebook, container, true);

        mDrawer = contentView.findViewById(R.id.notebook_drawer);
        mTitleView = contentView.findViewById(R.id.tv_title);
        mInput = contentView.findViewById(R.id.note_edit_text);
        // The length filter caps the editor text at MAX_WORD_COUNT characters.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_WORD_COUNT)});
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against the cap; for example, three characters show
                // 3/1000. The view is looked up just below, but this runs only when the text
                // changes.
                mWordCountView.setText(String.format(Locale.CHINA, "%d/%d", s.length(), MAX_WORD_COUNT));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ignore
            }
        });
        mWordCountView = contentView.findViewById(R.id.tv_word_count);
        mButtonContainer = contentView.findViewById(R.id.btn_container);
        mAddNoteButton = contentView.findViewById(R.id.btn_float_take_note);
        mShareButton = contentView.findViewById(R.id.btn_float_share);
        mFeedbackButton = contentView.findViewById(R.id.btn_float_feedback);

        mAddNoteButton.setOnClickListener(v -> onClickAddNoteButton());
        mShareButton.setOnClickListener(v -> onClickShare());
        mFeedbackButton.setOnClickListener(v -> onClickFeedback());
        contentView.findViewById(R.id.btn_save).setOnClickListener(v -> saveNote());
        FrameLayout contentArea = contentView.findViewById(R.id.notebook_content_area);
        // The subclass inflates its own screen into the notebook content area.
        getView(inflater, contentArea);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void getView(LayoutInflater inflater, ViewGroup container);

    protected abstract void onClickAddNoteButton();

    protected abstract void onClickShare();

    protected abstract void onClickFeedback();

    private void showDrawer() {
        mDrawer.openDrawer(Gravity.RIGHT);
    }

    private void hideDrawer() {
        mDrawer.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Creates or updates the note depending on mNoteID. For example, with mNoteID 0 the text is
     * posted as a new note and the server returns an id such as 42. That id is stored, so the next
     * save edits note 42 instead of creating a second one.
     */
    protected void saveNote() {
        if (mNoteID == 0) {
            SaveNoteParam param = new SaveNoteParam();
            param.setContent(mInput.getText().toString());
            param.setQuestionID(mQuestionID);
            param.setExamID(mExamID);
            param.setTitle(mTitleView.getText().toString());
            ApiClient.get(this)
                    .saveNote(param)
                    .enqueue(new HttpCallback<AddNoteResponse>(this) {
                        @Override
                        public void onSuccess(AddNoteResponse response) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", mQuestionID);
                            MobclickAgent.onEventObject(
                                    AddNotebookActivity.this, "add_note", map);

                            Toast.makeText(AddNotebookActivity.this,
                                    R.string.save_note_success,
                                    Toast.LENGTH_SHORT)
                                    .show();
                            hideDrawer();

                            // Storing the returned id before onAddNoteSuccess makes the result
                            // carry the new id.
                            mNoteID = response.getId();
                            onAddNoteSuccess(mNoteID, param.getContent());

                        }

                        @Override
                        public boolean onError(int errCode, String errMsg) {
                            return false;
                        }
                    });
        } else {
            // An existing note is edited by id and content only; the title, question and exam are
            // not sent again.
            EditNoteParam param = new EditNoteParam();
            param.setId(mNoteID);
            param.setContent(mInput.getText().toString());
            ApiClient.get(this)
                    .editNote(param)
                    .enqueue(new HttpCallback<CommonResponse>(this) {
                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            MobclickAgent.onEvent(
                                    AddNotebookActivity.this,
                                    "edit_note");

                            Toast.makeText(AddNotebookActivity.this,
                                    R.string.save_note_success,
                                    Toast.LENGTH_SHORT)
                                    .show();
                            hideDrawer();
                            onAddNoteSuccess(mNoteID, param.getContent());
                        }

                        @Override
                        public boolean onError(int errCode, String errMsg) {
                            return false;
                        }
                    });
        }

    }

    /**
     * Marks the note as edited and sets an OK result with extras note_id and content, so the
     * starting activity can update its copy. The extra uses the field mNoteID, which both callers
     * have already set to noteID.
     */
    protected void onAddNoteSuccess(int noteID, String addedText) {
        mNoteEdited = true;
        mNoteContent = addedText;
        Intent data = new Intent();
        data.putExtra("note_id", mNoteID);
        data.putExtra("content", mNoteContent);
        setResult(RESULT_OK, data);
    }

    /**
     * Loads a question with no existing note, so the next save creates one.
     */
    protected void setNoteData(int questionID, int examID, String title,
                               String noteContent) {
        setNoteData(questionID, examID, title, noteContent, 0);
    }

    /**
     * Must run after initContentView, since it writes to the views found there. A null or empty
     * title hides the title view. The given content replaces the editor text before the drawer
     * opens.
     */
    protected void setNoteData(int questionID, int examID, String title,
                               String noteContent, int noteID) {
        mNoteID = noteID;
        mQuestionID = questionID;
        mExamID = examID;

        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }
        mInput.setText(noteContent);
        showDrawer();
    }

    /**
     * Hides the add-note, share and feedback buttons together by hiding their container.
     */
    protected void hideFloatingButtons() {
        mButtonContainer.setVisibility(View.GONE);
    }

    /**
     * The cast requires the container's parent to be a RelativeLayout. The margin is written into
     * its existing layout parameters.
     */
    protected void setFloatingBottomMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mButtonContainer.getLayoutParams();
        params.bottomMargin = margin;
    }
}
