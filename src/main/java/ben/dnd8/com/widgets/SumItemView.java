/*
 * A dashboard tile that inflates its layout into itself and shows an icon, a count and a title,
 * which setData fills. With only a Context constructor, it can be created in code but not inflated
 * from XML.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import ben.dnd8.com.R;

public class SumItemView extends FrameLayout{
    private final ImageView mIconView;
    private final TextView mCountView;
    private final TextView mTitleView;

    public SumItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dashboard_sum_item, this, true);

        mIconView = findViewById(R.id.icon);
        mCountView = findViewById(R.id.tv_count);
        mTitleView = findViewById(R.id.tv_title);
    }

    public void setData(@DrawableRes int iconRes, String count, String title) {
        mIconView.setImageResource(iconRes);
        // The count is taken as ready-formatted text and is not parsed.
        mCountView.setText(count);
        mTitleView.setText(title);
    }
}
