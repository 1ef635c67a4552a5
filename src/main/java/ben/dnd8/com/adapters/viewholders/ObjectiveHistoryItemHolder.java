package ben.dnd8.com.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.widgets.ProportionWidget;

/**
 * One objective history row (objective_test_list_item_history): the name, the count text, the
 * correct-rate stars, the last exam date and the completion label.
 */
public class ObjectiveHistoryItemHolder extends RecyclerView.ViewHolder {
    private final TextView mTitleView;
    private final TextView mCountView;
    private final ProportionWidget mProportionView;
    private final TextView mDateView;
    private final TextView mStatusView;

    public ObjectiveHistoryItemHolder(@NonNull View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.test_title);
        mCountView = itemView.findViewById(R.id.tv_test_count);
        mProportionView = itemView.findViewById(R.id.proportion);
        mDateView = itemView.findViewById(R.id.test_date);
        mStatusView = itemView.findViewById(R.id.tv_status);
    }

    /**
     * @param proportion percentage from 0 to 100, shown as lit stars
     */
    public void setData(String name, String countDesc, double proportion, String date, String status) {
        mTitleView.setText(name);
        mCountView.setText(countDesc);
        mProportionView.setProportion(proportion);
        // the widget only stores the value, and a reused row must redraw with the new one
        mProportionView.invalidate();
        mDateView.setText(date);
        mStatusView.setText(status);
    }
}
