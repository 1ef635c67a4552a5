/*
 * Shows a list of argument score groups, where each row holds the group's content, its total
 * formatted by ScoreHelper, and a nested vertical list of that group's score objects. The
 * constructor copies the groups into a list. onBindViewHolder looks a group up by position and
 * passes its fields to the holder, together with the color flag fixed at construction. The holder
 * then builds a new ScoreItemAdapter for the nested list on every bind.
 */
package ben.dnd8.com.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ScoreHelper;
import ben.dnd8.com.serielizables.subjective.SubjectiveArgumentScoreGroup;
import ben.dnd8.com.serielizables.subjective.SubjectiveScoreObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoreGroupAdapter extends RecyclerView.Adapter<ScoreGroupAdapter.ScoreGroupItemHolder>{
    private final boolean mShowScoreColor;

    ScoreGroupAdapter(SubjectiveArgumentScoreGroup[] scoreGroups, boolean showScoreColor) {
        mScoreGroups = new ArrayList<>();
        // scoreGroups must be non-null because Arrays.asList is applied to it directly; an empty
        // array gives zero rows.
        mScoreGroups.addAll(Arrays.asList(scoreGroups));
        mShowScoreColor = showScoreColor;
    }

    /**
     * Row order and row count come from this list, which is filled once in the constructor.
     */
    List<SubjectiveArgumentScoreGroup> mScoreGroups;
    @NonNull
    @Override
    public ScoreGroupItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_group_item, parent, false);
        return new ScoreGroupItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScoreGroupItemHolder holder, int position) {
        final SubjectiveArgumentScoreGroup group = mScoreGroups.get(position);
        holder.setData(group.getContent(), group.getTotal(), group.getScoreObjects(), mShowScoreColor);

    }

    @Override
    public int getItemCount() {
        return mScoreGroups.size();
    }

    public static class ScoreGroupItemHolder extends RecyclerView.ViewHolder {
        TextView mContent;
        TextView mContentScore;
        RecyclerView mScoreList;

        public ScoreGroupItemHolder(@NonNull View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.tv_argument_content);
            mContentScore = itemView.findViewById(R.id.tv_content_score);
            mScoreList = itemView.findViewById(R.id.score_list);

            // The nested list's layout manager is set once per holder, so a recycled holder keeps
            // it and only the adapter is swapped in setData.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mScoreList.setLayoutManager(layoutManager);
        }

        public void setData(String content, float score, SubjectiveScoreObject[] scoreObjects, boolean showScoreColor) {
            mContent.setText(content);
            mContentScore.setText(ScoreHelper.getScore(score));

            // A fresh nested adapter on each bind replaces whatever rows a recycled holder showed
            // before, and it passes showScoreColor down so the inner rows decide their own
            // coloring.
            mScoreList.setAdapter(new ScoreItemAdapter(scoreObjects, showScoreColor));
        }
    }
}
