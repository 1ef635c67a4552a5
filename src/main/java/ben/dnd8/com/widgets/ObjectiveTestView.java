/*
 * Displays one objective question: its title followed by a colored detail line, a label for the
 * question type, and a vertical list of lettered options. setData binds a question and creates an
 * OptionsAdapter, which marks the user's earlier answer letters as selected. A tap toggles
 * selection, clearing the other options first in single-selection mode, and a long press toggles
 * an option between ignored and default. Both report to the OptionSelectListener with the question
 * index stored by setData. Option status lives in the answer objects themselves, and
 * OptionViewHolder turns each status code into colors and backgrounds.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.serielizables.objective.ObjectiveTestAnswerBody;
import ben.dnd8.com.serielizables.objective.ObjectiveTestItem;

public class ObjectiveTestView extends FrameLayout {
    private final SelectableTextView mQuestionView;
    private final TextView mTestOptionCountDescView;
    private final RecyclerView mOptionList;
    /**
     * Question index from the last setData call, passed back with every listener report.
     */
    private int mIndex;
    private OptionSelectListener mListener;
    /**
     * When true, selecting an option first resets every non-ignored option to default. It is read
     * at tap time, so it may be set before or after setData.
     */
    private boolean mSingleSelectionMode = false;

    public ObjectiveTestView(@NonNull Context context) {
        this(context, null);
    }

    public ObjectiveTestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObjectiveTestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.fragment_objective_test, this, true);
        mQuestionView = findViewById(R.id.tv_objective_test_question);
        mTestOptionCountDescView = findViewById(R.id.tv_test_option_count_desc);
        mOptionList = findViewById(R.id.objective_test_option_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mOptionList.setLayoutManager(layoutManager);
    }

    public void setData(int index, ObjectiveTestItem item, OptionSelectListener listener, SelectableTextView.ActionListener actionListener) {
        mIndex = index;
        mListener = listener;
        mQuestionView.setListener(actionListener);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(item.getTitle());
        // Exam types 1 and 2 each get their own label; every other value uses the third label.
        switch (item.getExamType()) {
            case 1:
                mTestOptionCountDescView.setText("单选题");
                break;
            case 2:
                mTestOptionCountDescView.setText("多选题");
                break;
            default:
                mTestOptionCountDescView.setText("不定选项");
        }
        builder.append("\n" + item.getYear() + " · " + item.getType() + " · " + item.getQuestionType());
        // The span starts at the title's length, so it colors the newline and the whole detail
        // line but not the title. Example: with a 12-character title, characters 12 to the end are
        // colored.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primaryColor)), item.getTitle().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mQuestionView.setText(builder);

        // The adapter takes the item's option array itself, so status changes made by taps stay on
        // the item's answer objects.
        OptionsAdapter adapter = new OptionsAdapter(item.getAnswers(), item.getUserAnswer());
        mOptionList.setAdapter(adapter);
    }

    public void setSingleSelectionMode(boolean singleSelect) {
        mSingleSelectionMode = singleSelect;
    }

    public interface OptionSelectListener {
        void onOptionSelect(int questionIndex, int optionIndex, boolean selected);

        void onOptionIgnore(int questionIndex, int optionIndex);
    }

    private class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        ObjectiveTestAnswerBody[] mOptions;

        /**
         * userAnswer is a comma-separated list of option letters matched case-insensitively, so
         * "a,C" selects the options lettered A and C. The split does not trim, so a letter with
         * spaces around it finds no match. A null or empty answer leaves the statuses untouched.
         */
        public OptionsAdapter(ObjectiveTestAnswerBody[] options, String userAnswer) {
            mOptions = options;
            if (!TextUtils.isEmpty(userAnswer)) {
                String[] letters = userAnswer.split(",");
                for (String opt : letters) {
                    for (ObjectiveTestAnswerBody body : mOptions) {
                        if (body.getOptionLetter().equalsIgnoreCase(opt)) {
                            body.setStatus(OptionViewHolder.STATUS_SELECTED);
                        }
                    }
                }
            }
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_test_option_item, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            holder.setContent(mOptions[position].getOptionLetter(), mOptions[position].getContent());
            int status = mOptions[position].getStatus();
            // Ignored options have no click listener, so a tap cannot select them; every other
            // status gets a fresh toggle listener.
            if (status == OptionViewHolder.STATUS_IGNORED) {
                holder.itemView.setOnClickListener(null);
            } else {
                addClickListener(holder.itemView, position);
            }
            // long press toggles the option between ignored and default
            holder.itemView.setOnLongClickListener(view -> {
                // The next state comes from the status read at bind time, so any status other than
                // ignored, including selected, becomes ignored.
                int nextStat = status == OptionViewHolder.STATUS_IGNORED ? OptionViewHolder.STATUS_DEFAULT : OptionViewHolder.STATUS_IGNORED;
                mOptions[position].setStatus(nextStat);
                notifyItemChanged(position);
                // The click listener is switched at once, without waiting for the rebind that
                // notifyItemChanged requests.
                if (nextStat == OptionViewHolder.STATUS_DEFAULT) {
                    addClickListener(holder.itemView, position);
                } else {
                    holder.itemView.setOnClickListener(null);
                }
                if (mListener != null) {
                    // Only the move to ignored is reported; un-ignoring an option sends no
                    // callback.
                    if (nextStat == OptionViewHolder.STATUS_IGNORED) {
                        mListener.onOptionIgnore(mIndex, position);
                    }
                }
                // Returning true consumes the long press, so releasing the press does not also
                // click the option.
                return true;
            });
            // Styling uses the stored status, which the constructor or earlier taps may have set.
            holder.setStatus(mOptions[position].getStatus());
        }

        /**
         * When no listener is set, the handler does nothing at all, not even the toggle.
         */
        private void addClickListener(View view, int position) {
            view.setOnClickListener(v -> {
                if (mListener == null) {
                    return;
                }
                // isSelected is the new state and is read before any single-selection reset.
                // Example: tapping an already selected option gives false and leaves it default;
                // tapping B while A is selected in single mode clears A, then selects B.
                boolean isSelected = !(mOptions[position].getStatus() == OptionViewHolder.STATUS_SELECTED);
                if (mSingleSelectionMode) {
                    for (ObjectiveTestAnswerBody option : mOptions) {
                        if (option.getStatus() != OptionViewHolder.STATUS_IGNORED) {
                            option.setStatus(OptionViewHolder.STATUS_DEFAULT);
                        }
                    }
                }
                mOptions[position].setStatus(isSelected ? OptionViewHolder.STATUS_SELECTED : OptionViewHolder.STATUS_DEFAULT);
                mListener.onOptionSelect(mIndex, position, isSelected);
                // notifyDataSetChanged rebinds every row because single-selection mode can change
                // several rows at once.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // A null options array shows an empty list.
            return mOptions != null ? mOptions.length : 0;
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Status codes kept in each option object; here WRONG is 2 and RIGHT is 3.
         */
        public static final int STATUS_DEFAULT = 0;
        public static final int STATUS_SELECTED = 1;
        public static final int STATUS_WRONG = 2;
        public static final int STATUS_RIGHT = 3;
        public static final int STATUS_IGNORED = 4;
        private final TextView mOptionContent;
        private final TextView mOptionIndex;
        private final View mOptionSeparator;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            mOptionIndex = itemView.findViewById(R.id.tv_option_index);
            mOptionContent = itemView.findViewById(R.id.tv_option_content);
            mOptionSeparator = itemView.findViewById(R.id.option_separator);
        }

        private void setContent(String optionLetter, String content) {
            mOptionIndex.setText(optionLetter);
            mOptionContent.setText(content);
        }

        public void setStatus(int status) {
            // Right and selected share the primary color for the text and the separator and differ
            // only in the row background.
            if (status == STATUS_RIGHT || status == STATUS_SELECTED) {
                mOptionIndex.setSelected(true);
                mOptionContent.setTextColor(itemView.getContext().getResources().getColor(R.color.primaryColor));
                mOptionIndex.setTextColor(itemView.getContext().getResources().getColor(R.color.primaryColor));
                mOptionSeparator.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.primaryColor));
                if (status == STATUS_SELECTED) {
                    itemView.setBackgroundResource(R.drawable.option_item_selected_bg);
                } else {
                    itemView.setBackgroundResource(R.drawable.option_item_normal_bg);
                }
                // Passing 0 removes any background behind the letter, including the ignored mark
                // left on a recycled holder.
                mOptionIndex.setBackgroundResource(0);
            } else if (status == STATUS_WRONG) {
                mOptionIndex.setSelected(true);
                mOptionContent.setTextColor(getResources().getColor(R.color.wrong_red));
                mOptionIndex.setTextColor(getResources().getColor(R.color.wrong_red));
                mOptionSeparator.setBackgroundColor(getResources().getColor(R.color.wrong_red));
                itemView.setBackgroundResource(R.drawable.option_item_wrong_bg);
                mOptionIndex.setBackgroundResource(0);
            } else if (status == STATUS_IGNORED) {
                mOptionIndex.setSelected(false);
                mOptionContent.setTextColor(Color.parseColor("#1C1C1C"));
                mOptionIndex.setTextColor(Color.parseColor("#1C1C1C"));
                mOptionSeparator.setBackgroundColor(Color.parseColor("#6E6E6E"));
                itemView.setBackgroundResource(R.drawable.option_item_normal_bg);
                // The ignored state is the only one that puts an image behind the option letter.
                mOptionIndex.setBackgroundResource(R.mipmap.option_index_bg_ignored);
            } else {
                // Default and any unknown code clear the selection and use the normal background.
                mOptionIndex.setSelected(false);
                mOptionContent.setTextColor(Color.parseColor("#282828"));
                mOptionIndex.setTextColor(Color.parseColor("#282828"));
                mOptionSeparator.setBackgroundColor(Color.parseColor("#6E6E6E"));
                itemView.setBackgroundResource(R.drawable.option_item_normal_bg);
                mOptionIndex.setBackgroundResource(0);
            }
        }
    }
}
