/*
 * Static helpers that parse and format "yyyy-MM-dd HH:mm:ss" style strings and turn them into
 * Chinese relative labels. They also compute hour gaps to a target time and parse numbers with
 * fallbacks. friendlyTime and formatDuration measure against ServerTimeUtils.getServerTime(0),
 * while the other relative methods use the device clock and zone. Most methods swallow parse
 * failures and return "", the input, -1, 0 or null instead of throwing. The two ThreadLocal
 * formatters give each thread its own SimpleDateFormat, because that class is not safe to share
 * across threads.
 */
package com.soltetia.cartoon.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import com.soltetia.cartoon.module.sync.ServerTimeUtils;

/**
 * 日期和时间的操作类
 */
public class DateUtils {

	public static final long ONE_HOUR_MILLIS = 60 * 60 * 1000L;

	public static final long ONE_MINUTE_MILLIS = 60 * 1000L;

	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

	/**
	 * When exactly one string is empty, the empty one sorts first. Otherwise both are parsed in
	 * the device zone, and -2 comes back when either fails to parse.
	 */
	public static int compareDateTime(String time1, String time2) {
		if (StringUtils.isEmpty(time1) && !StringUtils.isEmpty(time2)) {
			return -1;
		} else if (!StringUtils.isEmpty(time1) && StringUtils.isEmpty(time2)) {
			return 1;
		}
		int result = -2;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = format.parse(time1);
			Date date2 = format.parse(time2);
			result = date1.compareTo(date2);
		} catch (ParseException pe) {
		}
		return result;
	}

	/**
	 * Shared by parseDateTime; it goes through get() so concurrent callers never touch the same
	 * formatter.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	/**
	 * Shared day-only formatter; comparing the strings it produces is how isToday and
	 * formatFriendlyDate test "same local day".
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * matches() in isEmail requires the whole string to fit the pattern, not just a part of it.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * Parses the source as GMT at minute precision, then passes the instant to formatDuration,
	 * which describes the time remaining until it. Returns "" when parsing or formatting fails.
	 */
	public static String relativeTimeFromGmtMinute(String source) {
		String dateTime = "";
		try {
			SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = gmt.parse(source);
			long time = date.getTime();
			dateTime = formatDuration(time);
		} catch (Exception e) {
		}
		return dateTime;
	}

	/**
	 * Same as relativeTimeFromGmtMinute, but the source must carry seconds.
	 */
	public static String relativeTimeFromGmtSecond(String source) {
		String dateTime = "";
		try {
			SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = gmt.parse(source);
			long time = date.getTime();
			dateTime = formatDuration(time);
		} catch (Exception e) {
		}
		return dateTime;
	}

	public static String formatMonthDayTime(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		return formatter.format(date);
	}

	public static String formatHourMinute(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}

	/**
	 * Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" string; when the string does not parse,
	 * it is returned as given.
	 */
	public static String toDateOnly(String date) {
		if (StringUtils.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = formatter.parse(date);
			date = output.format(d);
		} catch (Exception e) {
		}
		return date;
	}

	// 将GMT时间转为相对服务器时间的描述
	public static String friendlyTime(String time) {
		boolean isMon = false;
		int year = 0;
		Date date = null;
		String ftime = "剛剛";
		long timeD;
		try {
			SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = gmt.parse(time);
		} catch (ParseException pe) {
			return time;
		}
		timeD = ServerTimeUtils.getServerTime(0) - date.getTime();
		if (timeD < 0) {
			return "剛剛";
		}
		boolean isDay = timeD / ONE_DAY_MILLIS == 0;
		if (!isDay) {
			//获取time距离当前的秒数
			timeD /= 1000;
			// 24 * 60 * 60 * 30 is 30 days in seconds, which fits in an int before being applied
			// to the long.
			isMon = timeD / (24 * 60 * 60 * 30) == 0;
			if (!isMon) {
				try {
					SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
					yearFormat.setTimeZone(TimeZone.getDefault());
					// The year of the parsed instant in the device zone is compared with the
					// current calendar year. year stays 0, so "yyyy-MM-dd" is used, if the
					// comparison throws.
					if (Integer.valueOf(yearFormat.format(date.getTime())) == Calendar.getInstance().get(Calendar.YEAR)) {
						year = 1;
					}
				} catch (Exception e) {
					year = 0;
				}
			}
		}
		if (isDay) {
			if (timeD >= ONE_MINUTE_MILLIS) {
				if (timeD >= ONE_HOUR_MILLIS) {
					int hours = (int) (timeD / ONE_HOUR_MILLIS);
					return hours + "小時前";
				}
				int minutes = (int) (timeD / ONE_MINUTE_MILLIS);
				if (minutes >= 3) {
					ftime = minutes + "分鐘前";
				}
			}
		} else if (isMon) {
			ftime = (timeD / (24 * 60 * 60)) + "天前";
		} else if (year == 1) {
			SimpleDateFormat localFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
			localFormat.setTimeZone(TimeZone.getDefault());
			ftime = localFormat.format(date.getTime());
		} else {
			SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			localFormat.setTimeZone(TimeZone.getDefault());
			ftime = localFormat.format(date.getTime());
		}
		return ftime;
	}

	/**
	 * Parsed in the device zone. Only calendar fields are compared, so yesterday in the previous
	 * month shows "MM-dd". A later day in the same month shows "今天". The input is returned as is
	 * when it does not parse.
	 */
	public static String formatRelativeDay(String time) {
		// Starts as the input, so an unparsable string is what comes back.
		String date = time;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date dt = sdf.parse(time);
			Calendar inputCalendar = Calendar.getInstance();
			inputCalendar.setTime(dt);
			int inputYear = inputCalendar.get(Calendar.YEAR);
			int inputMonth = inputCalendar.get(Calendar.MONTH) + 1;
			int inputDay = inputCalendar.get(Calendar.DATE);
			Calendar todayCalendar = Calendar.getInstance();
			int todayYear = todayCalendar.get(Calendar.YEAR);
			int todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
			int todayDay = todayCalendar.get(Calendar.DATE);
			if (inputYear > todayYear) {
				date = "今天";
			} else if (inputYear < todayYear) {
				SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				localFormat.setTimeZone(TimeZone.getDefault());
				date = localFormat.format(dt.getTime());
			} else {
				if (inputMonth != todayMonth) {
					SimpleDateFormat localFormat = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
					localFormat.setTimeZone(TimeZone.getDefault());
					date = localFormat.format(dt.getTime());
				} else {
					int daysAgo = todayDay - inputDay;
					if (daysAgo > 0) {
						if (daysAgo == 1) {
							date = "昨天";
						} else if (daysAgo == 2) {
							date = "前天";
						} else {
							date = daysAgo + "天前";
						}
					} else {
						date = "今天";
					}
				}
			}
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * Returns "Unknown" when the string does not parse. A time on the same local day shows whole
	 * hours, or whole minutes with a floor of 1 (for example 30 s ago gives "1分鐘前"). Other times
	 * are bucketed by day difference.
	 */
	public static String formatFriendlyDate(String dateString) {
		Date inputDate = parseDateTime(dateString);

		if (inputDate == null)
			return "Unknown";

		Calendar todayCal = Calendar.getInstance();

		if (DATE_FORMAT.get().format(todayCal.getTime()).equals(DATE_FORMAT.get().format(inputDate))) { // 当天
			int hour = (int) ((todayCal.getTimeInMillis() - inputDate.getTime()) / (ONE_HOUR_MILLIS));
			return hour == 0 ? Math.max((todayCal.getTimeInMillis() - inputDate.getTime())/(ONE_MINUTE_MILLIS),1) + "分鐘前" : hour + "小時前";
		}

		// Dividing epoch millis by a day counts UTC day boundaries, not local ones, so howManyDays
		// can be 0 even when the local dates differ; the branch below handles that case.
		long todayDate = todayCal.getTimeInMillis() / (ONE_DAY_MILLIS); // 当前距1970年的天数
		long inputDateDate = inputDate.getTime() / (ONE_DAY_MILLIS); // 输入日期距1970年的天数

		int howManyDays = (int) (todayDate - inputDateDate);

		String dateStr = "";
		if (howManyDays == 0) {
			int hour = (int) ((todayCal.getTimeInMillis() - inputDate.getTime()) / (ONE_HOUR_MILLIS));
			dateStr = hour == 0 ? Math.max((todayCal.getTimeInMillis() - inputDate.getTime()) / (ONE_MINUTE_MILLIS), 1) + "分鐘前" : hour + "小時前";

		} else {
			// A future date gives a negative count and falls through every branch, returning "".
			// Three days gives "3天前"; more than ten days gives "yyyy-MM-dd".
			if (howManyDays == 1)
				dateStr = "昨天";
			else if (howManyDays == 2)
				dateStr = "前天";
			else if (howManyDays > 2 && howManyDays <= 10)
				dateStr = howManyDays + "天前";
			else if (howManyDays > 10) {
				dateStr = DATE_FORMAT.get().format(inputDate);
			}
		}
		return dateStr;
	}

	/**
	 * Whole hours from now until the target, floored, so 90 minutes ahead gives 1. Returns -1 when
	 * the target is now or in the past, or does not parse.
	 */
	public static int hoursUntil(String future) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		int hour = -1;
		try {
			Date endDate = sdf.parse(future);
			Date nowDate = new Date();
			long diff = endDate.getTime() - nowDate.getTime();
			if (diff > 0) {
				hour = (int) (diff / (ONE_HOUR_MILLIS));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hour;
	}

	/**
	 * Like hoursUntil but ignores direction, so 90 minutes ago also gives 1. Returns -1 only for
	 * an exact match or an unparsable string.
	 */
	public static int absHoursBetween(String future) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		int hour = -1;
		try {
			Date endDate = sdf.parse(future);
			Date nowDate = new Date();
			long diff = endDate.getTime() - nowDate.getTime();
			if (Math.abs(diff) > 0) {
				hour = (int) (Math.abs(diff) / (ONE_HOUR_MILLIS));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hour;
	}

	/**
	 * Formats epoch millis as "yyyy-MM-dd HH:mm" in the device zone.
	 */
	public static String formatMinute(long time) {
		String date = "";
		try {
			Date d = new Date(time);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			date = formatter.format(d);
		} catch (Exception e) {
		}
		return date;
	}

	public static boolean isEmail(String email) {
		if (null == email || "".equals(email.trim()))
			return false;
		return EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * An empty old value always counts as older, and an empty new value never counts as newer.
	 * Equal-length strings are compared as numbers. Otherwise newTime is parsed as a date-time
	 * string and its millis are compared with oldTime read as a number; a parse failure gives 0.
	 */
	public static boolean isNewerThan(String newTime, String oldTime) {
		if (StringUtils.isEmpty(oldTime)) {
			return true;
		}
		if (StringUtils.isEmpty(newTime)) {
			return false;
		}
		if (newTime.length() == oldTime.length()) {
			return StringUtils.parseLong(newTime) > StringUtils.parseLong(oldTime);
		}
		return parseTimestamp(newTime) > StringUtils.parseLong(oldTime);
	}

	/**
	 * True only when the string parses and falls on the device's current local date.
	 */
	public static boolean isToday(String postTime) {
		boolean today = false;
		Date postDate = parseDateTime(postTime);
		Date todayDate = new Date();
		if (null != postDate && DATE_FORMAT.get().format(todayDate).equals(DATE_FORMAT.get().format(postDate))) {
			today = true;
		}
		return today;
	}

	/**
	 * Formats epoch millis as a GMT "yyyy-MM-dd HH:mm:ss" string; it is the counterpart of the GMT
	 * parsing in normalizeDateTime.
	 */
	public static String formatGmtDateTime(long time) {
		String date = "";
		try {
			Date d = new Date(time);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = formatter.format(d);
		} catch (Exception e) {
		}
		return date;
	}

	public static String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date());
	}

	public static String getCurrentDateTimeZone() {
		// The trailing "zzz" appends the device zone's short name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
		return formatter.format(new Date());
	}

	public static String getCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}

	/**
	 * Reads the string in the device zone, not GMT, and returns 0 for empty or unparsable input.
	 */
	public static long parseTimestamp(final String dateTime) {
		if (StringUtils.isEmpty(dateTime)) {
			return 0;
		}
		long timestamp = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date date = formatter.parse(dateTime);
			timestamp = date.getTime();
		} catch (ParseException pe) {
		}
		return timestamp;
	}

	/**
	 * Reads the text as GMT, then reformats it with a fresh formatter in the device zone. On a
	 * UTC+8 device, 00:00:00 becomes 08:00:00 on the same day. Returns "" for empty or unparsable
	 * input.
	 */
	public static String normalizeDateTime(final String utcTime) {
		String result = "";
		if (StringUtils.isEmpty(utcTime)) {
			return result;
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date date = fmt.parse(utcTime);
			fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = fmt.format(date);
		} catch (ParseException pe) {
		}
		return result;
	}

	/**
	 * Round-trips a date through a lenient parser, so the output always has the "yyyy-MM-dd"
	 * shape. Returns "" for empty or unparsable input.
	 */
	public static String normalizeDate(final String dateText) {
		String result = "";
		if (StringUtils.isEmpty(dateText)) {
			return result;
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = fmt.parse(dateText);
			fmt = new SimpleDateFormat("yyyy-MM-dd");
			result = fmt.format(date);
		} catch (ParseException pe) {
		}
		return result;
	}

	/**
	 * `targetMillis` is a target time in millis. Only the largest non-zero unit is shown,
	 * floored, so 1 day 5 hours gives "1天". A past target or one under a minute away gives
	 * "1分鐘".
	 */
	public static String formatDuration(long targetMillis) {
		long now = ServerTimeUtils.getServerTime(0);
		long duration = targetMillis - now;
		if (duration <= 0) {
			return "1分鐘";
		}
		// The remaining time is split into days, then hours, then minutes, each taken from what is
		// left after the larger unit; only the first non-zero unit is shown.
		long days = duration / ONE_DAY_MILLIS;
		duration -= days * ONE_DAY_MILLIS;
		long hours = duration / ONE_HOUR_MILLIS;
		duration -= hours * ONE_HOUR_MILLIS;
		long minutes = duration / ONE_MINUTE_MILLIS;
		String time = "";
		if (days > 0) {
			time = days + "天";
		} else if (hours > 0) {
			time = hours + "小時";
		} else if (minutes > 0 && days <= 0) {
			time = minutes + "分鐘";
		}
		if (StringUtils.isEmpty(time)) {
			return "1分鐘";
		}
		return time;
	}

	/**
	 * Returns "" when the string is not a valid long.
	 */
	public static String formatDurationFromString(String targetMillis) {
		String time = "";
		try {
			time = formatDuration(Long.valueOf(targetMillis));
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * The string is taken as epoch millis and formatted as a date in the device zone.
	 */
	public static String toDateString(String timestamp) {
		if (StringUtils.isEmpty(timestamp)) {
			return "";
		}
		long timeLong = StringUtils.parseLong(timestamp);
		Date date = new Date(timeLong);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		return sdf.format(date).trim();
	}


	/**
	 * Same as toDateString, but keeps only month and day.
	 */
	public static String toMonthDay(String timestamp) {
		if (StringUtils.isEmpty(timestamp)) {
			return "";
		}
		long timeLong = StringUtils.parseLong(timestamp);
		Date date = new Date(timeLong);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
		return sdf.format(date).trim();
	}

	public static boolean toBoolean(String value) {
		try {
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns null, not an exception, when the string does not match "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date parseDateTime(String dateString) {
		try {
			return DATE_TIME_FORMAT.get().parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Null gives 0; any other object is read through its toString(), and non-numeric text also
	 * gives 0.
	 */
	public static int toInt(Object val) {
		if (val == null) {
			return 0;
		}
		return parseIntOr(val.toString(), 0);
	}

	public static int parseIntOr(String val, int defaultValue) {
		try {
			return Integer.parseInt(val);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Any failure, including null or non-numeric input, gives 0.
	 */
	public static long parseLongOrZero(String val) {
		try {
			return Long.parseLong(val);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * An end time sent as GMT ("yyyy-MM-dd HH:mm", seconds if any are ignored), shown as
	 * "yyyy-MM-dd HH:mm" in the device zone. Returns "" for empty input and the input unchanged
	 * when it does not parse.
	 */
	public static String formatEndTime(String source) {
		if (StringUtils.isEmpty(source)) {
			return "";
		}
		try {
			SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = gmt.parse(source);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(date);
		} catch (Exception e) {
			return source;
		}
	}
}
