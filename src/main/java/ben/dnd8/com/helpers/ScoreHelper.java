/*
 * Formats whole scores without decimals (5.0 gives "5") and others with one decimal (4.5 gives
 * "4.5").
 */
package ben.dnd8.com.helpers;

import java.util.Locale;

public class ScoreHelper {
	public static String getScore(float score) {
		int intScore = (int) score;
		if(score == intScore) {
			return Integer.toString(intScore);
		} else {
			return String.format(Locale.CHINA, "%.1f", score);
		}
	}
}
