/*
 * Binds one reference answer into a list item: the model answer, optional tips, the user's answer
 * with its score, either a per-argument list or a single score list, an idea block and a law
 * reference. Each expandable section has its own toggle button that hides or shows it. Text
 * selections in the three selectable text views call back into this holder. It forwards
 * add-to-notebook requests to a listener set from outside, and it copies text to the clipboard
 * with score markers removed.
 */
package ben.dnd8.com.widgets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ScoreHelper;
import ben.dnd8.com.helpers.ScoreParser;
import ben.dnd8.com.serielizables.subjective.SubjectiveArgumentObject;
import ben.dnd8.com.serielizables.subjective.SubjectiveReferenceAnswer;
import ben.dnd8.com.serielizables.subjective.SubjectiveScoreObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ReferenceAnswerView extends RecyclerView.ViewHolder implements SelectableTextView.ActionListener {
    /**
     * Holder for one argument row: a title, the argument text, and a nested vertical list of its
     * scoring items.
     */
    static class ArgumentItemHolder extends RecyclerView.ViewHolder {
        TextView mTitleView, mContentView;
        RecyclerView mScoreList;

        public ArgumentItemHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.tv_argument_title);
            mContentView = itemView.findViewById(R.id.tv_argument_content);
            mScoreList = itemView.findViewById(R.id.score_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mScoreList.setLayoutManager(layoutManager);
        }

        public void setData(String title, String content, SubjectiveScoreObject[] scores, boolean showScoreColor) {
            mTitleView.setText(title);
            mContentView.setText(content);
            // A new ScoreItemAdapter is built on each bind, so a recycled row never keeps the
            // previous argument's scores.
            mScoreList.setAdapter(new ScoreItemAdapter(scores, showScoreColor));
        }
    }

    /**
     * Copies the argument array into a list when it is built, so the caller must pass a non-null
     * array; setData checks for that before creating this adapter.
     */
    static class ArgumentItemAdapter extends RecyclerView.Adapter<ArgumentItemHolder> {
        List<SubjectiveArgumentObject> data;
        final boolean showScoreColor;

        ArgumentItemAdapter(SubjectiveArgumentObject[] arguments, boolean showScoreColor) {
            data = new ArrayList<>();
            data.addAll(Arrays.asList(arguments));
            this.showScoreColor = showScoreColor;
        }

        @Override
        public ArgumentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArgumentItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.subjective_analyse_argument_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ArgumentItemHolder holder, int position) {
            SubjectiveArgumentObject object = data.get(position);
            // Titles are the key_argument string followed by the position counted from 1, so the
            // first row ends in 1.
            holder.setData(holder.itemView.getContext().getString(R.string.key_argument) + (position + 1), object.getContent(),
                    object.getScoreObjects(), showScoreColor);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Regex for a score marker: digits, a dot, one digit, then the character 分. onCopy strips
     * every match, so "see 3.0分 here" copies as "see  here".
     */
    public static final String COPY_FILTER_SCORE_PATTERN = "\\d+\\.\\d分";
    private final TextView mUserAnswerTextView;
    private final TextView mTotalScoreView;
    private final TextView mUserScoreView;
    private final RecyclerView mArgumentListView;
    private final RecyclerView mScoreList;
    private final SelectableTextView mAnswerTextView;
    private final SelectableTextView mTipsView;
    private final SelectableTextView mIdeaText;
    private final View mIdeaBlock;
    private final View mTipsBlock;
    private final View mScoreBlock;
    private final View mUserAnswerBlock;
    private final TextView mLawReferenceTextView;
    private final View mLawReferenceBlock;
    private final TextView mIdeaTitle;
    private final TextView mScoreTitleView;
    /**
     * Read when setData builds its adapters, so it must be set before setData to take effect for
     * that bind.
     */
    private boolean mShowScoreColor;
    /**
     * Receives add-to-notebook requests relayed from the selectable text views; while it is null,
     * those requests are dropped.
     */
    private SelectableTextView.ActionListener mAddNotebookListener;

    public ReferenceAnswerView(View itemView) {
        super(itemView);
        mUserAnswerBlock = itemView.findViewById(R.id.my_answer_block);
        mUserAnswerTextView = itemView.findViewById(R.id.tv_my_answer);
        mTotalScoreView = itemView.findViewById(R.id.tv_total_score);
        mUserScoreView = itemView.findViewById(R.id.tv_my_score);
        mArgumentListView = itemView.findViewById(R.id.arguments_list);
        LineItemDecoration lineItemDecoration = new LineItemDecoration();
        int dividerHeight = itemView.getResources().getDimensionPixelSize(R.dimen.divider_size);
        // Argument rows are separated by a decoration with a fully transparent color and the
        // divider_size height.
        lineItemDecoration.setDividerStyle(Color.parseColor("#00000000"), dividerHeight);
        mArgumentListView.addItemDecoration(lineItemDecoration);
        mScoreList = itemView.findViewById(R.id.score_list);
        mScoreBlock = itemView.findViewById(R.id.score_block);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mArgumentListView.setLayoutManager(layoutManager);
        LinearLayoutManager scoreLayoutManager = new LinearLayoutManager(itemView.getContext());
        scoreLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mScoreList.setLayoutManager(scoreLayoutManager);
        mAnswerTextView = itemView.findViewById(R.id.tv_reference_answer);
        // This holder is the listener of all three selectable views (answer, tips and idea), so it
        // can relay notebook requests and filter copied text.
        mAnswerTextView.setListener(this);
        View expand = itemView.findViewById(R.id.btn_extract_collapse);
        expand.setOnClickListener(v -> toggleViewVisibility(v, mAnswerTextView));
        mTipsBlock = itemView.findViewById(R.id.tips_block);
        mTipsView = itemView.findViewById(R.id.tv_reference_tips);
        mTipsView.setListener(this);
        mIdeaBlock = itemView.findViewById(R.id.idea_block);
        mIdeaTitle = itemView.findViewById(R.id.tv_idea_title);
        mIdeaText = itemView.findViewById(R.id.tv_reference_idea);
        mIdeaText.setListener(this);
        mLawReferenceTextView = itemView.findViewById(R.id.tv_law_reference);
        mLawReferenceBlock = itemView.findViewById(R.id.law_reference_block);
        mScoreTitleView = itemView.findViewById(R.id.tv_score_title);
        View scoreExpand = itemView.findViewById(R.id.btn_extract_collapse_score_list);
        scoreExpand.setOnClickListener(v -> toggleViewVisibility(v, mScoreList));
        View lawReferenceExpand = itemView.findViewById(R.id.btn_extract_collapse_law_reference);
        lawReferenceExpand.setOnClickListener(v -> toggleViewVisibility(v, mLawReferenceTextView));
        View tipsExpand = itemView.findViewById(R.id.btn_extract_collapse_tips);
        tipsExpand.setOnClickListener(v -> toggleViewVisibility(v, mTipsView));
        View ideaExpand = itemView.findViewById(R.id.btn_extract_collapse_idea);
        ideaExpand.setOnClickListener(v -> toggleViewVisibility(v, mIdeaText));
        View answerExpand = itemView.findViewById(R.id.btn_extract_collapse_answer);
        // This toggle hides my_answer_group, not the whole my_answer_block that setShowUserAnswer
        // controls.
        answerExpand.setOnClickListener(v -> toggleViewVisibility(v, itemView.findViewById(R.id.my_answer_group)));
    }

    public void setAddNotebookListener(SelectableTextView.ActionListener listener) {
        mAddNotebookListener = listener;
    }

    /**
     * A selected toggle marks its section as collapsed. An unselected toggle hides the content and
     * becomes selected, and a selected one shows the content again and is cleared, so unless the
     * layout preselects it, the first tap hides.
     */
    private static void toggleViewVisibility(View toggle, View content) {
        boolean selected = toggle.isSelected();
        toggle.setSelected(!selected);
        content.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void setShowUserAnswer(boolean showUserAnswer) {
        this.mUserAnswerBlock.setVisibility(showUserAnswer ? View.VISIBLE : View.GONE);
    }

    public void setShowScoreColor(boolean mShowScoreColor) {
        this.mShowScoreColor = mShowScoreColor;
    }

    public void setData(SubjectiveReferenceAnswer object) {
        mAnswerTextView.setText(ScoreParser.parse(itemView.getContext(), object.getContent()));
        mAnswerTextView.setTextIsSelectable(true);
        // Null or empty tips hide the whole tips block, since TextUtils.isEmpty treats both the
        // same.
        if (TextUtils.isEmpty(object.getTip())) {
            mTipsBlock.setVisibility(View.GONE);
        } else {
            mTipsBlock.setVisibility(View.VISIBLE);
            mTipsView.setText(object.getTip());
        }
        // With no user answer, the not_answered text is shown in grey and both score fields are
        // cleared, so a recycled holder shows no old score.
        if (TextUtils.isEmpty(object.getUserAnswer())) {
            mUserAnswerTextView.setText(R.string.not_answered);
            mUserAnswerTextView.setTextColor(Color.parseColor("#999999"));
            mUserScoreView.setText("");
            mTotalScoreView.setText("");
        } else {
            mUserAnswerTextView.setText(ScoreParser.parse(itemView.getContext(), object.getUserAnswer()));
            mUserAnswerTextView.setTextColor(Color.parseColor("#333333"));
            mUserScoreView.setText(ScoreHelper.getScore(object.getScore()));
            // The total reads as a slash, the formatted total and 分, for example "/10分" when
            // ScoreHelper returns "10".
            mTotalScoreView.setText(String.format(Locale.CHINA, "/%s分",
                    ScoreHelper.getScore(object.getTotalScore())));
        }
        // With no arguments, the score list is shown under the key_words title and the idea block
        // is titled idea. With arguments, the argument list replaces the score block and the same
        // idea text is titled key_score_point instead.
        if (object.getArguments() == null || object.getArguments().length == 0) {
            mArgumentListView.setVisibility(View.GONE);
            mScoreTitleView.setText(R.string.key_words);
            if (TextUtils.isEmpty(object.getIdea())) {
                mIdeaBlock.setVisibility(View.GONE);
            } else {
                mIdeaTitle.setText(R.string.idea);
                mIdeaBlock.setVisibility(View.VISIBLE);
                mIdeaText.setText(object.getIdea());
            }
            // The score block is made visible here because an earlier bind with arguments may have
            // hidden it on this recycled holder.
            mScoreBlock.setVisibility(View.VISIBLE);
            mScoreList.setAdapter(new ScoreItemAdapter(object.getScoreObjects(), mShowScoreColor));
        } else {
            mArgumentListView.setVisibility(View.VISIBLE);
            mArgumentListView.setAdapter(new ArgumentItemAdapter(object.getArguments(), mShowScoreColor));
            if (TextUtils.isEmpty(object.getIdea())) {
                mIdeaBlock.setVisibility(View.GONE);
            } else {
                mIdeaTitle.setText(R.string.key_score_point);
                mIdeaBlock.setVisibility(View.VISIBLE);
                mIdeaText.setText(object.getIdea());
            }
            mScoreBlock.setVisibility(View.GONE);
        }
        // The law reference follows the same rule as the tips: empty text hides its block.
        if (TextUtils.isEmpty(object.getLawReference())) {
            mLawReferenceBlock.setVisibility(View.GONE);
        } else {
            mLawReferenceBlock.setVisibility(View.VISIBLE);
            mLawReferenceTextView.setText(object.getLawReference());
        }
    }

    @Override
    public void onAddToNotebook(String article) {
        if (mAddNotebookListener != null) {
            mAddNotebookListener.onAddToNotebook(article);
        }
    }

    @Override
    public boolean onCopy(String text) {
        // Score markers are removed before copying, and the filtered text serves as both the clip
        // label and its content; this method always returns true.
        String copyContent = text.replaceAll(COPY_FILTER_SCORE_PATTERN, "");
        ClipboardManager cmb = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(copyContent, copyContent));
        return true;
    }
}
