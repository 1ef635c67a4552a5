/*
 * Binds an array of WrongTestItem records to RecyclerView rows that show a title, a memo and a
 * label built from the wrong count. Taps are reported through ItemClickListener with the item's id
 * rather than its row position. The holder looks up its three text views once, so binding only
 * sets text.
 */
package ben.dnd8.com.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.serielizables.WrongTestItem;

import java.util.Locale;

public class GeneralTestItemAdapter extends RecyclerView.Adapter<GeneralTestItemAdapter.GeneralTestItemHolder> {
    private final WrongTestItem[] mItems;
    /**
     * Read at tap time, so setting it after rows are bound still takes effect; while it is null,
     * taps do nothing.
     */
    private ItemClickListener mListener;

    public GeneralTestItemAdapter(WrongTestItem[] items) {
        mItems = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public GeneralTestItemAdapter.GeneralTestItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.general_test_item, parent, false);
        return new GeneralTestItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralTestItemAdapter.GeneralTestItemHolder holder, int position) {
        final WrongTestItem item = mItems[position];

        // The third text is a fixed Chinese template filled with the item's wrong count.
        holder.setData(item.getTitle(), item.getMemo(),
                String.format(Locale.CHINA, "错%d次", item.getWrongCount()));

        // A new listener is set on each bind, so a recycled row reports the id of the item it now
        // shows.
        holder.itemView.setOnClickListener((v) -> {
            if (mListener != null) mListener.onItemClick(item.getId());
        });
    }

    @Override
    public int getItemCount() {
        // A null array is treated as empty.
        return mItems == null ? 0 : mItems.length;
    }

    public static class GeneralTestItemHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleView;
        private final TextView mMemoView;
        private final TextView mCountView;

        public GeneralTestItemHolder(@NonNull View itemView) {
            super(itemView);

            mTitleView = itemView.findViewById(R.id.test_title);
            mMemoView = itemView.findViewById(R.id.tv_memo);
            mCountView = itemView.findViewById(R.id.tv_wrong_count);
        }

        public void setData(String title, String memo, String count) {
            mTitleView.setText(title);
            mMemoView.setText(memo);
            mCountView.setText(count);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int id);
    }
}
