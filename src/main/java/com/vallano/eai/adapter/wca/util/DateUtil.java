package com.vallano.eai.adapter.wca.util;

import java.util.Calendar;

/**
 * This is date and time utility.
 */

public class DateUtil
{
    public String s_date_sep="-", s_time_sep=":";

    /**
     * This is set once at construction, so every getter reports that same instant and not the time
     * of the call.
     */
    private Calendar calendar;

    /**
     * Indexed by DAY_OF_WEEK minus 1. Calendar numbers Sunday as 1, so the first entry is Sunday.
     */
    private final String[] DAY = { "일", "월", "화", "수", "목", "금", "토" };

    /**
     * Constructor
     */
    public DateUtil()
    {
        calendar = Calendar.getInstance();
    }

    /**
     * Returns year, 4 digits.<br>
     *
     * @return int
     */
    public int getYear()
    {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns month, 1-12.<br>
     *
     * @return int
     */
    public int getMonth()
    {
        // Calendar months start at 0, so 1 is added to give 1-12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns day, 1-31.<br>
     *
     * @return int
     */
    public int getDay()
    {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns day of week, Korean format(일,월,화,수,목,금,토).<br>
     *
     * @return String
     */
    public String getDayOfWeek()
    {
        return DAY[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Returns hour, 0-23.<br>
     *
     * @return int
     */
    public int getHour()
    {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Returns minute, 0-59.<br>
     *
     * @return int
     */
    public int getMinute()
    {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns second, 0-59.<br>
     *
     * @return int
     */
    public int getSecond()
    {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Returns milli second, 0-999.<br>
     *
     * @return int
     */
    public int getMilliSecond()
    {
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Returns date, yyyyMMdd.<br>
     *
     * @return String
     */
    public String getDate()
    {
        // The year already has four digits, so the pad width of 2 only affects month and day.
        return MyUtil.leftPadString(String.valueOf(getYear()), 2, "0")
             + MyUtil.leftPadString(String.valueOf(getMonth()), 2, "0")
             + MyUtil.leftPadString(String.valueOf(getDay()), 2, "0");
    }

    /**
     * Returns time, HHmmss.<br>
     *
     * @return String
     */
    public String getTime()
    {
        return MyUtil.leftPadString(String.valueOf(getHour()), 2, "0")
             + MyUtil.leftPadString(String.valueOf(getMinute()), 2, "0")
             + MyUtil.leftPadString(String.valueOf(getSecond()), 2, "0");
    }

    /**
     * Returns time, HHmmss followed by the milliseconds padded to 6 digits.<br>
     *
     * @return String
     */
    public String getMilliTime()
    {
        return MyUtil.leftPadString(String.valueOf(getHour()), 2, "0")
             + MyUtil.leftPadString(String.valueOf(getMinute()), 2, "0")
             + MyUtil.leftPadString(String.valueOf(getSecond()), 2, "0")
             + MyUtil.leftPadString(String.valueOf(getMilliSecond()), 6, "0") ;
    }

    /**
     * Returns date and time, yyyyMMdd HHmmss.<br>
     *
     * @return String
     */
    public String getDateTime()
    {
        return getDate() + " " + getTime();
    }

    /**
     * Returns date and time, yyyyMMddHHmmss followed by two millisecond digits.<br>
     *
     * @return String
     */
    public String getDateMilliTime()
    {
        // Pads to 3 digits and then keeps the first two, so 5 gives "00", 50 gives "05" and 123 gives "12".
        return getDate() + getTime() + MyUtil.leftPadString(String.valueOf(getMilliSecond()), 3, "0").substring(0,2);
    }

}
