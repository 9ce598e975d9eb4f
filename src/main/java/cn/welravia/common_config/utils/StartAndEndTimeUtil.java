/*
 * Produces start and end timestamps as "yyyy-MM-dd HH:mm:ss" strings for today, the current
 * Monday-to-Sunday week, the current month or the current year, in the device's default time zone.
 * getTimesByIntervalType maps the TODAY, WEEK, MONTH and YEAR codes to the matching getter and
 * returns null for any other code. Each list holds two entries: the start day at 00:00:01, then
 * the end day at 23:59:59.
 */
package cn.welravia.common_config.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 获取开始结束时间工具类
 */
public class StartAndEndTimeUtil {
    /**
     * 今日
     */
    public static final int TODAY = 1;

    /**
     * 本周
     */
    public static final int WEEK = 2;

    /**
     * 本月
     */
    public static final int MONTH = 3;

    /**
     * 本年
     */
    public static final int YEAR = 4;

    /**
     * 根据类型获取日期
     *
     * @param type 日期类型，包括1：今日，2：本周，3：本月，4：本年
     * @return 返回列表第一个元素为开始日期，第二个元素是结束日期
     */
    public static List<String> getTimesByIntervalType(int type) {
        switch (type) {
            case TODAY:
                return getToday();
            case WEEK:
                return getCurrentWeek();
            case MONTH:
                return getCurrentMonth();
            case YEAR:
                return getCurrentYear();
            default:
                return null;
        }
    }

    /**
     * 获取今日时间
     * <p>
     * 列表第一个元素为开始日期，第二个元素是结束日期
     * </p>
     */
    public static List<String> getToday() {
        List<String> list = new ArrayList<String>(2);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Adding 0 days leaves the date unchanged. The times are fixed strings appended to the
        // date, not values read from the calendar.
        cal.add(Calendar.DATE, 0);
        String today = format.format(cal.getTime());
        list.add(today + " " + "00:00:01");
        list.add(today + " " + "23:59:59");
        return list;
    }

    /**
     * 获取本周时间
     * 第一个元素是开始日期，第二个元素是结束日期
     *
     * @return 本周
     */
    public static List<String> getCurrentWeek() {
        List<String> list = new ArrayList<String>(2);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Monday is set as the first day before the time and the DAY_OF_WEEK fields, so both days
        // fall in the Monday-starting week. For example, on a Wednesday the 10th, and also on
        // Sunday the 14th, the range is Monday the 8th to Sunday the 14th.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String starttime = format.format(cal.getTime()) + " " + "00:00:01";

        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String endtime = format.format(cal.getTime()) + " " + "23:59:59";

        list.add(starttime);
        list.add(endtime);
        return list;
    }

    /**
     * 获取本月时间
     * 第一个元素是开始日期，第二个元素是结束日期
     *
     * @return 本月
     */
    public static List<String> getCurrentMonth() {
        List<String> list = new ArrayList<String>(2);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MONTH, 0);
        // Day 1 of the current month gives the start date.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String starttime = format.format(cal.getTime()) + " " + "00:00:01";

        // Moving to the next month and setting day 0 rolls back to the last day of the current
        // month. For example, from 1 February in a leap year, the next month is 1 March, and day 0
        // becomes 29 February.
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 0);
        String endtime = format.format(cal.getTime()) + " " + "23:59:59";

        list.add(starttime);
        list.add(endtime);
        return list;
    }

    /**
     * 获取本年时间
     * 第一个元素是开始日期，第二个元素是结束日期
     *
     * @return 本年
     */
    public static List<String> getCurrentYear() {

        List<String> list = new ArrayList<String>(2);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.YEAR, 0);

        // Day 1 of the year gives 1 January as the start date.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        String starttime = format.format(cal.getTime()) + " " + "00:00:01";

        // The same rollback works for the year: day 0 of next year resolves to 31 December of this
        // year.
        cal.add(Calendar.YEAR, 1);
        cal.set(Calendar.DAY_OF_YEAR, 0);
        String endtime = format.format(cal.getTime()) + " " + "23:59:59";

        list.add(starttime);
        list.add(endtime);
        return list;
    }
}
