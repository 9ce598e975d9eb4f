/*
 * Static helpers that format, parse and compare dates in the default time zone, and derive values
 * from the current clock such as today, yesterday, month and year boundaries, weekday names,
 * greetings and minute offsets. Every helper that formats or parses builds its own
 * SimpleDateFormat, so no formatter is shared between calls. Several methods build on others:
 * string comparisons and day intervals parse through convertToCalendar, and the Date comparison
 * formats both values to PATTERN_DATE_TIME and parses them back. The year-boundary string methods
 * format the Date results of getYearFirst and getYearLast. Failures differ by method: false, -1,
 * "", null or a thrown exception.
 */
package cn.welravia.common_config.utils;

import com.blankj.utilcode.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	//yyyy-MM-dd HH:mm:ss
	public final static String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	//yyyy-MM-dd
	public final static String PATTERN_DATE = "yyyy-MM-dd";
	//yyyy-MM-dd HH:mm
	public final static String PATTERN_DATE_MM = "yyyy-MM-dd HH:mm";
	//yyyy-MM
	public final static String PATTERN_YEAR_MM = "yyyy-MM";
	//yyyy
	public final static String PATTERN_YEAR = "yyyy";
	//HH:mm
	public final static String PATTERN_HOUR_MM = "HH:mm";
	//HH:mm:ss
	public final static String PATTERN_HOUR_MM_SS = "HH:mm:ss";
	//MM/dd
	public final static String PATTERN_MM_dd = "MM/dd";
	/**
	 * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one as used by getWeekOfDate.
	 */
	public final static String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static String getToday(String pattern){
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(date);
	}

	public static String getToday(){
		return getToday(PATTERN_DATE);
	}

	public static String getYesterday(String pattern){
		Date date1 = new Date();
		// Subtracts a fixed 86,400,000 ms rather than one calendar day; the cast to long keeps the
		// product in long arithmetic.
		long dateTime_2_longs = date1.getTime() - (long)1000 * 60 * 60 * 24 * 1;
		//把Long的类型的时间转换成date
		Date date2 = new Date(dateTime_2_longs);
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(date2);
	}

	/**
	 * 将时间转换为制定格式的字符串
	 *
	 * @param calendar
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Calendar calendar, String pattern) {
		// Both arguments are required; a null calendar or pattern throws here instead of failing
		// inside formatting.
		if (calendar == null || pattern == null) {
			throw new NullPointerException(
					"The arguments are null !");
		}
		return formatDate(calendar.getTime(), pattern);
	}

	/**
	 *
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null || "".equals(date) || pattern == null) {
			throw new NullPointerException(
					"The arguments are null !");
		}
		SimpleDateFormat smf = new SimpleDateFormat(pattern);
		return smf.format(date);
	}

	/**
	 * 字符时间转换成 Calendar
	 *
	 * @param date
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static Calendar convertToCalendar(String date, String pattern)throws ParseException {
		// An unparseable string, or one that does not match the pattern, throws ParseException to
		// the caller.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		Date selectDate = simpleDateFormat.parse(date);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(selectDate);
		return calendar;
	}

	/**
	 *
	 * @param start
	 * @param patternAtart
	 * @param end
	 * @param patternAEnd
	 * @return
	 */
	public static boolean compareMinDate(String start, String patternAtart,
										 String end, String patternAEnd) {
		try {
			Calendar startCalendar = convertToCalendar(start, patternAtart);
			Calendar endCalendar = convertToCalendar(end, patternAEnd);

			// The comparison is strict, so equal instants give false. A parse failure also gives
			// false, so false alone does not say which case happened.
			return startCalendar.getTime().before(endCalendar.getTime());
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 *
	 * @param start
	 * @param end
	 * @return
	 */
	public static boolean compareMinDate(Date start, Date end) {
		try {
			// The round trip through PATTERN_DATE_TIME drops milliseconds, so two Dates within the
			// same second compare as not before. A null argument makes formatDate throw, and that
			// exception is caught as false.
			return compareMinDate(formatDate(start, PATTERN_DATE_TIME),
					PATTERN_DATE_TIME, formatDate(end, PATTERN_DATE_TIME),
					PATTERN_DATE_TIME);

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 格式化时间
	 *
	 * @param date
	 * @param oldPattern
	 * @param newPattern
	 * @return
	 * @throws ParseException
	 */
	public static String formatDate(String date, String oldPattern,
									String newPattern) throws ParseException {
		if (date != null && oldPattern != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(oldPattern);
			// One formatter is reused: it parses with the old pattern, then switches to the new
			// one. For example, a PATTERN_DATE string re-emitted with PATTERN_MM_dd keeps only
			// month and day.
			Date d = sdf.parse(date);
			sdf.applyPattern(newPattern);
			return sdf.format(d);
		}
		// A null date or null old pattern returns null without parsing.
		return null;
	}

	/**
	 * 计算日期间隔天数
	 *
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static int getIntervalDays(Date startDate, Date endDate) {
		if (startDate != null && endDate != null) {
			long timeLong = endDate.getTime() - startDate.getTime();
			long dateLong = 1000 * 60 * 60 * 24;
			// Division truncates toward zero: 36 hours gives 1 and -36 hours gives -1. That -1 is
			// the same value returned for null input. The divisor of 86,400,000 fits in int.
			int lg = (int) (timeLong / dateLong);
			return lg;
		}
		return -1;
	}

	/**
	 * 计算日期间隔天数
	 *
	 * @param start
	 * @param startPattern
	 * @param end
	 * @param endPattern
	 * @return
	 */
	public static int getIntervalDays(String start, String startPattern,
									  String end, String endPattern) {
		try {
			Calendar startC = convertToCalendar(start, startPattern);

			Calendar endC = convertToCalendar(end, endPattern);

			Date startDate = startC.getTime();
			Date endDate = endC.getTime();

			if (startDate != null && endDate != null) {
				long timeLong = endDate.getTime() - startDate.getTime();
				long dateLong = 1000 * 60 * 60 * 24;
				int lg = (int) (timeLong / dateLong);
				return lg;
			}
		} catch (ParseException e) {
		}
		return -1;
	}

	/**
	 * 当前为上午，返回true
	 *
	 * @return
	 */
	public static boolean isAm() {
		Calendar calendar = Calendar.getInstance();
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 0 through 12 count, so a time like 12:59 returns true.
		if (h <= 12) {
			return true;
		}
		return false;
	}

	/**
	 * 格式化分钟 如：125分钟 返回 两小时5分钟
	 *
	 * @param minutes
	 * @return
	 */
	public static String formatMinute(int minutes) {
		if (minutes <= 0) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		// Builds from the smallest unit outward, inserting hours and days at the front. 1565 gives
		// 5 minutes and 26 hours, which is 2 hours and 1 day, so the result is "1天2小时5分钟". Zero
		// parts are left out: 1440 gives "1天". Numbers are written as digits.
		int ms = minutes % 60;
		if (ms != 0) {
			buffer.append(ms);
			buffer.append("分钟");
		}
		int hours = minutes / 60;

		if (hours == 0) {
			return buffer.toString();
		}
		int hs = hours % 24;

		if (hs != 0) {
			buffer.insert(0, hs + "小时");
		}
		int day = hours / 24;

		if (day == 0) {
			return buffer.toString();
		}
		buffer.insert(0, day + "天");
		return buffer.toString();
	}

	/**
	 * 获取当月第一天
	 *
	 * @return
	 */
	public static String getMonthFirstDay() {
		Calendar cal = Calendar.getInstance();

		// The actual minimum day is 1. The time of day stays on the calendar, but PATTERN_DATE
		// drops it.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));

		return formatDate(cal, PATTERN_DATE);
	}

	/**
	 * 获取当月最后一天
	 */
	public static String getNowMonthEnd() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.MONTH, 0);
		// Setting day 1 and then rolling the day back by one wraps inside the same month to its
		// last day. roll never changes the month, so a 30-day month yields day 30.
		cal.set(Calendar.DATE, 1);
		cal.roll(Calendar.DATE, -1);
		return formatter.format(cal.getTime());
	}

	/**
	 * @return	返回星期几
	 */
	public static String getWeekOfDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so w is 0 to 6.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0){
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * 获取当前星期几
	 * @return
	 */
	public static String getWeek(){
		return getWeekOfDate(new Date());
	}


	/**
	 * 格式化日期
	 * 默认格式为：yyyy-MM-dd
	 * @param dateValue
	 * @return
	 */
	public static String getDate(String dateValue) {
		long date = 0;
		try {
			// The string is read as epoch milliseconds. Null or non-numeric input returns "".
			date = Long.valueOf(dateValue);
		} catch (Exception e) {
			return "";
		}
		return getDate(date);
	}

	/**
	 * 格式化日期
	 * @param dateValue
	 * @param format
	 * @return
	 */
	public static String getDate(String dateValue, String format) {
		long date = 0;
		try {
			date = Long.valueOf(dateValue);
		} catch (Exception e) {
			return "";
		}
		return getDate(date, format);
	}

	/**
	 * 格式化日期
	 * 默认格式为：yyyy-MM-dd
	 * @param date
	 * @return
	 */
	public static String getDate(long date) {
		return getDate(date, "yyyy-MM-dd");
	}

	/**
	 * 格式化日期时间
	 * 格式为：yyyy-MM-dd HH:mm:ss
	 * @param date
	 * @return
	 */
	public static String getDateTime(long date) {
		return getDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 使用指定格式格式化日期
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getDate(long date, String format) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			result = sdf.format(new Date(date));
		} catch (Exception e) {
			// An invalid pattern throws IllegalArgumentException from the SimpleDateFormat
			// constructor and ends up here as "".
			result = "";
		}
		return result;
	}

	/**
	 * 字符串转为Date对象
	 *
	 * @param time
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static Date convertStringToDate(String time, String format) throws ParseException {
		if(time != null && !"".equals(time)) {
			SimpleDateFormat dateformat = new SimpleDateFormat(format);
			return dateformat.parse(time);
		}
		return null;
	}

	/**
	 * 判断当前是否在两个时间点之内
	 *
	 * @param start
	 * @param end
	 * @param format
	 * @return
	 */
	public static boolean isInTime(String start, String end, String format) {
		try {
			Date a = convertStringToDate(start, format);
			Date b = convertStringToDate(end, format);
			// The current time is formatted and parsed with the same pattern so it has the bounds'
			// precision. With PATTERN_HOUR_MM, all three values fall on the same base day and only
			// the clock time matters.
			Date c = convertStringToDate(getToday(format), format);

			// Both bounds are inclusive, and start must not be later than end. An empty or null
			// bound makes convertStringToDate return null, and the resulting exception is caught,
			// so the result is false.
			if (c.getTime() >= a.getTime() && c.getTime() <= b.getTime() ) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * 通过String的毫秒值转换成Date
	 * @param strDate
	 * @return
	 */
	public static Date getStrDate(String strDate) {
		// Null or empty input gives null. Non-numeric text throws NumberFormatException to the
		// caller.
		if(StringUtils.isEmpty(strDate)) {
			return null;
		}
		Long cTime = Long.valueOf(strDate);
		Date date = new Date(cTime);
		return date;
	}

	/**
	 * 计算相差天数
	 *
	 * @param date
	 * @return
	 */
	public static int getCountDate(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = new Date();
		try {
			// Both dates go through a yyyy-MM-dd round trip, which truncates them to midnight, so
			// the result counts calendar days. A past date 23:59 yesterday against 00:01 now gives
			// 1. Future dates give negative values.
			Date pressDate = simpleDateFormat.parse(simpleDateFormat.format(date));
			currentDate = simpleDateFormat.parse(simpleDateFormat.format(currentDate));
			return (int) ((currentDate.getTime() - pressDate.getTime()) / (1000 * 3600 * 24));
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}


	/**
	 * 获取前端data转时间戳
	 *
	 * @param DateString
	 * @return
	 **/
	public static Long getDateToTime(String DateString,String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// On any failure the result is 0, which cannot be told apart from the epoch instant.
			Date date = sdf.parse(DateString);
			return date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return (long) 0;
		}
	}

	/**
	 * 获取时间戳转data
	 *
	 * @param time 时间戳
	 * @param pattern 时间格式
	 */

	public static String getTimeToData(long time,String pattern){
		// A null or empty pattern falls back to the full date-time pattern.
		if (pattern == null || pattern.isEmpty()){
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(new Date(time));
	}

	public static String getTimeOffer(long offerMill){
		if (offerMill<0){
			return "";
		}
		long hour = offerMill / (1000*60*60);
		// Whole hours come first, then the leftover whole minutes. 5,430,000 ms gives 1 hour and
		// 30 minutes; seconds are dropped and hours never roll into days.
		long minute = (offerMill-3600000*hour)/(1000*60);
		return hour+"小时"+minute+"分钟";
	}



	/**
	 * 根据当前时间判断当前阶段 早上好、下午好...
	 * @return
	 */
	public static String getDateHello(){
		// This default covers 18:00 through 05:59.
		String hello = "晚上好!";
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		if(hour >= 6 && hour < 8){
			hello = "早上好!";
		}else if(hour >= 8 && hour < 11){
			hello = "上午好!";
		}else if(hour >= 11 && hour < 13){
			hello = "中午好!";
		}else if(hour >= 13 && hour < 18){
			hello = "下午好!";
		}
		return hello;
	}


	/**
	 * 获取当前月份
	 * @return
	 */
	public static String getCurrentMonth() {
		Calendar cal=Calendar.getInstance();//使用日历类
		// Calendar.MONTH is zero-based, so adding one gives 1 to 12.
		int month = cal.get(cal.MONTH)+1;//得到月
		return month + "";
	}
	/**
	 * 当年的开始日期，String格式
	 * @param pattern 时间模式  yyyy:dd:hh HHmmss ....
	 */
	public static String getCurrYearFirstStr(String pattern){
		return new SimpleDateFormat(pattern).format(getCurrYearFirst());
	}
	/**
	 * 上年的开始日期，String格式
	 */
	public static String getYesterYearFirstStr(String pattern){
		return new SimpleDateFormat(pattern).format(getYesterYearFirst());
	}
	/**
	 * 当年的结束日期，String格式
	 */
	public static String getCurrYearLastStr(String pattern){
		return new SimpleDateFormat(pattern).format(getCurrYearLast());

	}
	/**
	 * 当年的开始日期，Date格式
	 */
	public static Date getCurrYearFirst(){
		Calendar currCal=Calendar.getInstance();
		int currentYear = currCal.get(Calendar.YEAR);
		return getYearFirst(currentYear);
	}

	/**
	 * 上年的开始日期，Date格式
	 */
	public static Date getYesterYearFirst(){
		Calendar currCal=Calendar.getInstance();
		int currentYear = currCal.get(Calendar.YEAR);
		return getYearFirst(currentYear-1);
	}

	/**
	 * 当年的结束日期，date格式
	 */
	public static Date getCurrYearLast(){
		Calendar currCal=Calendar.getInstance();
		int currentYear = currCal.get(Calendar.YEAR);
		return getYearLast(currentYear);
	}

	/**
	 * 上年的结束日期，date格式
	 */
	public static Date getYesterYearLast(){
		Calendar currCal=Calendar.getInstance();
		int currentYear = currCal.get(Calendar.YEAR);
		return getYearLast(currentYear-1);
	}

	/**
	 * 上年的结束日期，String格式
	 */
	public static String getYesterYearLastStr(String pattern){
		return new SimpleDateFormat(pattern).format(getYesterYearLast());

	}
	/**
	 * 获取某年第一天日期
	 * @param year 年份
	 * @return Date
	 */
	public static Date getYearFirst(int year){
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field, so the result is midnight on 1 January of that year in the
		// default time zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		return calendar.getTime();
	}
	/**
	 * 获取某年最后一天日期
	 * @param year 年份
	 * @return Date
	 */
	public static Date getYearLast(int year){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// Rolling day-of-year back from day 1 wraps to the year's last day (365 or 366) without
		// changing the year. The result is midnight at the start of that day.
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		return calendar.getTime();
	}

	/**
	 * 获取当前时间前n分钟时间
	 *
	 * @param minute 多少分钟
	 * @param pattern 时间格式
	 * @return 返回用户传入的时间格式的时间
	 */
	public static String getDateBeforeMinus(int minute,String pattern){
		Calendar calendar = Calendar.getInstance();
		// A negative argument moves the time forward instead.
		calendar.add(Calendar.MINUTE,-minute);

		Date beforeDate = calendar.getTime();
		return new SimpleDateFormat(pattern).format(beforeDate);
	}

	/**
	 * 获取当前时间前n分钟时间
	 *
	 * @param minute 多少分钟
	 * @return 返回Date类型日期的
	 */
	public static Date getDateBeforeMinus(int minute){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE,-minute);

		Date beforeDate = calendar.getTime();
		return beforeDate;
	}
}
