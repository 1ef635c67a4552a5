/*
 * Draws a fixed bold string in place of the text range it covers, painted with a diagonal color
 * gradient. It reserves the string's measured width plus fixed side padding in the line. The
 * constructor measures the string once, and getSize and draw both reuse that measure and paint.
 */
package ben.dnd8.com.widgets;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A subclass to generate multiple color text
 * Set the span between the text
 */
public class GradientTextReplacement extends ReplacementSpan {
    private final String mText;
    private final TextPaint mPaint;
    private final float mWidth;
    private final int PADDING = 6;

    public GradientTextReplacement(String text, float textSize, int[] colors) {
        mText = text;
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setColor(colors[0]);
        mWidth = mPaint.measureText(text);
        // LinearGradient needs at least two colors. Null positions spread them evenly from the
        // top-left corner to (width, textSize), and CLAMP extends the end colors beyond that.
        final Shader textShader = new LinearGradient(0, 0, mWidth, textSize, colors, null, Shader.TileMode.CLAMP);
        mPaint.setShader(textShader);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // Copying this paint's metrics makes the line tall enough for the span's own text size.
        final Paint.FontMetricsInt fcText = mPaint.getFontMetricsInt();
        if (fontMetricsInt != null) {
            fontMetricsInt.top = fcText.top;
            fontMetricsInt.bottom = fcText.bottom;
            fontMetricsInt.ascent = fcText.ascent;
            fontMetricsInt.descent = fcText.descent;

        }
        // E.g. a measured width of 40.7 px gives 40 + 2 × 6 = 52 px.
        return (int) mWidth + PADDING * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The covered text and range are ignored; mText is drawn on the line's baseline y, shifted
        // right by the left padding.
        canvas.drawText(mText, x + PADDING, y, mPaint);
    }
}
