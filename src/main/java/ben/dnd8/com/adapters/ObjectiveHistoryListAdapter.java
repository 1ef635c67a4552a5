/*
 * RecyclerView adapter for the objective history list, which grows by appending batches of items
 * and forwards row taps to a listener. Each row shows the name, count text, proportion, exam date
 * and a status picked from the completion flag.
 */
package ben.dnd8.com.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.viewholders.ObjectiveHistoryItemHolder;
import ben.dnd8.com.serielizables.ObjectiveHistoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectiveHistoryListAdapter extends RecyclerView.Adapter<ObjectiveHistoryItemHolder> {
    /**
     * Package-visible and only appended to through addItems, so indices in it are the adapter
     * positions.
     */
    List<ObjectiveHistoryItem> mData = new ArrayList<>();
    private final ObjectiveHistoryItemClickListener mListener;

    public ObjectiveHistoryListAdapter(ObjectiveHistoryItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    /**
     * Appends and reports only the new range. For example, with 10 rows held and 5 added, it
     * notifies an insertion at 10 for 5 rows. A null array fails inside Arrays.asList.
     */
    public void addItems(ObjectiveHistoryItem[] items) {
        int start = mData.size();
        mData.addAll(Arrays.asList(items));
        this.notifyItemRangeInserted(start, items.length);
    }

    @Override
    public ObjectiveHistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.objective_test_list_item_history, parent, false);
        return new ObjectiveHistoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ObjectiveHistoryItemHolder holder, int position) {
        ObjectiveHistoryItem item = mData.get(position);
        // A completion flag of exactly 2 selects the first fixed status text; any other value
        // selects the second.
        String status = item.getIsComplete() == 2 ? "\u5df2\u505a\u5b8c" : "\u672a\u505a\u5b8c";
        holder.setData(item.getName(), item.getNumDesc(), item.getProportion(),
                item.getExamDate(), status);
        holder.itemView.setOnClickListener(v -> {
            // Rows with no questions ignore taps, so the listener never receives an empty history
            // entry.
            if (item.getAllNum() <= 0) {
                return;
            }
            if (mListener != null) {
                // Subject ID and category ID arrive as the listener's subjectId and categoryId.
                mListener.onClickItem(item.getSubjectID(), item.getCategoryID(), item.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }


    public interface ObjectiveHistoryItemClickListener {
        void onClickItem(int subjectId, int categoryId, String title);
    }
}
