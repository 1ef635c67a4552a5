/*
 * Draws a twelve-month bar chart. setData stores the counts, works out the axis step and
 * invalidates the view. onDraw then paints six value labels down the left, the month labels along
 * the bottom and one bar per positive count. The value labels run from five steps at the top to 0
 * on the month-label line. Each bar is centred over its month label, using label positions
 * recorded earlier in the same draw.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ben.dnd8.com.serielizables.DashboardMonthItem;

public class BarView extends View {

    private final Paint mBarPaint;

    private static final String ALL_MONTHS[] = {
        "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"
    };
    private static final String JANUARY = "1月";
    private static final String FEBRUARY = "2月";
    private static final String MARCH = "3月";
    private static final String APRIL = "4月";
    private static final String MAY = "5月";
    private static final String JUNE = "6月";
    private static final String JULY = "7月";
    private static final String AUGUST = "8月";
    private static final String SEPTEMBER = "9月";
    private static final String OCTOBER = "10月";
    private static final String NOVEMBER = "11月";
    private static final String DECEMBER = "12月";
    private DashboardMonthItem mItems[];
    private int mStep;
    private float mMonthTextWidthSum;
    /**
     * Used both as the bar width and as the text size of every label.
     */
    private static final float mBarWidth = 30.0f;

    private float mMaxNumberWidth;

    /**
     * Left edge and width of each month label from the latest draw. Bars read these to centre
     * themselves, so the labels are laid out before the bars.
     */
    float[] mXLabelLefts = new float[12];
    float[] mXLabelWidths = new float[12];

    public BarView(@NonNull Context context) {
        this(context, null);
    }

    public BarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public BarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTextPaint.setTextSize(mBarWidth);
        for (String month : ALL_MONTHS) {
            mMonthTextWidthSum += mTextPaint.measureText(month);
        }

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(Color.parseColor("#FF6843"));
    }

    /**
     * items must be non-null. The step is max/5 raised to the next multiple of 50, so the five
     * steps of the axis hold the largest count, e.g. max 500 gives 100, which becomes 150, and max
     * 1300 gives 260, which becomes 300. A max of 0 gives 50.
     */
    public void setData(DashboardMonthItem[] items) {
        this.mItems = items;

        int max = 0;
        for (DashboardMonthItem item : items) {
            max = Math.max(item.getCount(), max);
        }
        mStep = max / 5;
        if (mStep < 50) {
            mStep = 50;
        } else if (mStep < 100) {
            mStep = 100;
        } else if (mStep < 150) {
            mStep = 150;
        } else {
            mStep = (mStep / 50 + 1) * 50;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems == null || mItems.length == 0) {
            return;
        }

        int height = getHeight();
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();

        // The month labels take one text line above the bottom padding; xY is their top and also
        // the chart's zero line, split into five equal bands.
        float xY = height - (fontMetrics.bottom - fontMetrics.top) - getPaddingBottom();

        float keyHeight = xY / 5;

        // Measures all six labels first so they can be right-aligned to the widest; this width is
        // kept across draws and only grows.
        for (int i = 0; i < 6; i++) {
            String text = String.valueOf(mStep * (5 - i));
            mMaxNumberWidth = Math.max(mTextPaint.measureText(text), mMaxNumberWidth);
        }

        for (int i = 0; i < 6; i++) {
            String text = String.valueOf(mStep * (5 - i));
            float textWidth = mTextPaint.measureText(text);
            // A baseline |top| below the line puts the top of the text on it, as for the months.
            canvas.drawText(text, mMaxNumberWidth - textWidth, i * keyHeight + Math.abs(fontMetrics.top), mTextPaint);
        }

        float marginLeft = mMaxNumberWidth + 10;


        // Width left after the value labels and all month texts is split into eleven equal gaps
        // between the twelve labels. For example, width 1000 with no padding, margin 60 and texts
        // of 400 gives gaps of (1000 - 60 - 400) / 11, about 49.
        float interval = (getWidth() - getPaddingLeft() - getPaddingRight() - marginLeft - mMonthTextWidthSum) / 11;

        int i = 0;
        for (String month : ALL_MONTHS) {
            canvas.drawText(month, marginLeft, xY + Math.abs(fontMetrics.top), mTextPaint);
            mXLabelLefts[i] = marginLeft;
            float monthTextWidth = mTextPaint.measureText(month);
            mXLabelWidths[i] = monthTextWidth;
            marginLeft += monthTextWidth;
            marginLeft += interval;

            ++i;
        }

        int axisMax = mStep * 5;

        int index = 0;
        // Items map by position to months, so the array can hold at most twelve entries, because
        // index 12 has no label slot. A count of zero or less draws nothing.
        for (DashboardMonthItem item : mItems) {
            if (item.getCount() > 0) {
                // Height is the count's share of the axis maximum: step 150 gives axisMax 750, so
                // a count of 300 rises 0.4 of xY.
                float h = (xY * (item.getCount() * 100.0f / axisMax)) / 100;
                // Centres the 30-pixel bar on its label: a label 60 wide gets a bar starting 15 in
                // from its left edge.
                float left = mXLabelLefts[index] + (mXLabelWidths[index] - mBarWidth) / 2;
                canvas.drawRect(left, xY - h, left + mBarWidth, xY, mBarPaint);
            }

            ++index;
        }
    }
}
