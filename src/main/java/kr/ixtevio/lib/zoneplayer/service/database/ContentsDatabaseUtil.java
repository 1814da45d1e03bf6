/*
 * Helpers that format Unix-second timestamps for display.
 */
package kr.ixtevio.lib.zoneplayer.service.database;

import java.util.Calendar;

public class ContentsDatabaseUtil {
	public static String getFormatDate(long date) {
		Calendar cal = Calendar.getInstance();

		// The input is in seconds, so multiplying by 1000 converts it to milliseconds.
		cal.setTimeInMillis(date * 1000L);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);

		return String.format("%04d.%02d.%02d", year, month + 1, day);
	}

	public static String getRemainTime(long expireTime) {
		// Returns whole days left; integer division truncates, so 1.9 days gives "1".
		return Long.toString((expireTime - (System.currentTimeMillis() / 1000)) / (60 * 60 * 24));
	}
}
