/*
 * Replaces each brace-wrapped block in a text with its inner text, drawn in one fixed color, and
 * returns the styled result.
 */
package ben.dnd8.com.helpers;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAnswerParser {

    private static final String SCORE_BLOCK_PATTERN = "\\{(.+?)\\}";

    public static Spannable parse(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // DOTALL lets a block span line breaks. The lazy group ends at the first closing brace,
        // and empty braces never match.
        Pattern pattern = Pattern.compile(SCORE_BLOCK_PATTERN, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String scoreText = matcher.group(1);

            if (scoreText != null && !TextUtils.isEmpty(scoreText)) {
                builder.replace(start, end, scoreText);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        Color.parseColor("#59B14C")
                );
                builder.setSpan(span, start, start + scoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each replacement shifts later offsets, so the matcher restarts on the edited
                // builder. For "a{5}b{7}", the first pass gives "a5b{7}" with index 1 colored; the
                // restarted search finds only "{7}" and gives "a5b7" with index 3 colored.
                matcher.reset(builder);
            }
        }
        return builder;
    }
}
