/*
 * Turns answer text into styled text. Each {…} block loses its braces and is coloured with the
 * primary colour. A decimal score in parentheses inside a block is rewritten with a fixed suffix
 * and drawn with ScoreSpan.
 */
package ben.dnd8.com.helpers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import ben.dnd8.com.R;
import ben.dnd8.com.widgets.ScoreSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreParser {
	private static final String SCORE_BLOCK_PATTERN = "\\{(.+?)\\}";
	/**
	 * A score needs a decimal point, so "(2.5)" counts as one and "(2)" does not; "{}" is never
	 * matched, because a block needs at least one character.
	 */
	private static final String SCORE_PARENTHESIS_PATTERN = "\\((\\d+\\.\\d+?)\\)";

	public static Spannable parse(Context context, String answer) {
		int colorPrimary = context.getResources().getColor(R.color.primaryColor);
		int colorNegative = context.getResources().getColor(R.color.wrong_red);
		SpannableStringBuilder builder = new SpannableStringBuilder(answer);
		Pattern pattern = Pattern.compile(SCORE_BLOCK_PATTERN, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(answer);
		Pattern scorePattern = Pattern.compile(SCORE_PARENTHESIS_PATTERN, Pattern.DOTALL);
		while (matcher.find()) {
			int blockStartPosition = matcher.start();
			int blockEndPosition = matcher.end();
			String scoreBlock = matcher.group(1);

			if (null == scoreBlock) continue;

			SpannableStringBuilder blockBuilder = new SpannableStringBuilder(scoreBlock);
			Matcher scoreMatcher = scorePattern.matcher(scoreBlock);
			int blockLength = scoreBlock.length();
			// Example: in "x{abc(2.5)}y" the block spans 1–11 and the score spans 3–8 within it.
			// The result is "xabc2.5" plus the suffix plus "y", with the primary span over 1–4 and
			// ScoreSpan over 4–8. Text after the score inside a block gets no span.
			if (scoreMatcher.find()) {
				int scoreStartPosition = scoreMatcher.start();
				int scoreEndPosition = scoreMatcher.end();
				String scoreString = scoreMatcher.group(1) + "分";
				blockBuilder.replace(scoreStartPosition, scoreEndPosition, scoreString);
				builder.replace(blockStartPosition, blockEndPosition, blockBuilder);
				ForegroundColorSpan span = new ForegroundColorSpan(colorPrimary);
				builder.setSpan(span, blockStartPosition, scoreStartPosition + blockStartPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new ScoreSpan(colorNegative), scoreStartPosition + blockStartPosition, scoreStartPosition + blockStartPosition + scoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Log.e("Span", scoreString);
			} else {
				builder.replace(blockStartPosition, blockEndPosition, blockBuilder);
				builder.setSpan(new ForegroundColorSpan(colorPrimary), blockStartPosition, blockStartPosition + blockLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The replacement shortened the text, so the matcher restarts on the new content;
			// blocks already handled have lost their braces and are not found again.
			matcher.reset(builder);
		}
		return builder;
	}
}
