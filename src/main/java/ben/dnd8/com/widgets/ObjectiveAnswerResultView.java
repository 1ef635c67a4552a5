/*
 * Shows a graded answer sheet as up to three five-column grids of numbered cells, one grid per
 * section of a result body, plus a total count. setData builds one Adapter per non-empty section
 * and hides the title and grid of any null or empty section. A running offset passed to each
 * Adapter keeps the numbering continuous across the grids. Each cell is colored from its item's
 * result code, and a tap gives the listener from setItemClickListener the item's id, not its
 * displayed number.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.serielizables.objective.ObjectiveTestResultBody;
import ben.dnd8.com.serielizables.objective.ObjectiveTestSheetItem;

import java.util.Locale;

public class ObjectiveAnswerResultView extends FrameLayout {

    private final RecyclerView mSingleOptionList;
    private final RecyclerView mMultiOptionList;
    private final RecyclerView mUnfixedOptionList;
    private final View mSingleOptionTitleView;
    private final View mMultiOptionTitleView;
    private final View mUnfixedOptionTitleView;
    private final TextView mCountView;
    private ItemClickListener mListener;

    public ObjectiveAnswerResultView(@NonNull Context context) {
        this(context, null);
    }

    public ObjectiveAnswerResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObjectiveAnswerResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ObjectiveAnswerResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The sheet layout is attached to this FrameLayout itself, so the findViewById calls below
        // search it and must run after this inflate.
        LayoutInflater.from(context).inflate(R.layout.objective_test_answer_result_sheet, this, true);
        mSingleOptionList = findViewById(R.id.index_grid_single_option);
        mMultiOptionList = findViewById(R.id.index_grid_multi_option);
        mUnfixedOptionList = findViewById(R.id.index_grid_unfixed_option);
        mSingleOptionTitleView = findViewById(R.id.tv_single_option_title);
        mMultiOptionTitleView = findViewById(R.id.tv_multi_option_title);
        mUnfixedOptionTitleView = findViewById(R.id.tv_unfixed_option_title);
        mCountView = findViewById(R.id.tv_test_count);

        // Each grid passes 5 both to its divider decoration and to its GridLayoutManager, which
        // keeps the two column counts in step.
        int divider = context.getResources().getDimensionPixelOffset(R.dimen.divider_size);
        mSingleOptionList.addItemDecoration(new GridDividerItemDecoration(divider, divider, 5));
        mSingleOptionList.setLayoutManager(new GridLayoutManager(context, 5));

        mMultiOptionList.addItemDecoration(new GridDividerItemDecoration(divider, divider, 5));
        mMultiOptionList.setLayoutManager(new GridLayoutManager(context, 5));

        mUnfixedOptionList.addItemDecoration(new GridDividerItemDecoration(divider, divider, 5));
        mUnfixedOptionList.setLayoutManager(new GridLayoutManager(context, 5));
    }

    public void setData(ObjectiveTestResultBody data) {
        // offset counts the cells placed in earlier sections. Example: 10 single-option items and
        // 5 multi-option items give the multi grid offset 10, so its first cell reads 11, and give
        // the third grid offset 15.
        int offset = 0;
        if (data.getSheetOne() != null && data.getSheetOne().length != 0) {
            mSingleOptionList.setAdapter(new Adapter(data.getSheetOne(), 0));
            offset += data.getSheetOne().length;
        } else {
            // A null or empty section hides both its title and its grid and adds nothing to
            // offset, so later sections number on from the last section that was shown.
            mSingleOptionTitleView.setVisibility(View.GONE);
            mSingleOptionList.setVisibility(View.GONE);
        }

        if (data.getSheetTwo() != null && data.getSheetTwo().length != 0) {
            mMultiOptionList.setAdapter(new Adapter(data.getSheetTwo(), offset));
            offset += data.getSheetTwo().length;
        } else {
            mMultiOptionTitleView.setVisibility(View.GONE);
            mMultiOptionList.setVisibility(View.GONE);
        }

        if (data.getSheetThree() != null && data.getSheetThree().length != 0) {
            mUnfixedOptionList.setAdapter(new Adapter(data.getSheetThree(), offset));
        } else {
            mUnfixedOptionTitleView.setVisibility(View.GONE);
            mUnfixedOptionList.setVisibility(View.GONE);
        }
        // The total comes from getAllNum, not from the section lengths; Locale.CHINA fixes how the
        // number is formatted.
        mCountView.setText(String.format(Locale.CHINA, "共%d道题", data.getAllNum()));
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the id of the tapped sheet item.
     */
    public interface ItemClickListener {
        void onItemClick(int id);
    }

    private static class OptionIndexHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public OptionIndexHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_option_index);
        }

        /**
         * index is zero-based and shown one-based. rightOption 1 gives the correct style, 2 gives
         * the wrong style, and every other value, including 0, gives the normal style.
         */
        public void setData(int index, int rightOption) {
            tv.setText(String.valueOf(index + 1));
            if (rightOption == 1) {
                tv.setBackgroundResource(R.drawable.option_index_correct_bg);
                tv.setTextColor(itemView.getContext().getResources().getColor(R.color.primaryColor));
            } else if (rightOption == 2) {
                tv.setBackgroundResource(R.drawable.option_index_wrong_bg);
                tv.setTextColor(itemView.getContext().getResources().getColor(R.color.wrong_red));
            } else {
                tv.setBackgroundResource(R.drawable.option_index_normal_bg);
                tv.setTextColor(Color.parseColor("#767676"));
            }
        }
    }

    private class Adapter extends RecyclerView.Adapter<OptionIndexHolder> {

        ObjectiveTestSheetItem[] mItems;
        /**
         * mStartIndex is the number of cells in earlier sections; it shifts only the displayed
         * number, while mItems is still indexed by adapter position.
         */
        private final int mStartIndex;

        public Adapter(ObjectiveTestSheetItem[] items, int startIndex) {
            this.mItems = items;
            this.mStartIndex = startIndex;
        }

        @NonNull
        @Override
        public OptionIndexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_test_option_index, parent, false);
            return new OptionIndexHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionIndexHolder holder, int position) {
            holder.setData(mStartIndex + position, mItems[position].getResult());
            // mListener is read when the cell is tapped, so a listener set after binding still
            // receives the clicks.
            holder.itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onItemClick(mItems[position].getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array yields an empty grid rather than an exception.
            return mItems != null ? mItems.length : 0;
        }
    }
}
