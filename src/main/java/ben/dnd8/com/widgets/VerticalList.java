/*
 * A RecyclerView preset with a vertical LinearLayoutManager and one LineItemDecoration for
 * dividers. The divider starts dark gray with size 1 and is inset equally on the left and right by
 * the divider_size dimension. setDividerPadding changes those insets, and setDividerHeight changes
 * the size while switching the color to one with zero alpha.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;

public class VerticalList extends RecyclerView {
    /**
     * The same decoration instance is reused by the setters, so changes apply to the dividers
     * already added.
     */
    private final LineItemDecoration mLineDecoration;

    public VerticalList(@NonNull Context context) {
        this(context, null);
    }

    public VerticalList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(VERTICAL);
        setLayoutManager(layoutManager);
        mLineDecoration = new LineItemDecoration();
        mLineDecoration.setDividerStyle(Color.parseColor("#595757"), 1);
        // The dimension is converted to whole pixels and used for both the left and right insets.
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.divider_size);
        setDividerPadding(padding, padding);
        addItemDecoration(mLineDecoration);
    }

    public void setDividerPadding(int left, int right) {
        mLineDecoration.setDividerPadding(left, right);
    }

    public void setDividerHeight(int height) {
        // Alpha zero makes the divider invisible, so only its height affects the spacing between
        // rows.
        mLineDecoration.setDividerStyle(Color.parseColor("#00000000"), height);
    }
}
