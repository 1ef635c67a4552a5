/*
 * Adds gaps only between grid cells, with none on the outer edges: a left gap outside the first
 * column and a top gap outside the first row. Both come from the adapter position, assuming
 * mNumColumns cells per row.
 */
package ben.dnd8.com.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mNumColumns;
    private final int mHorizontalDivider;
    private final int mVerticalDivider;

    public GridDividerItemDecoration(int horizontalDivider, int verticalDivider, int numColumns) {
        mHorizontalDivider = horizontalDivider;
        mVerticalDivider = verticalDivider;
        mNumColumns = numColumns;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // E.g. with 3 columns, position 4 is column 1 of row 1 and gets both gaps, while position
        // 2 gets only a left gap.
        boolean isFirstColumn = parent.getChildAdapterPosition(view) % mNumColumns == 0;
        boolean isFirstRow = parent.getChildAdapterPosition(view) < mNumColumns;

        if (!isFirstColumn) {
            outRect.left = mHorizontalDivider;
        }
        if (!isFirstRow) {
            outRect.top = mVerticalDivider;
        }
    }
}
