package ben.dnd8.com.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.widgets.ProportionWidget;

/**
 * One objective category row (objective_test_list_item or its card variant): the name, the
 * correct-rate stars and the server's count text.
 */
public class ObjectiveTestItemHolder extends RecyclerView.ViewHolder {
    private final TextView mTitleView;
    private final ProportionWidget mProportionView;
    private final TextView mCountView;

    public ObjectiveTestItemHolder(@NonNull View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.test_title);
        mProportionView = itemView.findViewById(R.id.proportion);
        mCountView = itemView.findViewById(R.id.tv_test_count);
    }

    /**
     * @param proportion percentage from 0 to 100, shown as lit stars
     * @param countDesc  shown as sent, e.g. "12/30"
     */
    public void setData(String name, double proportion, String countDesc) {
        mTitleView.setText(name);
        mProportionView.setProportion(proportion);
        // the widget only stores the value, and a reused row must redraw with the new one
        mProportionView.invalidate();
        mCountView.setText(countDesc);
    }
}
