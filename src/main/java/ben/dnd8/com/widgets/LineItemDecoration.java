/*
 * Draws a horizontal line under each visible RecyclerView child except the last, inside a strip
 * that getItemOffsets reserves below every item. Color, thickness and side insets come from
 * setDividerStyle and setDividerPadding. By default the line is one pixel high in the paint's
 * default black.
 */
package ben.dnd8.com.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerItem";

    /**
     * Reused for every child, so no Rect is allocated on each draw.
     */
    private final Rect mBounds = new Rect();
    private int mStrokeWidth = 1;
    private final Paint mPaint;

    private int mPaddingLeft;
    private int mPaddingRight;

    /**
     * Default divider will be used
     */
    public LineItemDecoration() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * @param paddingLeft  left padding
     * @param paddingRight right padding
     */
    public void setDividerPadding(int paddingLeft, int paddingRight) {
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    /**
     * strokeWidth sets both the height of the drawn rectangle and the space reserved under each
     * item.
     */
    public void setDividerStyle(@ColorInt int color, int strokeWidth) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        mStrokeWidth = strokeWidth;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }

        drawVertical(c, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // With clip-to-padding on, lines are clipped to the padded area and run between the
        // padding edges; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        if (childCount > 0) {
            // The loop stops at childCount - 1, so the last attached child gets no line, though
            // its space is still reserved.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // Adding translationY keeps the line with its child while the child is animated.
                final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - mStrokeWidth;
                canvas.drawRect(left + mPaddingLeft, top, right - mPaddingRight, bottom, mPaint);
            }
        }

        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, mStrokeWidth);
    }
}
