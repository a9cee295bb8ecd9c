/*
 * Formats, parses and counts down times for the UI. Formatting goes through the shared static
 * format, whose pattern each method sets with applyPattern right before use; the date-only parsing
 * in getWeek and getTimeInterval uses format2, which keeps its pattern. The two countdowns write
 * to a weakly held TextView and cancel themselves once it is gone, and timer() parks its running
 * CountDownTimer in the view's tag so the next call on that view can cancel it.
 */
package com.gallarel.utils;

import android.os.CountDownTimer;
import android.text.Html;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Shared and re-patterned on every use, so code outside this class cannot rely on the pattern
     * it currently holds.
     */
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 3.14159 formats as "3.1" here and "3.14" with decima2Format, rounding half-even by default.
     */
    public static DecimalFormat decima1Format = new DecimalFormat("0.0");
    public static DecimalFormat decima2Format = new DecimalFormat("0.00");

    /**
     * 获得系统当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getSyatemDateText() {
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获得系统当前时间 yyyy-MM-dd
     */
    public static String getSyatemDateText2() {
        format.applyPattern("yyyy-MM-dd");
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static long formatTimeConvertMsec(String time) {
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            // An unmatched string prints the exception and returns 0, the same value as the epoch
            // itself.
            millis = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 时间戳 转换 时间
     */
    public static String formatMsecConvertTime(long time) {
        return formatMsecConvertTime("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * 时间戳 转换 日期
     */
    public static String formatMsecConvertTime2(long time) {

        return formatMsecConvertTime("yyyy-MM-dd", time);
    }

    /**
     * 时间戳 转换 时间 MM-dd HH:mm
     */
    public static String formatMsecConvertTime3(long time) {

        return formatMsecConvertTime("MM-dd HH:mm", time);
    }

    /**
     * 时间戳 转换 时间
     */
    public static String formatMsecConvertTime(String pattern, long time) {
        // Uses the device's default time zone; "MM-dd HH:mm", for example, drops the year and the
        // seconds.
        format.applyPattern(pattern);
        return format.format(new Date(time));
    }

    public static void startTimer(final WeakReference<TextView> tvVerifyCode
            , final String defaultString, int max, int interval) {
        // get() is dereferenced here without a null check, so the view must still be alive when
        // this is called.
        tvVerifyCode.get().setEnabled(false);

        // Both arguments are in seconds and the tick period is 10 ms short, e.g. interval 1 ticks
        // every 990 ms; max * 1000 is int arithmetic, so max must stay at or below 2147483.
        new CountDownTimer(max * 1000, interval * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A collected view cancels the timer, so a closed screen stops receiving ticks.
                if (tvVerifyCode.get() == null) {
                    this.cancel();
                } else {
                    // The 15 ms bump keeps a reading just under a whole second from losing one:
                    // 58990 ms prints 59s, not 58s.
                    tvVerifyCode.get().setText((millisUntilFinished + 15) / 1000 + "s");
                }

            }

            @Override
            public void onFinish() {

                if (tvVerifyCode.get() == null) {
                    this.cancel();
                } else {
                    tvVerifyCode.get().setEnabled(true);
                    tvVerifyCode.get().setText(defaultString);
                }
            }
        }.start();
    }

    // Cancels a timer previously stored in the view's tag and starts a new one; returns the previous timer
    public static CountDownTimer timer(final WeakReference<TextView> tvTime, final String defaultString, int max, int interval) {
        // The tag must be null or a CountDownTimer; any other tag object makes this cast throw.
        CountDownTimer previousTimer = (CountDownTimer) tvTime.get().getTag();
        if (previousTimer != null) {
            previousTimer.cancel();
            tvTime.get().setTag(null);
        }


        // The new timer is not returned; it stores itself in the tag on each tick, so before its
        // first tick a second call finds nothing to cancel.
        new CountDownTimer(max * 1000, interval * 1000 - 10) {
            private int mDisplayDays;
            private int mDisplayHours;
            private int mDisplayMinutes;
            private int mDisplaySeconds;
            private String daysText;
            private String hoursText;
            private String minutesText;
            private String secondsText;

            @Override
            public void onTick(long millisUntilFinished) {
                if (tvTime.get() == null) {
                    this.cancel();
                } else {
                    tvTime.get().setTag(this);
                    // 90061000 ms is 90061 s: 1 day (86400), then 1 hour from the remaining 3661,
                    // 1 minute from 61, and 90061 % 60 = 1 second.
                    mDisplayDays = (int) (millisUntilFinished / 1000 / 86400);
                    mDisplayHours = (int) ((millisUntilFinished / 1000 - mDisplayDays * 86400) / 3600);
                    mDisplayMinutes = (int) ((millisUntilFinished / 1000 - (mDisplayDays * 86400 + mDisplayHours * 3600)) / 60);
                    mDisplaySeconds = (int) ((millisUntilFinished / 1000) % 60);
                    daysText = mDisplayDays + "";
                    hoursText = mDisplayHours + "";
                    minutesText = mDisplayMinutes + "";
                    secondsText = mDisplaySeconds + "";
                    // Days stay unpadded, so that example reads 1 天 01 小时 01 分 01 秒, with the
                    // numbers in the highlight colour.
                    if (mDisplayHours < 10) hoursText = "0" + mDisplayHours;
                    if (mDisplayMinutes < 10) minutesText = "0" + mDisplayMinutes;
                    if (mDisplaySeconds < 10) secondsText = "0" + mDisplaySeconds;
                    tvTime.get().setText(Html.fromHtml
                            ("<font color='#7773db'>" + daysText + "</font>  天  " +
                                    "<font color='#7773db'>" + hoursText + "</font>  小时  " +
                                    "<font color='#7773db'>" + minutesText + "</font>  分  " +
                                    "<font color='#7773db'>" + secondsText + "</font>  秒  "
                            ));

                }
            }

            @Override
            public void onFinish() {
                if (tvTime.get() == null) {
                    this.cancel();
                } else {
                    // With the tag cleared, the next timer() call on this view returns null.
                    tvTime.get().setTag(null);
                    tvTime.get().setText(defaultString);
                }
            }
        }.start();
        return previousTimer;
    }

    /**
     * 根据日期获取这是周几
     *
     * @param pTime 格式为2018-05-08
     */
    public static String getWeek(String pTime) {

        String week;

        Calendar cal = Calendar.getInstance();
        try {
            // If pTime is not yyyy-MM-dd the calendar keeps the current time, so today's weekday
            // comes back.
            cal.setTime(format2.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
            default:
                week = "";
        }
        return week;
    }

    /**
     * 获得一周的日期
     */
    public static String getTimeInterval(String date) {

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format2.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);//1表示周日  
        // Sunday is DAY_OF_WEEK 1, below MONDAY's 2, so without the step back to Saturday the
        // offset below would be +1 and land on the next week's Monday.
        if (Calendar.SUNDAY == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);//设置一个星期的第一天，按中国的习惯一个星期的开始
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // For a Saturday (7) this adds 2 − 7 = −5 days to reach that week's Monday, and 6 more
        // reach the Sunday closing the range; setFirstDayOfWeek does not renumber DAY_OF_WEEK.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        String weekStart = format2.format(cal.getTime());
        cal.add(Calendar.DATE, 6);
        String weekEnd = format2.format(cal.getTime());

        return weekStart + " 周一 至 " + weekEnd + " 周日";
    }

    /**
     * 获得当前月份
     */
    public static int getTimeMonth() {

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so this yields 1 for January through 12 for December.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获得当前月份与上一个月份
     */
    public static int[] getTimeMonths() {

        Calendar calendar = Calendar.getInstance();
        // Both are 1-based like getTimeMonth; in January the second one is 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int previousMonth = month == 1 ? 12 : month - 1;
        return new int[]{month, previousMonth};
    }

}
