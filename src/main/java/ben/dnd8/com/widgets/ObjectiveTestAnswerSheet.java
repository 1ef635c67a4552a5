/*
 * Shows a bottom dialog with a five-column grid of numbered question cells that track answer
 * status, plus a hand-in button. The grid is filled either by setCount, which creates default
 * entries, or by setIndexData, which adopts a caller's list. One of these must run before
 * setSelected, which needs the adapter they create. Tapping a cell reports the entry's id and
 * hides the dialog, and the hand-in button dismisses the dialog before calling the listener.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.parcelables.AnswerSheetParcelable;

import java.util.ArrayList;

public class ObjectiveTestAnswerSheet extends Dialog {

    /**
     * Status codes stored in each entry's result. Here RIGHT is 2 and WRONG is 3, the reverse of
     * the codes in ObjectiveTestView's option holder.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SELECTED = 1;
    private static final int STATUS_RIGHT = 2;
    private static final int STATUS_WRONG = 3;
    private final RecyclerView mList;
    private Adapter mAdapter;
    private ArrayList<AnswerSheetParcelable> mData = new ArrayList<>();
    private ItemClickListener mListener;
    private View mBtnHandIn;

    public ObjectiveTestAnswerSheet(@NonNull Context context) {
        super(context, R.style.Theme_Bentique_FullScreenDialog);
        setContentView(R.layout.popup_objective_test_answer_sheet);
        // The window is pinned to the bottom, spans the full width, wraps its content height and
        // dims what lies behind it by half.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        int screenHeight = dm.heightPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mList = findViewById(R.id.answer_index_list);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        int dim = context.getResources().getDimensionPixelOffset(R.dimen.divider_size);
        mList.addItemDecoration(new GridDividerItemDecoration(dim, dim, 5));
        mList.setLayoutManager(layoutManager);

        mBtnHandIn = findViewById(R.id.btn_hand_in_test);
        // dismiss runs before the listener, so the dialog is already closing when onClickHandIn
        // runs.
        mBtnHandIn.setOnClickListener(view -> {
            dismiss();
            if (mListener != null) {
                mListener.onClickHandIn();
            }
        });
    }

    public void showHandInButton() {
        mBtnHandIn.setVisibility(View.VISIBLE);
    }

    public void setListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Appends cnt entries to the current list, with ids 0 to cnt-1 and default status, then binds
     * a new adapter. Example: cnt 3 adds ids 0, 1 and 2, shown as cells 1, 2 and 3.
     */
    public void setCount(int cnt) {
        for (int i = 0; i < cnt; i++) {
            mData.add(new AnswerSheetParcelable(i, STATUS_DEFAULT));
        }
        mAdapter = new Adapter();
        mList.setAdapter(mAdapter);
    }

    /**
     * Keeps the given list itself rather than a copy, so setSelected changes the result values
     * inside the caller's list.
     */
    public void setIndexData(ArrayList<AnswerSheetParcelable> data) {
        mData = data;
        mAdapter = new Adapter();
        mList.setAdapter(mAdapter);
    }

    /**
     * Matches entries by id, not by position, and sets every matching entry; an id with no match
     * changes nothing. It sets selected or default only, and it needs setCount or setIndexData to
     * have created the adapter first.
     */
    public void setSelected(int index, boolean isSelected) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId() == index) {
                mData.get(i).setResult(isSelected ? STATUS_SELECTED : STATUS_DEFAULT);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(int index);

        void onClickHandIn();
    }

    private static class OptionIndexHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public OptionIndexHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_option_index);
        }

        /**
         * position is zero-based and shown one-based. Any code other than the three named ones
         * falls to the default style and clears the selected state.
         */
        public void setData(int position, int userOption) {
            tv.setText(String.valueOf(position + 1));
            switch (userOption) {
                case STATUS_SELECTED:
                    tv.setBackgroundResource(R.drawable.option_index_selected_bg);
                    tv.setTextColor(Color.WHITE);
                    tv.setSelected(true);
                    break;
                case STATUS_RIGHT:
                    tv.setBackgroundResource(R.drawable.option_index_correct_bg);
                    tv.setTextColor(itemView.getContext().getResources().getColor(R.color.primaryColor));
                    tv.setSelected(true);
                    break;
                case STATUS_WRONG:
                    tv.setBackgroundResource(R.drawable.option_index_wrong_bg);
                    tv.setTextColor(itemView.getContext().getResources().getColor(R.color.wrong_red));
                    tv.setSelected(true);
                    break;
                default:
                    tv.setBackgroundResource(R.drawable.option_index_normal_bg);
                    tv.setTextColor(Color.parseColor("#767676"));
                    tv.setSelected(false);
            }
        }
    }

    private class Adapter extends RecyclerView.Adapter<OptionIndexHolder> {

        @NonNull
        @Override
        public OptionIndexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_test_option_index, parent, false);
            return new OptionIndexHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionIndexHolder holder, int position) {
            // The cell label comes from the position, while a tap reports the entry's id, so the
            // two differ when the ids in a supplied list do not run 0, 1, 2 in order.
            holder.setData(position, mData.get(position).getResult());
            holder.itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onItemClick(mData.get(position).getId());
                    // hide runs only when a listener is set, so without one a tap leaves the
                    // dialog open.
                    hide();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
