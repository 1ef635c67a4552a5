/*
 * Wraps a ViewPager2 that fills this frame and passes adapter, page and callback calls on to it.
 * Once a SwipeListener is set, touch events are routed through onTouchEvent during interception,
 * so a horizontal drag is reported to the listener once per gesture. The listener's return value
 * decides whether this frame takes the gesture away from the pager.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ObjectiveTestPager extends FrameLayout {
    private final ViewPager2 viewPager2;
    private final int touchSlop;
    private float mDownX;
    private boolean mSwipeDetected;
    private SwipeListener mSwipeListener;

    public ObjectiveTestPager(@NonNull Context context) {
        this(context, null);
    }

    public ObjectiveTestPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObjectiveTestPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // touchSlop is the platform's scaled distance a finger must travel before its motion
        // counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewPager2 = new ViewPager2(context);
        viewPager2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(viewPager2);
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        if (viewPager2 != null) {
            viewPager2.registerOnPageChangeCallback(callback);
        }
    }

    public void setCurrentItem(int currentItem) {
        if (viewPager2 != null) {
            viewPager2.setCurrentItem(currentItem);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (viewPager2 != null) {
            viewPager2.setAdapter(adapter);
        }
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception calls onTouchEvent directly, so the swipe logic sees each event before the
        // pager does, and its return value becomes the interception result.
        if (mSwipeListener != null) {
            return onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
            }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                // Example: with touchSlop 8, a down at x 100 and a move to x 90 differ by 10,
                // which passes the check, and mDownX being greater than x gives direction 1.
                if (Math.abs(mDownX - x) > touchSlop) {
                    // mSwipeDetected limits the report to the first qualifying move of each
                    // gesture; later moves return false until UP or CANCEL clears the flag.
                    if (!mSwipeDetected) {
                        mSwipeDetected = true;
                        // 1: finger moved to the left, 2: finger moved to the right
                        return mSwipeListener.onSwipe(mDownX > x ? 1 : 2);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                mSwipeDetected = false;
            }
        }
        // The result is false for down, up and cancel events, for moves within the slop and for
        // any event when no listener is set, which leaves the gesture with the pager.
        return false;
    }


    public interface SwipeListener {
        boolean onSwipe(int direction);
    }
}
