/*
 * Shows the user's answer to a question with the score they got out of the total. The constructor
 * puts answer and scores into the arguments, and onViewCreated reads them back and fills the
 * views. An empty answer shows a grey not-answered prompt and leaves both score views as the
 * layout had them; otherwise the answer is rendered through ScoreParser and the scores are
 * formatted by ScoreHelper.
 */
package ben.dnd8.com.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ScoreHelper;
import ben.dnd8.com.helpers.ScoreParser;

import java.util.Locale;

public class UserAnswerFragment extends Fragment {

    private TextView mTotalScoreView, mUserScoreView, mUserAnswerTextView;
    private View rootView;
    private String mAnswer;
    private float mScore, mTotalScore;

    public UserAnswerFragment() {
    }

    /**
     * The answer and scores are kept in the arguments, so a fragment the system re-creates
     * through the no-argument constructor shows the same ones.
     */
    public UserAnswerFragment(String answer, float score, float total) {
        Bundle args = new Bundle();
        args.putString("answer", answer);
        args.putFloat("score", score);
        args.putFloat("total", total);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_answer_layout, container, false);
        mTotalScoreView = rootView.findViewById(R.id.tv_total_score);
        mUserScoreView = rootView.findViewById(R.id.tv_my_score);
        mUserAnswerTextView = rootView.findViewById(R.id.tv_my_answer);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, Bundle.EMPTY gives a null answer and scores of 0.
        Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        mAnswer = args.getString("answer");
        mScore = args.getFloat("score");
        mTotalScore = args.getFloat("total");
        // True for both a null and an empty answer.
        if (TextUtils.isEmpty(mAnswer)) {
            mUserAnswerTextView.setText(R.string.not_answered);
            mUserAnswerTextView.setTextColor(Color.parseColor("#999999"));
        } else {
            mUserAnswerTextView.setText(ScoreParser.parse(view.getContext(), mAnswer));
            mUserAnswerTextView.setTextColor(Color.parseColor("#333333"));
            mUserScoreView.setText(ScoreHelper.getScore(mScore));
            // Locale.CHINA is used for the format, so if ScoreHelper gives "20" for the total the
            // text is "/20分".
            mTotalScoreView.setText(String.format(Locale.CHINA,"/%s分", ScoreHelper.getScore(mTotalScore)));
        }
    }

    /**
     * rootView is set only in onCreateView, and the height stays 0 until the view has been laid
     * out.
     */
    public int getHeight() {
        return rootView.getHeight();
    }

}
