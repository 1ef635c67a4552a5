package ben.dnd8.com.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;

import java.util.Locale;

/**
 * One subjective subject or category row (subjective_test_list_item or its card variant): the
 * name and the number of tests.
 */
public class SubjectiveTestItemHolder extends RecyclerView.ViewHolder {
    private final TextView mTitleView;
    private final TextView mCountView;

    public SubjectiveTestItemHolder(@NonNull View itemView) {
        super(itemView);
        mTitleView = itemView.findViewById(R.id.test_title);
        mCountView = itemView.findViewById(R.id.tv_test_count);
    }

    /**
     * The count reads "共N题", for example 12 gives "共12题".
     */
    public void setData(String name, int total) {
        mTitleView.setText(name);
        mCountView.setText(String.format(Locale.CHINA, "共%d题", total));
    }
}
