/*
 * Shows one sub-question of a subjective analysis: its description as selectable text, a vertical
 * list of reference answers, and a button that opens the screen for asking a question about it.
 * The data arrives only through the constructor and is kept in a field, while the show-user-answer
 * flag is kept in the arguments. Text added to the notebook, from the question or from any answer
 * row, goes to the listener the host sets. Exam and test ids are stored through setters before the
 * fragment is shown.
 */
package ben.dnd8.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.AskQuestionActivity;
import ben.dnd8.com.activities.QuestionDetailActivity;
import ben.dnd8.com.serielizables.BestQAResponseBody;
import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;
import ben.dnd8.com.serielizables.subjective.SubjectiveParsingObject;
import ben.dnd8.com.serielizables.subjective.SubjectiveReferenceAnswer;
import ben.dnd8.com.widgets.ReferenceAnswerView;
import ben.dnd8.com.widgets.SelectableTextView;

/**
 * 主观题解析页面
 */

public class SubjectiveAnalyseListFragment extends Fragment implements SelectableTextView.ActionListener {

    private RecyclerView mReferenceAnswerList;
    private SelectableTextView mQuestionTextView;
    private SubjectAnaliseData mData;
    private SubjectiveAddNotebookListener mAddNotebookListener;
    private View contentView;
    private int mExamID, mTestID;
    /**
     * Read from the arguments in onCreateView and given to each answer row to control both the
     * user's answer and the score colour.
     */
    boolean mShowUserAnswer;

    /**
     * For the system re-creating the fragment: the data, which a Bundle can't hold, is then null
     * and the view stays empty.
     */
    public SubjectiveAnalyseListFragment() {
    }

    /**
     * Data may be null; the view then stays empty. The data is kept only in its field, the flag in
     * the arguments.
     */
    public SubjectiveAnalyseListFragment(SubjectAnaliseData data, boolean showUserAnswer) {
        mData = data;
        Bundle args = new Bundle();
        args.putBoolean("show_user_answer", showUserAnswer);
        setArguments(args);
    }

    public void setTestID(int testID) {
        mTestID = testID;
    }

    public void setExamID(int examID) {
        mExamID = examID;
    }

    public void setAddNotebookListener(SubjectiveAddNotebookListener listener) {
        mAddNotebookListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reading the flag from the arguments keeps it when the system re-creates the fragment;
        // requireArguments throws if no arguments were ever set.
        mShowUserAnswer = requireArguments().getBoolean("show_user_answer");
        contentView = inflater.inflate(R.layout.fragment_subjective_analyse_list, container, false);
        mReferenceAnswerList = contentView.findViewById(R.id.reference_answer_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // A vertical linear layout, so reference answers stack one per row.
        mReferenceAnswerList.setLayoutManager(manager);
        mQuestionTextView = contentView.findViewById(R.id.tv_question);
        // This fragment handles the question text's notebook and copy actions itself.
        mQuestionTextView.setListener(this);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without data the inflated layout is left unfilled and the ask button gets no click
        // handler.
        if (mData == null) {
            return;
        }
        mQuestionTextView.setText(mData.getDescription());
        setReferenceAnswers(mData.getParsingObject());
        // The tap passes the sub-question's id as "question_id", its description as "content" and
        // a fixed "type" of 2.
        contentView.findViewById(R.id.btn_ask_question).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AskQuestionActivity.class);
            intent.putExtra("question_id", mData.getId());
            intent.putExtra("content", mData.getDescription());
            intent.putExtra("type", 2);
            startActivity(intent);
        });
    }

    private void setBestQAData(BestQAResponseBody bestQAData) {
        // The block is hidden both when there is no body and when its id is 0.
        if (bestQAData == null || bestQAData.getId() == 0) {
            contentView.findViewById(R.id.best_qa_block).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.best_qa_block).setVisibility(View.VISIBLE);
            TextView qaTitleView = contentView.findViewById(R.id.tv_best_qa);
            // Title and answer go on two lines, with the answer after the "回答：" label: title "A"
            // and answer "B" give "A", a line break, then "回答：B".
            qaTitleView.setText(String.format("%s\n回答：%s", bestQAData.getTitle(), bestQAData.getAnswer()));
            // "Check all answers" opens the question detail screen for this best answer's id.
            contentView.findViewById(R.id.tv_check_all_answers).setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("id", bestQAData.getId());
                startActivity(intent);
            });
        }
    }

    private void setReferenceAnswers(SubjectiveParsingObject object) {
        // A new adapter over the answers array replaces any earlier one.
        mReferenceAnswerList.setAdapter(new ReferenceAnswerAdapter(object.getAnswers()));
    }

    @Override
    public void onAddToNotebook(String selectedText) {
        // The host may never set a listener, so the call is skipped when it is null.
        if (mAddNotebookListener != null) {
            mAddNotebookListener.onAddNotebook(selectedText);
        }
    }

    @Override
    public boolean onCopy(String selectedText) {
        return false;
    }

    /**
     * The listener and both flags are set once on each row when it is created; binding a recycled
     * row only changes its data.
     */
    private class ReferenceAnswerAdapter extends RecyclerView.Adapter<ReferenceAnswerView> {
        SubjectiveReferenceAnswer[] answers;

        ReferenceAnswerAdapter(SubjectiveReferenceAnswer[] answers) {
            this.answers = answers;
        }

        @NonNull
        @Override
        public ReferenceAnswerView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reference_answer_view, parent, false);
            ReferenceAnswerView answerView = new ReferenceAnswerView(itemView);
            answerView.setAddNotebookListener(new SelectableTextView.ActionListener() {
                @Override
                public void onAddToNotebook(String selectedText) {
                    if (mAddNotebookListener != null) {
                        mAddNotebookListener.onAddNotebook(selectedText);
                    }
                }

                @Override
                public boolean onCopy(String selectedText) {
                    return false;
                }
            });
            // The same flag decides both whether the user's answer is shown and whether the score
            // is coloured.
            answerView.setShowUserAnswer(mShowUserAnswer);
            answerView.setShowScoreColor(mShowUserAnswer);
            return answerView;
        }

        @Override
        public void onBindViewHolder(@NonNull ReferenceAnswerView holder, int position) {
            holder.setData(answers[position]);
        }

        @Override
        public int getItemCount() {
            // A null answers array gives an empty list instead of failing.
            return answers != null ? answers.length : 0;
        }
    }

    /**
     * Implemented by the host to receive text the user chose to add to the notebook.
     */
    public interface SubjectiveAddNotebookListener {
        void onAddNotebook(String selectedText);
    }
}
