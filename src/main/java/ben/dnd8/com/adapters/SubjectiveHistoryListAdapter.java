/*
 * RecyclerView adapter for subjective history, built up through addItems, which reports row taps
 * as subject ID, type and name. It follows the objective history adapter but shows the total count
 * instead of a proportion.
 */
package ben.dnd8.com.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.viewholders.SubjectiveHistoryItemHolder;
import ben.dnd8.com.serielizables.SubjectiveHistoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubjectiveHistoryListAdapter extends RecyclerView.Adapter<SubjectiveHistoryItemHolder> {
    private final SubjectiveHistoryItemClickListener mListener;
    /**
     * Package-visible backing list; addItems only appends, so earlier positions stay stable.
     */
    List<SubjectiveHistoryItem> mData = new ArrayList<>();


    public SubjectiveHistoryListAdapter(SubjectiveHistoryItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    /**
     * Notifies only the appended range. For example, with 0 rows held and 8 added, it reports an
     * insertion at 0 for 8 rows.
     */
    public void addItems(SubjectiveHistoryItem[] items) {
        int start = mData.size();
        mData.addAll(Arrays.asList(items));
        this.notifyItemRangeInserted(start, items.length);
    }

    @Override
    public SubjectiveHistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.subjective_test_list_item_history, parent, false);
        return new SubjectiveHistoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectiveHistoryItemHolder holder, int position) {
        SubjectiveHistoryItem item = mData.get(position);
        // The status text depends on the completion flag equalling 2; any other value, including 0
        // or 1, gets the alternate text.
        String status = item.getIsComplete() == 2 ? "\u5df2\u505a\u5b8c" : "\u672a\u505a\u5b8c";
        holder.setData(item.getName(), item.getAllNum(), item.getExamDate(), status);
        holder.itemView.setOnClickListener(v -> {
            // Taps on rows whose total is 0 or negative are dropped before the listener is
            // checked.
            if (item.getAllNum() <= 0) {
                return;
            }
            if (mListener != null) {
                mListener.onClickItem(item.getSubjectID(), item.getType(), item.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface SubjectiveHistoryItemClickListener {
        void onClickItem(int subjectId, int type, String title);
    }
}
