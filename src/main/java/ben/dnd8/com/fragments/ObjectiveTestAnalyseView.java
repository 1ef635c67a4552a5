/*
 * Shows the analysis of one answered objective question. setData copies the server analysis into a
 * test item, marks each option as right, wrongly chosen or missed, and renders it in the embedded
 * test view. It also fills the right answer, the user answer, the tip and the answer-count labels.
 * Clicks on the ask, next and continue buttons reach a single ButtonListener as index 1, 2 or 3.
 * Text actions from the tip and test views are forwarded to a separately set listener. setIDs
 * should run before setData, because setData hands the stored question ID to the DataListener once
 * rendering is done.
 */
package ben.dnd8.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.QuestionDetailActivity;
import ben.dnd8.com.helpers.StringHelper;
import ben.dnd8.com.serielizables.BestQAResponseBody;
import ben.dnd8.com.serielizables.objective.ObjectiveAnalyseBody;
import ben.dnd8.com.serielizables.objective.ObjectiveTestAnswerBody;
import ben.dnd8.com.serielizables.objective.ObjectiveTestItem;
import ben.dnd8.com.widgets.ObjectiveTestView;
import ben.dnd8.com.widgets.SelectableTextView;

import java.util.Locale;

public class ObjectiveTestAnalyseView extends FrameLayout implements SelectableTextView.ActionListener {
    private TextView btnNextQuestion;
    /**
     * Scroll container of the inflated layout; resetScroll moves it back to the top when the view
     * is reused for another question.
     */
    private final NestedScrollView mScroller;
    private ObjectiveTestView mTestView;
    private int mQuestionID;
    private int mExamID;
    private String mUserAnswer = "";

    public ObjectiveTestAnalyseView(@NonNull Context context) {
        this(context, null);
    }

    public ObjectiveTestAnalyseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObjectiveTestAnalyseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.objective_test_analyse_view, this, true);
        mScroller = findViewById(R.id.container);
        mTestView = findViewById(R.id.test_view);
        btnNextQuestion = findViewById(R.id.btn_next_question);
        // The ask-question button reports index 1; the listener is looked up at click time, so it
        // may be set after construction.
        findViewById(R.id.btn_ask_question).setOnClickListener((v) -> {
            if (mButtonListener != null) {
                mButtonListener.onClickButton(1);
            }
        });
    }

    /**
     * Stored IDs are only read by setData, which passes the question ID to the DataListener;
     * without this call it passes 0.
     */
    public void setIDs(int exam_id, int question_id) {
        this.mExamID = exam_id;
        this.mQuestionID = question_id;
    }

    /**
     * Called at the end of setData with the item whose option statuses have already been set.
     */
    public interface DataListener {
        void onDataReady(int questionID, ObjectiveTestItem test);
    }

    private DataListener mDataListener;

    public void setDataListener(DataListener listener) {
        this.mDataListener = listener;
    }

    private SelectableTextView.ActionListener mTextActionListener;

    public void setTextActionListener(SelectableTextView.ActionListener listener) {
        this.mTextActionListener = listener;
    }

    private String mTitle;

    /**
     * Statuses set here: 1 marks a right option the user chose, 2 a wrong option the user chose,
     * and 3 a right option the user missed. Every right option gets 3 when the user answer is
     * empty.
     */
    public void setData(ObjectiveAnalyseBody item) {
        ObjectiveTestItem data = new ObjectiveTestItem();
        mTitle = item.getTitle();
        data.setTitle(mTitle);
        data.setId(item.getId());
        data.setAnswers(item.getAnswers());
        data.setType(item.getType());
        data.setQuestionType(item.getQuestionType());
        data.setYear(item.getYear());
        data.setExamType(item.getExamType());
        data.setSubject(item.getSubject());
        data.setCategory(item.getCategory());

        ObjectiveTestAnswerBody[] answers = data.getAnswers();

        String rightAnswer = item.getRightAnswer();
        String userAnswer = item.getUserAnswer();

        // Becomes true when the user answer holds a wrong letter or misses a right one. An empty
        // user answer leaves it false, so the primary colour is used.
        boolean hasError = false;

        StringBuilder totalWrongAnswers = new StringBuilder();
        if (!TextUtils.isEmpty(userAnswer)) {
            // Each comma-separated user letter not found in the right-answer string marks every
            // option with that letter as wrongly chosen. The check is a substring test on the
            // whole right-answer string.
            for (String letter : userAnswer.split(",")) {
                if (!rightAnswer.contains(letter)) {
                    hasError = true;
                    for (ObjectiveTestAnswerBody answer : answers) {
                        if (answer.getOptionLetter().equalsIgnoreCase(letter)) {
                            answer.setStatus(2);
                        }
                    }
                }
            }

            // Right letters missing from the user answer are joined into totalWrongAnswers, which
            // the status loop below checks.
            String[] rights = rightAnswer.split(",");
            for (String letter : rights) {
                if (!userAnswer.contains(letter)) {
                    totalWrongAnswers.append(letter);
                    hasError = true;
                }
            }
        }

        // Example: right "A,C", user "A,B". B was marked 2 above and totalWrongAnswers is "C", so
        // A gets 1 and C gets 3. Options that are not right keep the status set earlier.
        for (String letter : rightAnswer.split(",")) {
            for (ObjectiveTestAnswerBody answer : answers) {
                if (answer.getOptionLetter().equalsIgnoreCase(letter)) {
                    if (totalWrongAnswers.toString().contains(answer.getOptionLetter()) ||
                            TextUtils.isEmpty(userAnswer)) {
                        answer.setStatus(3);
                    } else {
                        answer.setStatus(1);
                    }
                    // Only the first option whose letter matches a right letter gets a status.
                    break;
                }
            }
        }

        data.setAnswers(answers);
        // The test view receives this view as its action listener, so its text actions also reach
        // onAddToNotebook.
        mTestView.setData(0, data, null, this);
        ((TextView) findViewById(R.id.tv_right_answers)).setText(item.getRightAnswer());

        TextView tv_user_answers = findViewById(R.id.tv_user_answers);
        tv_user_answers.setText(userAnswer);

        TextView tv_your_answer = findViewById(R.id.tv_your_answer);
        // Both the user-answer text and its label share one colour: red when any letter is wrong
        // or missing, the primary colour otherwise.
        if (hasError) {
            tv_user_answers.setTextColor(getResources().getColor(R.color.wrong_red));
            tv_your_answer.setTextColor(getResources().getColor(R.color.wrong_red));
        } else {
            tv_user_answers.setTextColor(getResources().getColor(R.color.primaryColor));
            tv_your_answer.setTextColor(getResources().getColor(R.color.primaryColor));
        }

        ((TextView) findViewById(R.id.tv_right_percentage)).setText(item.getWrongPercentage());

        // The tip is trimmed before display, and its text actions come back to this view's
        // ActionListener methods.
        SelectableTextView tipView = findViewById(R.id.tv_tip);
        tipView.setText(item.getTip().trim());
        tipView.setListener(this);

        ((TextView) findViewById(R.id.tv_total_answer_count)).setText(
                StringHelper.highLightNumber(String.format(Locale.CHINA, "总答题: %d次", item.getWrongNum() + item.getRightNum()))
        );

        ((TextView) findViewById(R.id.tv_correct_answer_count)).setText(
                StringHelper.highLightNumber(String.format(Locale.CHINA, "答对: %d次", item.getRightNum()))
        );

        ((TextView) findViewById(R.id.tv_wrong_answer_count)).setText(
                StringHelper.highLightNumber(String.format(Locale.CHINA, " 答错: %d次", item.getWrongNum()))
        );

        // The listener is notified only after every label has been filled.
        if (mDataListener != null) {
            mDataListener.onDataReady(mQuestionID, data);
        }
    }

    /**
     * The best-answer block is shown only when the answer has a non-zero ID and a non-empty title
     * and answer text; otherwise it is hidden. Its link opens QuestionDetailActivity with that ID
     * as the "id" extra.
     */
    private void setBestQAData(BestQAResponseBody bestQA) {
        if (bestQA != null && bestQA.getId() != 0 &&
                !TextUtils.isEmpty(bestQA.getTitle()) && !TextUtils.isEmpty(bestQA.getAnswer())) {
            findViewById(R.id.best_qa_block).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.tv_best_qa)).setText(String.format("%s\n回答：%s", bestQA.getTitle(), bestQA.getAnswer()));
            findViewById(R.id.tv_check_all_answers).setOnClickListener((v) -> {
                Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                intent.putExtra("id", bestQA.getId());
                getContext().startActivity(intent);
            });
        } else {
            findViewById(R.id.best_qa_block).setVisibility(GONE);
        }
    }

    /**
     * Each call replaces the click listener. The last question gets the continue text and reports
     * index 3; other questions get the next text and report index 2. With showNextOrContinue
     * false, the button is hidden and its listener is left unchanged.
     */
    public void setIsLast(boolean showNextOrContinue, boolean isLastQuestion) {
        if (!showNextOrContinue) {
            btnNextQuestion.setVisibility(GONE);
        } else {
            btnNextQuestion.setVisibility(VISIBLE);
            if (isLastQuestion) {
                btnNextQuestion.setText(R.string.continue_exercise);
                btnNextQuestion.setOnClickListener(v -> {
                    if (mButtonListener != null) {
                        mButtonListener.onClickButton(3);
                    }
                });
            } else {
                btnNextQuestion.setText(R.string.next_question);
                btnNextQuestion.setOnClickListener((v) -> {
                    if (mButtonListener != null) {
                        mButtonListener.onClickButton(2);
                    }
                });
            }
        }
    }

    /**
     * Notebook requests from the tip and test views are passed on only when a text action listener
     * has been set.
     */
    @Override
    public void onAddToNotebook(String text) {
        if (mTextActionListener != null) {
            mTextActionListener.onAddToNotebook(text);
        }
    }

    @Override
    public boolean onCopy(String text) {
        return false;
    }

    public void setUserAnswer(String userAnswer) {
        this.mUserAnswer = userAnswer;
    }

    /**
     * The null check guards against a layout without the container ID, where findViewById returns
     * null.
     */
    public void resetScroll() {
        if (mScroller != null) {
            mScroller.setScrollY(0);
        }
    }

    /**
     * Index values: 1 ask a question, 2 next question, 3 continue exercise.
     */
    public interface ButtonListener {
        void onClickButton(int index);
    }

    private ButtonListener mButtonListener;

    public void setButtonListener(ButtonListener listener) {
        this.mButtonListener = listener;
    }
}
