/*
 * Wraps a ViewPager2 that is built in code inside a FrameLayout, sized full width with
 * wrap-content height, and exposes the pager and its adapter setter. onInterceptTouchEvent records
 * where a touch goes down. On a move that passes the slop on both axes and is at least as vertical
 * as it is horizontal, it turns off the pager's swiping and takes over the gesture. Any other move
 * re-enables swiping.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

public class ScrollableViewPager extends FrameLayout {
    private ViewPager2  viewPager2;
    private int mTouchSlop;
    private float downX;
    private float downY;

    public ScrollableViewPager(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ScrollableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollableViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScrollableViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The slop is a fixed 10 pixels in this view's touch coordinates.
        mTouchSlop = 10;
        viewPager2 = new ViewPager2(context);
        addView(viewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ViewPager2 getViewPager() {
        return viewPager2;
    }

    public void setAdapter(FragmentStateAdapter adapter) {
        viewPager2.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN only records the start point and leaves the pager's input state as the last
        // gesture set it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final float moveDistanceX = Math.abs(event.getX() - downX);
            final float moveDistanceY = Math.abs(event.getY() - downY);

            // Both distances must exceed the slop and the vertical one must be at least as large.
            // From a down at (0,0), a move to (12,20) is intercepted, a move to (30,20) stays with
            // the pager, and a move to (5,50) is not intercepted because x has not passed 10.
            if (moveDistanceX > mTouchSlop && moveDistanceY > mTouchSlop && moveDistanceX <= moveDistanceY) {
                viewPager2.setUserInputEnabled(false);
                // Returning true sends the rest of this gesture to this layout instead of its
                // children, so these calls stop for the gesture.
                return true;
            } else {
                viewPager2.setUserInputEnabled(true);
            }
        } else {
            // Actions other than down and move, such as up or cancel, give swiping back to the
            // pager.
            viewPager2.setUserInputEnabled(true);
        }
        return super.onInterceptTouchEvent(event);
    }
}
