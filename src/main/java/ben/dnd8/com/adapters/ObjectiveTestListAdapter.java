/*
 * RecyclerView adapter for objective test categories, rendered either as cards or as plain list
 * rows; the choice is made once in the constructor. setData replaces all rows. Each bound row
 * forwards taps with its subject ID, category ID and name.
 */
package ben.dnd8.com.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.viewholders.ObjectiveTestItemHolder;
import ben.dnd8.com.serielizables.objective.ObjectiveTestListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectiveTestListAdapter extends RecyclerView.Adapter<ObjectiveTestItemHolder> {
    private final List<ObjectiveTestListItem> data = new ArrayList<>();
    private final ObjectiveItemClickListener mListener;
    /**
     * Fixed per adapter: it picks the inflated layout and also turns on the empty-card click
     * guard.
     */
    private final boolean mCardMode;

    public ObjectiveTestListAdapter(ObjectiveItemClickListener onItemClickListener, boolean isCardMode) {
        this.mListener = onItemClickListener;
        mCardMode = isCardMode;
    }

    @Override
    public ObjectiveTestItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (mCardMode) {
            view = inflater.inflate(R.layout.objective_test_list_item_card, parent, false);
        } else {
            view = inflater.inflate(R.layout.objective_test_list_item, parent, false);
        }
        return new ObjectiveTestItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ObjectiveTestItemHolder holder, int position) {
        final ObjectiveTestListItem item = data.get(position);
        // The listener captures this row's item at bind time, so a recycled holder gets a new
        // listener on each bind.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                // Only card mode blocks rows with a zero total; in list mode the same row still
                // forwards its tap.
                if (mCardMode && item.getTotalCount() == 0) {
                    return;
                }
                mListener.onClickObjectiveItem(item.getSubjectID(), item.getCategoryID(), item.getName());
            }
        });

        holder.setData(item.getName(), item.getProportion(), item.getCountDesc());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Clears first, so calling it twice with the same array leaves one copy of the items, not two.
     */
    public void setData(ObjectiveTestListItem[] items) {
        data.clear();
        data.addAll(Arrays.asList(items));
        // the whole list is replaced, so every row is refreshed
        this.notifyDataSetChanged();
    }

    public interface ObjectiveItemClickListener {
        void onClickObjectiveItem(int subjectId, int categoryId, String title);
    }

}
