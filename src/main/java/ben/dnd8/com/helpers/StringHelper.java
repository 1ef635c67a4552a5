/*
 * Wraps text in a SpannableString so that digit runs can be recoloured for display.
 */
package ben.dnd8.com.helpers;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    /**
     * Matches ASCII digits only, so "3.5" yields two runs, "3" and "5".
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    /**
     * Colours every run of digits in the app's highlight blue, e.g. the "12" of "答对: 12次".
     */
    public static CharSequence highLightNumber(String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher m = NUMBER_PATTERN.matcher(text);
        // Each run gets its own span; text without digits comes back unstyled.
        while (m.find()) {
            // Exclusive bounds keep the colour from spreading to text inserted at either edge.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#387DCE")), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
