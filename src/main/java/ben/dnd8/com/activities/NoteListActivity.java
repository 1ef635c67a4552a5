/*
 * Shows the user's notes for one subject, type and question type, loaded from the server into a
 * RecyclerView-backed list. Every screen opened from a row goes through the single
 * mEditorLauncher. Its result handler edits the adapter in place: it updates a note's text,
 * removes the note when the returned content is empty, or inserts a new note at the top. Tapping a
 * row opens the note editor. Tapping its title or memo opens a question-analysis screen chosen by
 * question type.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.GetNoteListParam;
import ben.dnd8.com.serielizables.NoteItem;
import ben.dnd8.com.serielizables.NoteListResponse;
import ben.dnd8.com.widgets.VerticalList;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NoteListActivity extends CommonActivity {

    /**
     * Assigned only when the note list request succeeds; the result handler and the list both use
     * this instance.
     */
    private NoteListAdapter mAdapter;
    private VerticalList mList;
    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * reaches the STARTED state.
     */
    private ActivityResultLauncher<Intent> mEditorLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three outcomes are distinguished. With note_id 5 and content "abc", note 5 gets that
        // content and length 3. With note_id 5 and empty content, note 5 is removed. With no
        // note_id and added=true, a new note is prepended.
        mEditorLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (data != null) {
                // -1 is the default used when the editor returns no note id, which routes to the
                // "added" branch below.
                int noteID = data.getIntExtra("note_id", -1);
                String content = data.getStringExtra("content");
                if (noteID != -1) {
                    // TextUtils.isEmpty is true for both null and "", so either one counts as a
                    // deletion.
                    if (TextUtils.isEmpty(content)) {
                        mAdapter.remove(noteID);
                    } else {
                        mAdapter.updateItem(noteID, content);
                    }
                } else {
                    // With no note id and no "added" flag, the result leaves the list unchanged.
                    boolean added = data.getBooleanExtra("added", false);
                    if (added) {
                        String title = data.getStringExtra("title");
                        mAdapter.addItem(title, content);
                    }
                }
            }
        });

    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.activity_note_list, parent, true);
        // The request is sent only when both subject_id and type were passed; question_type
        // defaults to 0 and is sent as is.
        int subjectID = getIntent().getIntExtra("subject_id", -1);
        int type = getIntent().getIntExtra("type", -1);
        int questionType = getIntent().getIntExtra("question_type", 0);

        String name = getIntent().getStringExtra("name");
        setTitle(name + "-" + getString(R.string.note));
        mList = findViewById(R.id.list);
        mList.setDividerHeight(parent.getContext().getResources().getDimensionPixelSize(R.dimen.divider_size));
        // If either id is missing, no adapter is ever set and the list stays empty.
        if (subjectID != -1 && type != -1) {
            GetNoteListParam param = new GetNoteListParam();
            param.setType(type);
            param.setSubjectID(subjectID);
            param.setQuestionType(questionType);
            ApiClient.get(this).getNoteList(param).enqueue(new HttpCallback<NoteListResponse>(this) {
                @Override
                public void onSuccess(NoteListResponse response) {
                    // The response array is wrapped in a fresh adapter on every successful load.
                    mAdapter = new NoteListAdapter(response.getItems());
                    mList.setAdapter(mAdapter);
                }

                @Override
                public boolean onError(int errCode, String errMsg) {
                    return false;
                }
            });
        }
    }

    /**
     * Owns a mutable copy of the notes and applies the editor's results to it, notifying the
     * RecyclerView of each positional change.
     */
    private class NoteListAdapter extends RecyclerView.Adapter<NoteItemHolder> {
        List<NoteItem> mItems;

        /**
         * Copied into an ArrayList because Arrays.asList returns a fixed-size list, and remove and
         * addItem would fail on it.
         */
        public NoteListAdapter(NoteItem[] items) {
            mItems = new ArrayList<>();
            mItems.addAll(Arrays.asList(items));
        }

        @Override
        public NoteItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_item, parent, false);
            return new NoteItemHolder(contentView);
        }

        @Override
        public void onBindViewHolder(NoteItemHolder holder, int position) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            NoteItem item = mItems.get(position);
            span.append(item.getTitle());
            // Title and memo taps open an analysis screen rather than the editor. These are
            // launched through mEditorLauncher too, so any result they return runs through the
            // same handler.
            holder.setData(span, item.getContent(), item.getMemo(), item.getContentLength(), v -> {
                Intent intent;
                // question types 1 and 2 are objective, everything else is subjective
                if (item.getQuestionType() == 1 || item.getQuestionType() == 2) {
                    // Both branches pass the same question id, under "question_id" for the
                    // objective screen and under "test_id" for the subjective one.
                    intent = new Intent(NoteListActivity.this, ObjectiveTestAnalyseActivity.class);
                    intent.putExtra("question_id", item.getQuestionID());
                } else {
                    intent = new Intent(NoteListActivity.this, CheckSubjectiveTipsActivity.class);
                    intent.putExtra("test_id", item.getQuestionID());
                    intent.putExtra("test_name", "主观题");
                }
                mEditorLauncher.launch(intent);
            });

            // The row tap sends the note id and current text to the editor, which must return the
            // same note_id for the update or removal to find the item.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(NoteListActivity.this, NoteEditingActivity.class);
                intent.putExtra("note_id", item.getId());
                intent.putExtra("content", item.getContent());
                mEditorLauncher.launch(intent);
            });
        }

        /**
         * Linear search by id that stops at the first match; an unknown id changes nothing. The
         * length is recomputed from the new text, so "hello" gives 5.
         */
        public void updateItem(int noteID, String content) {
            for (int i = 0; i < mItems.size(); i++) {
                NoteItem item = mItems.get(i);
                if (item.getId() == noteID) {
                    item.setContent(content);
                    item.setContentLength(content.length());
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        /**
         * The index is recorded during the search because notifyItemRemoved needs the position the
         * item held before removal.
         */
        public void remove(int noteID) {
            NoteItem removeItem = null;
            int index = -1;
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getId() == noteID) {
                    removeItem = mItems.get(i);
                    index = i;
                    break;
                }
            }

            if (removeItem != null) {
                mItems.remove(removeItem);
                notifyItemRemoved(index);
            }
        }

        /**
         * The new note gets only a title, content and length here, and it goes to position 0 so
         * the newest note shows first.
         */
        public void addItem(String title, String content) {
            NoteItem noteItem = new NoteItem();
            noteItem.setContent(content);
            noteItem.setTitle(title);
            noteItem.setContentLength(content.length());
            mItems.add(0, noteItem);
            notifyItemInserted(0);
        }
    }

    /**
     * Caches the row's four TextViews so binding does not repeat findViewById.
     */
    private static class NoteItemHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleView;
        private final TextView mContentView;
        private final TextView mContentLengthView;
        private final TextView mMemoView;

        public NoteItemHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.tv_title);
            mContentView = itemView.findViewById(R.id.tv_content);
            mContentLengthView = itemView.findViewById(R.id.tv_content_length);
            mMemoView = itemView.findViewById(R.id.tv_memo);
        }

        public void setData(SpannableStringBuilder title, String content, String memo,
                            int contentLength, View.OnClickListener titleClickListener) {
            mTitleView.setText(title);
            mTitleView.setOnClickListener(titleClickListener);
            mContentView.setText(content);
            // A fixed locale keeps the digits formatted the same way whatever the device locale.
            mContentLengthView.setText(String.format(Locale.CHINA, "%d字", contentLength));
            mMemoView.setText(memo);
            mMemoView.setOnClickListener(titleClickListener);
        }
    }
}
