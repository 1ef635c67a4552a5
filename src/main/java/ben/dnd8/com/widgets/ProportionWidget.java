/*
 * Draws a five-star bar from a percentage. Stars lit in proportion to the value are drawn left to
 * right, then dark stars fill the rest. Every star uses the light star's intrinsic size with a
 * fixed gap between stars.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import ben.dnd8.com.R;

public class ProportionWidget extends View {
    private final Drawable mDarkStar;
    private final Drawable mLightStar;
    private int mStarWidth;
    private int mGapSize;
    private double mProportion = 0;
    private int mStarHeight;

    public ProportionWidget(Context context) {
        this(context, null);
    }

    public ProportionWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDarkStar = ResourcesCompat.getDrawable(getResources(), R.mipmap.home_list_star_dark, null);
        mLightStar = ResourcesCompat.getDrawable(getResources(), R.mipmap.home_list_star_light, null);
        mGapSize = context.getResources().getDimensionPixelSize(R.dimen.proportion_start_gap);
        // Both drawables get bounds from the light star's intrinsic width and height, so the dark
        // star is drawn at that same size.
        mStarHeight = mLightStar.getIntrinsicHeight();
        mStarWidth = mLightStar.getIntrinsicWidth();
    }

    /**
     * 传入当前进度，百分数
     *
     * @param proportion 当前进度，百分数
     */
    public void setProportion(double proportion) {
        mProportion = proportion;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed to five stars and four gaps whatever the measure specs say; for
        // example, 20 px stars with 4 px gaps give a width of 116 px.
        int width = mStarWidth * 5 + mGapSize * 4;
        setMeasuredDimension(width, mStarHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The lit count rounds up, so any value above zero lights at least one star: 30 gives
        // ceil(1.5) = 2 lit and 3 dark, 0 gives none, and 100 gives all five.
        int lightCount = (int) Math.ceil(mProportion * 5 / 100);
        int darkCount = 5 - lightCount;

        int iteratePosition = 0;
        for (int i = 0; i < lightCount; i++) {
            mLightStar.setBounds(iteratePosition, 0, iteratePosition + mStarWidth, mStarHeight);
            mLightStar.draw(canvas);
            // Each star moves the x position by one star width plus a gap, and the dark loop
            // continues from where the lit loop stopped.
            iteratePosition += mStarWidth + mGapSize;
        }

        for (int i = 0; i < darkCount; i++) {
            mDarkStar.setBounds(iteratePosition, 0, iteratePosition + mStarWidth, mStarHeight);
            mDarkStar.draw(canvas);
            iteratePosition += mStarWidth + mGapSize;
        }
    }

}
