/*
 * Renders score objects as rows that show a title, the object's total score and an optional tip.
 * When color display is on and the object's score is not equal to its total, the row is drawn red
 * on the not-scored background; every other row is blue on the normal background. The adapter
 * works out the scored flag from each object and passes it with the fixed color flag to the
 * holder, which sets every visual property on each bind.
 */
package ben.dnd8.com.widgets;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ScoreHelper;
import ben.dnd8.com.serielizables.subjective.SubjectiveScoreObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoreItemAdapter extends RecyclerView.Adapter<ScoreItemAdapter.ScoreItemHolder>{
    List<SubjectiveScoreObject> objects;
    private final boolean mShowColor;

    ScoreItemAdapter(SubjectiveScoreObject[] obs, boolean showColor) {
        objects = new ArrayList<>();
        // A null array leaves the list empty, so the adapter shows zero rows instead of failing.
        if (obs != null) {
            objects.addAll(Arrays.asList(obs));
        }
        mShowColor = showColor;
    }

    @NonNull
    @Override
    public ScoreItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subjective_analyse_score_item, parent, false);

        return new ScoreItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScoreItemHolder holder, int position) {
        final SubjectiveScoreObject object = objects.get(position);
        // The score text shows getTotalScore, not the earned score. Scored is exact float
        // equality: 2.0 earned of 2.0 total is scored, while 1.5 of 2.0 is not.
        holder.setData(object.getContent(), object.getTotalScore(), object.getScore() == object.getTotalScore(), object.getTip(), mShowColor);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    static class ScoreItemHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;
        private final TextView mScore;
        private final TextView mTips;

        public ScoreItemHolder(@NonNull View itemView) {
            super(itemView);
            mTips = itemView.findViewById(R.id.tv_score_tip);
            mTitle = itemView.findViewById(R.id.tv_score_title);
            mScore = itemView.findViewById(R.id.tv_score);
        }

        public void setData(String title, float score, boolean scored, String tips, boolean showColor) {
            mTitle.setText(title);
            mScore.setText(ScoreHelper.getScore(score));
            // Visibility is reset on every bind so that a recycled view always shows the score.
            mScore.setVisibility(View.VISIBLE);

            // Both branches set the title color, the score color and the background, so no
            // recycled row keeps the previous row's style; with showColor false every row takes
            // the blue branch whatever its score.
            if (!scored && showColor) {
                mTitle.setTextColor(Color.parseColor("#EE4242"));
                mScore.setTextColor(Color.parseColor("#EE4242"));
                itemView.setBackgroundResource(R.drawable.score_item_not_scored_bg);
            } else {
                mTitle.setTextColor(Color.parseColor("#0585F6"));
                mScore.setTextColor(Color.parseColor("#0585F6"));
                itemView.setBackgroundResource(R.drawable.score_item_bg);
            }

            // TextUtils.isEmpty treats null and "" alike, and GONE removes the tip's space so the
            // row shrinks when there is no tip.
            if (TextUtils.isEmpty(tips)) {
                mTips.setVisibility(View.GONE);
            } else {
                mTips.setVisibility(View.VISIBLE);
                mTips.setText(tips);
            }
        }
    }
}
