package ben.dnd8.com.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;

import java.util.Locale;

/**
 * One subjective history row (subjective_test_list_item_history): the name, the number of tests,
 * the last exam date and the completion label.
 */
public class SubjectiveHistoryItemHolder extends RecyclerView.ViewHolder {
    private final TextView mTitleView;
    private final TextView mCountView;
    private final TextView mDateView;
    private final TextView mStatusView;

    public SubjectiveHistoryItemHolder(@NonNull View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.test_title);
        mCountView = itemView.findViewById(R.id.tv_test_count);
        mDateView = itemView.findViewById(R.id.test_date);
        mStatusView = itemView.findViewById(R.id.tv_status);
    }

    /**
     * The count reads "共N题", for example 12 gives "共12题".
     */
    public void setData(String name, int total, String date, String status) {
        mTitleView.setText(name);
        mCountView.setText(String.format(Locale.CHINA, "共%d题", total));
        mDateView.setText(date);
        mStatusView.setText(status);
    }
}
