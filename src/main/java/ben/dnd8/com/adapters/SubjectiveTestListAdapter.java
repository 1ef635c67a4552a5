/*
 * RecyclerView adapter for subjective test entries, with card and list layouts. Items arrive
 * through addAll, and each bound row shows its name and total. Taps reach the listener with type,
 * subject ID and name, except on cards whose total is 0 or less.
 */
package ben.dnd8.com.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.viewholders.SubjectiveTestItemHolder;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubjectiveTestListAdapter extends RecyclerView.Adapter<SubjectiveTestItemHolder> {
    /**
     * Package-visible and may be null; when it is null, row taps do nothing.
     */
    SubjectiveTestItemClickListener mItemClickListener;
    private final List<SubjectiveTestListItem> data = new ArrayList<>();
    private final boolean mCardMode;

    public SubjectiveTestListAdapter(SubjectiveTestItemClickListener onItemClickListener, boolean isCardMode) {
        this.mItemClickListener = onItemClickListener;
        this.mCardMode = isCardMode;
    }

    @Override
    public SubjectiveTestItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (mCardMode) {
            // Card mode inflates the card layout, and the same flag later blocks clicks on empty
            // rows.
            view = inflater.inflate(R.layout.subjective_test_list_item_card, parent, false);
        } else {
            view = inflater.inflate(R.layout.subjective_test_list_item, parent, false);
        }
        return new SubjectiveTestItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectiveTestItemHolder holder, int position) {
        SubjectiveTestListItem item = data.get(position);
        holder.setData(item.getName(), item.getTotal());
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // Reads the row again by the position captured at bind time. Card rows with a
                // total of 0 are skipped, while list rows forward the tap even with a total of 0.
                if (!mCardMode || !(data.get(position).getTotal() <= 0)) {
                    // The argument order differs from the other adapters: type comes first, and
                    // the subject ID is passed second as subjectId.
                    mItemClickListener.onClickItem(item.getType(), item.getSubjectID(), item.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends to the end of the list; this method sends no change notification.
     */
    public void addAll(SubjectiveTestListItem[] items) {
        data.addAll(Arrays.asList(items));
    }

    public interface SubjectiveTestItemClickListener {
        void onClickItem(int type, int subjectId, String title);
    }
}
