/*
 * Shows one objective test question as a page: a heading built from the question title followed by
 * colored year, type and choice-kind text, and a vertical list of its options. The nested adapter
 * marks the options already in the user's answer. On each click it toggles an option's status,
 * clearing all others first in single-selection mode, and reports the question index, option
 * position and new state to the listener. Status codes pass between the adapter, which writes them
 * onto the data objects, and the view holder, which draws 1 as selected, 2 as wrong and any other
 * value as unselected.
 */
package ben.dnd8.com.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import ben.dnd8.com.serielizables.objective.ObjectiveTestAnswerBody;
import ben.dnd8.com.serielizables.objective.ObjectiveTestItem;

public class ObjectiveTestFragment extends Fragment {

    /**
     * Called after a click has already changed the option's status; isSelected is the new state.
     */
    public interface OptionSelectListener {
        void onOptionSelect(int questionIndex, int optionIndex, boolean isSelected);
    }

    /**
     * Passed back unchanged in every listener call so a host can tell which question a click came
     * from.
     */
    private final int mIndex;
    private final OptionSelectListener mListener;
    /**
     * Read at click time, not at bind time, so changing it after the list is shown takes effect on
     * the next click.
     */
    private boolean mSingleSelectionMode = false;

    private TextView mQuestionView;
    private RecyclerView mOptionList;

    /**
     * Must be set before the view is created, because onViewCreated reads its title and options
     * without a null check.
     */
    ObjectiveTestItem mData;

    public ObjectiveTestFragment(int index, ObjectiveTestItem data, OptionSelectListener listener) {
        mIndex = index;
        mData = data;
        mListener = listener;
    }

    public void setSingleSelectionMode(boolean singleSelectionMode) {
        mSingleSelectionMode = singleSelectionMode;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_objective_test, container, false);
        mQuestionView = rootView.findViewById(R.id.tv_objective_test_question);
        mOptionList = rootView.findViewById(R.id.objective_test_option_list);
        // Options stack top to bottom in a single column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mOptionList.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mData.getTitle());
        String typeText;
        int type = mData.getExamType();
        // Any exam type other than 1 or 2, including 0, gets the third label.
        if (type == 1) {
            typeText = "单选题";
        } else if (type == 2) {
            typeText = "多选题";
        } else {
            typeText = "不定选项";
        }

        // The metadata is appended directly after the title, with no separator between them.
        builder.append(mData.getYear() + " · " + mData.getType() + " · " + typeText);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(
          Color.parseColor("#387DCE")
        );
        // The span starts at the title's length, so only the appended metadata is colored; with a
        // 10-character title and 15 characters of metadata, it covers indices 10 to 25.
        builder.setSpan(blueSpan, mData.getTitle().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mQuestionView.setText(builder);

        // Building the adapter marks the user's earlier choices on the option objects themselves.
        OptionsAdapter adapter = new OptionsAdapter(mData.getAnswers(), mData.getUserAnswer());
        mOptionList.setAdapter(adapter);
    }

    private static class OptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView mOptionIndex;
        private final TextView mOptionContent;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            mOptionIndex = itemView.findViewById(R.id.tv_option_index);
            mOptionContent = itemView.findViewById(R.id.tv_option_content);
        }

        private void setContent(String index, String content) {
            mOptionIndex.setText(index);
            mOptionContent.setText(content);
        }

        /**
         * Every branch sets all four visual properties because holders are recycled, and a row
         * left partly styled would keep the look of the option it showed before.
         */
        public void setStatus(int status) {
            if (status == 1) { // 已选中
                mOptionIndex.setSelected(true);
                mOptionIndex.setBackgroundResource(R.drawable.option_index_selected_bg);
                mOptionContent.setTextColor(itemView.getContext().getResources()
                        .getColor(R.color.primaryColor));
                itemView.setBackgroundResource(R.drawable.option_item_selected_bg);
            } else if (status == 2) { // 选中错误答案
                mOptionIndex.setSelected(true);
                mOptionIndex.setBackgroundResource(R.drawable.option_index_wrong_bg);
                mOptionContent.setTextColor(Color.parseColor("#F14546"));
                itemView.setBackgroundResource(R.drawable.option_item_wrong_bg);
            } else { // 未选中
                mOptionIndex.setSelected(false);
                mOptionIndex.setBackgroundResource(
                        R.drawable.option_index_normal_bg);
                mOptionContent.setTextColor(Color.parseColor("#333333"));
                itemView.setBackgroundResource(R.drawable.option_item_normal_bg);
            }
        }
    }

    private class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> {
        /**
         * These are the same objects held by the fragment's data, so status changes made here
         * persist in mData.
         */
        ObjectiveTestAnswerBody[] mOptions;
        public OptionsAdapter(ObjectiveTestAnswerBody[] body, String userAnswer) {
            mOptions = body;
            // A null or empty answer leaves every status as it came. For "A,C", the entries "A"
            // and "C" are matched against each option letter ignoring case, so options a and C
            // both become 1. Entries are not trimmed, so " C" would match nothing, and options
            // that are not named keep whatever status they already had.
            if (!TextUtils.isEmpty(userAnswer)) {
                String[] userSelections = userAnswer.split(",");
                for (String userSelection : userSelections) {
                    for (ObjectiveTestAnswerBody answerBody : mOptions) {
                        if (answerBody.getOptionLetter().equalsIgnoreCase(userSelection)) {
                            answerBody.setStatus(1);
                        }
                    }
                }
            }
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_test_option_item, parent, false);
            return new OptionViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            holder.setContent(mOptions[position].getOptionLetter(), mOptions[position].getContent());
            // The lambda captures this bind's position; every click calls notifyDataSetChanged, so
            // rows are rebound and capture fresh positions.
            holder.itemView.setOnClickListener(v -> {
                // Without a listener, a click changes nothing, not even the row's look.
                if (mListener == null) {
                    return;
                }

                // Only status 1 counts as selected, so clicking a row in status 2 turns it into 1.
                boolean isSelected = mOptions[position].getStatus() == 1;
                isSelected = !isSelected;

                // Clearing everything first keeps at most one option at 1, and clicking the
                // selected option again leaves none selected.
                if (mSingleSelectionMode) {
                    for (ObjectiveTestAnswerBody option : mOptions) {
                        option.setStatus(0);
                    }
                }
                mOptions[position].setStatus(isSelected ? 1 : 0);

                mListener.onOptionSelect(mIndex, position, isSelected);

                // A full refresh is needed because single-selection mode may have changed rows
                // other than the clicked one.
                notifyDataSetChanged();
            });
            holder.setStatus(mOptions[position].getStatus());
        }

        @Override
        public int getItemCount() {
            // A null options array shows an empty list.
            return mOptions != null ? mOptions.length : 0;
        }
    }
}
