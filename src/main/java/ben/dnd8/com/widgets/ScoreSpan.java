/*
 * A replacement span that draws its text at 60% of the paint's size, in bold and in the span
 * color, on a rounded background. The drawing is placed to the left of the span's x position and
 * shifted up by the padding. getSize returns 0, so the span takes no width in the line and its
 * drawing overlays the text before it. The Paint is shared with the rest of the layout, so draw
 * restores the text size, color and fake-bold setting before returning.
 */
package ben.dnd8.com.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScoreSpan extends ReplacementSpan {
    /**
     * Gap in pixels around the text inside the background, and the upward shift applied to the
     * whole drawing.
     */
    private static final float PADDING = 8f;
    private static final float SCALE = 0.6f;
    private final int mColor;
    private final int mBackgroundColor;

    /**
     * The one-argument form uses a light gray background.
     */
    public ScoreSpan(@ColorInt int color) {
        this(color, Color.parseColor("#F3F3F3"));
    }

    public ScoreSpan(@ColorInt int color, @ColorInt int backgroundColor) {
        mColor = color;
        mBackgroundColor = backgroundColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Zero width means no layout room is reserved; all placement happens in draw relative to
        // x.
        return 0;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        final float origin = paint.getTextSize();
        // Metrics are read both before and after scaling, but only the scaled ones position the
        // background and text.
        paint.setTextSize(origin * SCALE);
        Paint.FontMetricsInt scaleMetrics = paint.getFontMetricsInt();
        final int originBottom = metrics.bottom;
        final int originTop = metrics.top;
        final int scaleBottom = scaleMetrics.bottom;
        final int scaleTop = scaleMetrics.top;
        final int originColor = paint.getColor();
        final String spanText = text.subSequence(start, end).toString();
        // Width is measured at the scaled size, so the background fits the small text.
        float width = paint.measureText(spanText);

        // 画背景
        paint.setColor(mBackgroundColor);
        // save/restore confines the upward translate to this span's drawing.
        canvas.save();
        canvas.translate(0, -PADDING);
        // The background ends at x. For example, with x=100 and width=30, bgLeft is 100-16-30=54,
        // the box spans 54 to 100, and the text starts at 62. A span too close to the left edge is
        // clamped to 0 and extends past x instead.
        float bgLeft = x - PADDING * 2 - width;
        if (bgLeft < 0) {
            bgLeft = 0;
        }
        // The vertical edges come from the line top plus the scaled font metrics, and the bottom
        // edge gets one extra padding; the corners have a 6 px radius.
        canvas.drawRoundRect(bgLeft, top + scaleMetrics.top + scaleMetrics.bottom,
                bgLeft + PADDING * 2 + width, top + scaleMetrics.bottom + PADDING,
                6, 6, paint);

        // 画字
        paint.setColor(mColor);
        paint.setFakeBoldText(true);
        canvas.drawText(spanText, bgLeft + PADDING, top + scaleMetrics.bottom, paint);
        canvas.restore();

        // The caller's paint state is put back so later text on the line draws normally.
        paint.setTextSize(origin);
        paint.setColor(originColor);
        paint.setFakeBoldText(false);
    }
}
