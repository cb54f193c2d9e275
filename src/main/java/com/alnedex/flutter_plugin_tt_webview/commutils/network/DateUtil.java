/*
 * Static helpers that turn Unix timestamps (some methods take seconds, others milliseconds) into
 * display text, parse fixed-pattern date strings back into timestamps, and compute day, week and
 * month boundaries and differences. No fields are kept: every method builds its own
 * SimpleDateFormat or Calendar, so results follow the device's default zone and locale unless a
 * method sets a zone itself. The chat-list labels in getSessionTime, getSessionTime2 and
 * getTimeDiffDesc compare a timestamp against local midnight and week starts, which come from
 * getTimesmorning and getWeekStartTimeStamp. Methods with "SyncServer" in their path add a stored
 * SERVER_TIME config value, read through SystemConfigSp, to the local clock. Language-dependent
 * output is chosen per call by LanguageUtils.isZh on the passed context.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils.network;

import android.content.Context;

import com.alnedex.flutter_plugin_tt_webview.commutils.language.LanguageUtils;
import com.alnedex.flutter_plugin_tt_webview.commutils.sp.SystemConfigSp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 一些通用的日期函数
 */
public class DateUtil {

    /**
     * 获取对话列表时间 例:hh:mm，昨天，星期，日期
     */
    public static String getSessionTime(Context ctx, int time) {
        // Labels and the fallback date pattern are picked first, from whether the context's
        // language is Chinese. The day-name arrays are indexed by Calendar.DAY_OF_WEEK minus one,
        // so index 0 is Sunday.
        String yesterdayDesc, yearsFormat;
        String[] dayOfWeeks;
        if (LanguageUtils.isZh(ctx)) {
            dayOfWeeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            yesterdayDesc = "昨天";
            yearsFormat = "yy/MM/dd";
        } else {
            dayOfWeeks = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            yesterdayDesc = "Yesterday";
            yearsFormat = "MM/dd/yy";
        }

        // A non-positive timestamp gives null, so callers must handle a null label. The context
        // has already been read by this point, even when the result is null.
        if (time <= 0) return null;

        SimpleDateFormat hmsDf = new SimpleDateFormat("HH:mm");//输出格式，创建日期格式对象
        // time is in Unix seconds. Casting to long before multiplying keeps the milliseconds from
        // overflowing int; for example, 1,700,000,000 * 1000 would not fit in an int.
        long curtime = (long) time * 1000;//时间戳转化的时间
        Date curDate = new Date(curtime);
        String date = null;//结果时间
        Date now = new Date();//当前时间
        // 还是今天
        long todayStartTime = getTimesmorning();//今天的起始时间

        // Six whole days before today's midnight. The int product is 518,400,000, which fits in an
        // int.
        long weekThreeDay = todayStartTime - 60 * 60 * 1000 * 24 * 6;//六日前
        // The branches compare ages (now minus an instant) rather than absolute times. weekend is
        // how long ago the timestamp lies, today is the time elapsed since local midnight, and
        // yestoday is the time elapsed since yesterday's midnight.
        long weekend = now.getTime() - curtime;//当前时间与参数时间差值
        long today = now.getTime() - todayStartTime;//当前时间与今天的起始时间差值
        long yestoday = now.getTime() - (todayStartTime - 60 * 60 * 1000 * 24);
        // A timestamp younger than the time elapsed since midnight falls on today and shows as
        // HH:mm. For example, at 15:00 a message two hours old shows "13:00".
        if (weekend < today) {    //当天
            date = hmsDf.format(curDate);
        } else if (weekend < now.getTime() - weekThreeDay) {
            if (weekend >= yestoday) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(curDate);
                // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so index lands in 0–6 and
                // matches the arrays above.
                int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (index < 0) {
                    index = 0;
                }
                date = dayOfWeeks[index];//置当前周的日期
            } else {
                date = yesterdayDesc;
            }
        } else {
            // time * 1000L is long arithmetic. DateFormat.format(Object) accepts a Number and
            // treats it as epoch milliseconds.
            date = new SimpleDateFormat(yearsFormat).format(time * 1000L);//以输出格式输出当前时间
        }
        return date;
    }

    /**
     * 星期简化
     */
    public static String getSessionTime2(Context ctx, int time) {
        String yesterdayDesc, yearsFormat;
        String[] dayOfWeeks;
        if (LanguageUtils.isZh(ctx)) {
            dayOfWeeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            yesterdayDesc = "昨天";
            yearsFormat = "yy/MM/dd";
        } else {
            dayOfWeeks = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            yesterdayDesc = "Yesterday";
            yearsFormat = "MM/dd/yy";
        }

        if (time <= 0) return null;

        SimpleDateFormat hmsDf = new SimpleDateFormat("HH:mm");//输出格式，创建日期格式对象
        long curtime = (long) time * 1000;//时间戳转化的时间
        Date curDate = new Date(curtime);
        String date = null;//结果时间
        // 今天的起始时间
        long todayStartTime = getTimesmorning();
        //昨天
        long yestoday = todayStartTime - 60 * 60 * 1000 * 24;
        // Today is the closed range from midnight to midnight + 86,399,999 ms; the "- 1" makes the
        // upper bound the last millisecond of the day.
        if (curtime >= todayStartTime && curtime <= (todayStartTime + 60 * 60 * 1000 * 24 - 1)) {  //今天
            date = hmsDf.format(curDate);
        } else if (curtime >= getWeekStartTimeStamp() && curtime <= getWeekEndTimeStamp()) {  //本周时间内
            // Inside the week, anything outside yesterday's range shows a weekday name. On a
            // Thursday, a Tuesday message shows "Tuesday" and a Wednesday message shows
            // "Yesterday". On a Monday, yesterday lies before the week start and is handled by the
            // final branch.
            if (curtime < yestoday || curtime > (yestoday + 60 * 60 * 1000 * 24 - 1)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(curDate);
                int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (index < 0) {
                    index = 0;
                }
                date = dayOfWeeks[index];//置当前周的日期
            } else {
                date = yesterdayDesc;
            }
        } else {
            // Older or future times are formatted with the language's yy pattern; for example,
            // English gives "MM/dd/yy".
            date = new SimpleDateFormat(yearsFormat).format(time * 1000L);//以输出格式输出当前时间
        }
        return date;
    }

    /**
     * 得到本周起始时间戳（周一0点）
     *
     * @return
     */
    public static long getWeekStartTimeStamp() {
        int mondayPlus;
        Calendar cd = Calendar.getInstance();

        // DAY_OF_WEEK - 1 maps Sunday to 0, Monday to 1 and Saturday to 6.
        int currentDayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 因为按中国礼拜一作为第一天所以这里减1

        int m = currentDayOfWeek;
        // Sunday is remapped to 7, so the week is taken to begin on Monday and Sunday is its
        // seventh day.
        if (m == 0) {
            m = 7;
        }

        long currentTimeStamp = getTimesmorning();
        // The method steps back (m - 1) fixed 24-hour days from today's midnight. On a Wednesday m
        // is 3, so it goes back two days to Monday 00:00. The largest product is 518,400,000,
        // which fits in an int.
        long monthTimeStamp = 24 * 3600 * 1000 * (m - 1);  //得到 星期一 到 当前日起始时间的时间戳
        return currentTimeStamp - monthTimeStamp;
    }

    /**
     * 得到本周结束时间戳
     *
     * @return 本周结束时间戳
     */
    public static long getWeekEndTimeStamp() {
        // 7 * 24 * 3600 * 1000 is 604,800,000, which fits in an int. The "- 1" makes the result
        // the last millisecond of Sunday, so range checks can use <=.
        return getWeekStartTimeStamp() + 7 * 24 * 3600 * 1000 - 1;
    }

    /**
     * 获取当天0点时间
     *
     * @return
     */
    public static long getTimesmorning() {
        // Takes the current instant in the default zone and zeroes hour, minute, second and
        // millisecond, giving local midnight in epoch milliseconds. The session-label and
        // week-start methods build on it.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 时间差
     *
     * @param date
     */
    public static String getTimeDiffDesc(Context ctx, Date date) {
        // A null date gives null instead of a label.
        if (date == null) return null;

        Calendar calendar = Calendar.getInstance();
        Date nDate = new Date();
        calendar.setTime(nDate);
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);

        String[] dayOfWeeks;
        String yesterdayDesc;
        if (LanguageUtils.isZh(ctx)) {
            dayOfWeeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            yesterdayDesc = "昨天 ";
        } else {
            dayOfWeeks = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            yesterdayDesc = "Yesterday ";
        }
        // The weekday of the target date selects the day name used in the within-week branch.
        int index = cDate.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }

        Calendar nowCalendar = Calendar.getInstance();
        // tCal is today at 00:00:00 local. Its milliseconds field is left as read from the clock.
        Calendar tCal = Calendar.getInstance();
        tCal.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
        tCal.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
        tCal.set(Calendar.DATE, nowCalendar.get(Calendar.DATE));
        tCal.set(Calendar.HOUR_OF_DAY, 0);
        tCal.set(Calendar.MINUTE, 0);
        tCal.set(Calendar.SECOND, 0);

        // yestodayCalendar is moved back one calendar day and then set to 00:00:00, which marks
        // the start of yesterday.
        Calendar yestodayCalendar = Calendar.getInstance();
        yestodayCalendar.setTime(nDate);
        yestodayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        yestodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        yestodayCalendar.set(Calendar.MINUTE, 0);
        yestodayCalendar.set(Calendar.SECOND, 0);

        // weekCalendar steps back by the weekday number, or 7 on a Sunday, to the previous Sunday
        // at 00:00:00. For example, on a Wednesday (DAY_OF_WEEK 4) it moves back 3 days.
        Calendar weekCalendar = Calendar.getInstance();
        weekCalendar.setTime(nDate);
        int dayOfweek = weekCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        weekCalendar.add(Calendar.DAY_OF_MONTH, -(dayOfweek == 0 ? 7 : dayOfweek));
        weekCalendar.set(Calendar.HOUR_OF_DAY, 0);
        weekCalendar.set(Calendar.MINUTE, 0);
        weekCalendar.set(Calendar.SECOND, 0);

        // clear() resets all fields first, so yearCalendar is exactly 1 January 00:00:00.000 of
        // the current year.
        Calendar yearCalendar = Calendar.getInstance();
        yearCalendar.clear();
        yearCalendar.set(nowCalendar.get(Calendar.YEAR), Calendar.JANUARY, 1);

        int year = cDate.get(Calendar.YEAR);
        int month = cDate.get(Calendar.MONTH);
        int day = cDate.get(Calendar.DAY_OF_MONTH);
        int hour = cDate.get(Calendar.HOUR_OF_DAY);
        int minute = cDate.get(Calendar.MINUTE);
        // Zero-pad prefixes for single-digit values; for example, 9:05 becomes "09:05".
        String hourPreTag = hour < 10 ? "0" : "";
        String minutePreTag = minute < 10 ? "0" : "";
        // Chinese part-of-day word chosen by hour band. It is appended only in the Chinese
        // this-year branch.
        String period = "";
        if (hour < 6) {
            period = "凌晨";
        } else if (hour < 12) {
            period = "早上";
        } else if (hour < 13) {
            period = "中午";
        } else if (hour < 18) {
            period = "下午";
        } else if (hour < 24) {
            period = "晚上";
        }

        // The range checks run from newest to oldest, and each uses strict after/before. Inside
        // each range, the hour sub-branches differ only in the padding prefix, which matters only
        // below 10, so 14:07 gives "14:07" and 9:05 gives "09:05".
        StringBuilder dateStringBuilder = new StringBuilder();
        if (cDate.after(tCal)) {
            if (hour < 6) {
                dateStringBuilder.append(hourPreTag).append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else if (hour < 12) {
                dateStringBuilder.append(hourPreTag).append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else if (hour < 13) {
                dateStringBuilder.append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else if (hour < 19) {
                dateStringBuilder.append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else {
                dateStringBuilder.append(hour).append(":")
                        .append(minutePreTag).append(minute);
            }
        } else if (cDate.before(tCal) && cDate.after(yestodayCalendar)) {
            if (hour < 6) {
                dateStringBuilder.append(yesterdayDesc).append(hourPreTag).append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else if (hour < 12) {
                dateStringBuilder.append(yesterdayDesc).append(hourPreTag).append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else if (hour < 13) {
                dateStringBuilder.append(yesterdayDesc).append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else if (hour < 19) {
                dateStringBuilder.append(yesterdayDesc).append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else {
                dateStringBuilder.append(yesterdayDesc).append(hour).append(":")
                        .append(minutePreTag).append(minute);
            }
        } else if (cDate.before(yestodayCalendar) && cDate.after(weekCalendar)) {
            if (hour < 6) {
                dateStringBuilder.append(dayOfWeeks[index]).append(" ").append(hourPreTag)
                        .append(hour).append(":").append(minutePreTag).append(minute);
            } else if (hour < 12) {
                dateStringBuilder.append(dayOfWeeks[index]).append(" ").append(hourPreTag)
                        .append(hour).append(":").append(minutePreTag).append(minute);
            } else if (hour < 13) {
                dateStringBuilder.append(dayOfWeeks[index]).append(" ").append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else if (hour < 19) {
                dateStringBuilder.append(dayOfWeeks[index]).append(" ").append(hour).append(":")
                        .append(minutePreTag).append(minute);
            } else {
                dateStringBuilder.append(dayOfWeeks[index]).append(" ").append(hour).append(":")
                        .append(minutePreTag).append(minute);
            }
        } else if (cDate.before(weekCalendar) && cDate.after(yearCalendar)) {
            if (LanguageUtils.isZh(ctx)) {
                if (hour < 6) {
                    dateStringBuilder.append(month + 1).append("月").append(day).append("日").append(" ").append(period)
                            .append(hourPreTag).append(hour).append(":").append(minutePreTag).append(minute);
                } else if (hour < 12) {
                    dateStringBuilder.append(month + 1).append("月").append(day).append("日").append(" ").append(period)
                            .append(hourPreTag).append(hour).append(":").append(minutePreTag).append(minute);
                } else if (hour < 13) {
                    dateStringBuilder.append(month + 1).append("月").append(day).append("日").append(" ").append(period)
                            .append(hour).append(":").append(minutePreTag).append(minute);
                } else if (hour < 19) {
                    dateStringBuilder.append(month + 1).append("月").append(day).append("日").append(" ").append(period)
                            .append(hour).append(":").append(minutePreTag).append(minute);
                } else {
                    dateStringBuilder.append(month + 1).append("月").append(day).append("日").append(" ").append(period)
                            .append(hour).append(":").append(minutePreTag).append(minute);
                }
            } else {
                if (hour < 6) {
                    dateStringBuilder.append(month + 1).append("/").append(day).append(" ")
                            .append(hourPreTag).append(hour).append(":").append(minutePreTag).append(minute);
                } else if (hour < 12) {
                    dateStringBuilder.append(month + 1).append("/").append(day).append(" ")
                            .append(hourPreTag).append(hour).append(":").append(minutePreTag).append(minute);
                } else if (hour < 13) {
                    dateStringBuilder.append(month + 1).append("/").append(day).append(" ")
                            .append(hour).append(":").append(minutePreTag).append(minute);
                } else if (hour < 19) {
                    dateStringBuilder.append(month + 1).append("/").append(day).append(" ")
                            .append(hour).append(":").append(minutePreTag).append(minute);
                } else {
                    dateStringBuilder.append(month + 1).append("/").append(day).append(" ")
                            .append(hour).append(":").append(minutePreTag).append(minute);
                }
            }
        } else {
            if (LanguageUtils.isZh(ctx)) {
                if (hour < 6) {
                    dateStringBuilder.append(year).append("年").append(month + 1).append("月").append(day)
                            .append("日").append(" ").append(hourPreTag).append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else if (hour < 12) {
                    dateStringBuilder.append(year).append("年").append(month + 1).append("月").append(day)
                            .append("日").append(" ").append(hourPreTag).append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else if (hour < 13) {
                    dateStringBuilder.append(year).append("年").append(month + 1).append("月").append(day)
                            .append("日").append(" ").append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else if (hour < 19) {
                    dateStringBuilder.append(year).append("年").append(month + 1).append("月").append(day)
                            .append("日").append(" ").append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else {
                    dateStringBuilder.append(year).append("年").append(month + 1).append("月").append(day)
                            .append("日").append(" ").append(hour).append(":")
                            .append(minutePreTag).append(minute);
                }
            } else {
                if (hour < 6) {
                    dateStringBuilder.append(year).append("/").append(month + 1).append("/").append(day)
                            .append(" ").append(hourPreTag).append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else if (hour < 12) {
                    dateStringBuilder.append(year).append("/").append(month + 1).append("/").append(day)
                            .append(" ").append(hourPreTag).append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else if (hour < 13) {
                    dateStringBuilder.append(year).append("/").append(month + 1).append("/").append(day)
                            .append(" ").append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else if (hour < 19) {
                    dateStringBuilder.append(year).append("/").append(month + 1).append("/").append(day)
                            .append(" ").append(hour).append(":")
                            .append(minutePreTag).append(minute);
                } else {
                    dateStringBuilder.append(year).append("/").append(month + 1).append("/").append(day)
                            .append(" ").append(hour).append(":")
                            .append(minutePreTag).append(minute);
                }
            }
        }

        return dateStringBuilder.toString();
    }

    /**
     * 时间差
     *
     * @param second
     * @return
     */
    public static String getTimeDiffDesc(Context ctx, Integer second) {
        // The Integer overload unboxes, so a null argument throws NullPointerException. Widening
        // to long before multiplying by 1000 avoids int overflow.
        long t = second;
        String ret = getTimeDiffDesc(ctx, new Date(t * 1000));
        return ret;
    }

    public static String getTimeDiffDesc(Context ctx, long second) {
        // Same label for a long count of seconds; the value is multiplied by 1000 before building
        // the Date.
        String ret = getTimeDiffDesc(ctx, new Date(second * 1000));
        return ret;
    }

    public static int getCurrentTimeSecond() {
        // Seconds since the epoch narrowed to int. The cast keeps only the low 32 bits once the
        // value exceeds Integer.MAX_VALUE.
        int ret = (int) (System.currentTimeMillis() / 1000);
        return ret;
    }

    /**
     * The stored SERVER_TIME value is added as seconds, and only when ctx is non-null. The context
     * itself is not otherwise used.
     */
    public static int getCurrentTimeSecondBySyncServer(Context ctx) {
        int ret = (int) (System.currentTimeMillis() / 1000);
        if (ctx != null) {
            ret += (int) SystemConfigSp.instance().getLongConfig(SystemConfigSp.SysCfgDimension.SERVER_TIME);
        }
        return ret;
    }

    public static String getCurrentDateBySyncServer(Context ctx) {
        long localTime = System.currentTimeMillis();
        if (ctx != null) {
            // The same SERVER_TIME value is scaled by 1000 here, so both methods treat it as
            // seconds. The adjusted instant is then formatted as yyyy-MM-dd.
            localTime += SystemConfigSp.instance().getLongConfig(SystemConfigSp.SysCfgDimension.SERVER_TIME) * 1000;
        }
        return DateUtil.getTime2Date(localTime);
    }

    public static int getCurrentTimeMinute() {
        // Whole minutes since the epoch, narrowed to int.
        int ret = (int) (System.currentTimeMillis() / 1000 / 60);
        return ret;
    }

    /**
     * 转换为   2012-06-21 16:02
     *
     * @param time
     * @return
     */
    public static String getDate(int time) {
        // Takes seconds, gives local "yyyy-MM-dd HH:mm". The long cast keeps seconds × 1000 from
        // overflowing.
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date();
        d.setTime((long) time * 1000);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    /**
     * 转换为   07-09 11:35
     *
     * @param time
     * @return
     */
    public static String parsetTime(int time) {
        // Takes seconds, gives local "MM-dd HH:mm" with no year.
        SimpleDateFormat sdmdhm = new SimpleDateFormat("MM-dd HH:mm");
        Date d = new Date();
        d.setTime((long) time * 1000);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    public static String getDate(long time) {
        // Unlike the int overload, this one takes milliseconds and also prints seconds.
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        d.setTime(time);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    /**
     * 转换为   2017/12
     *
     * @param time
     * @return
     */
    public static String parsetDate(int time) {
        // Takes seconds, gives local "yyyy/MM".
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyy/MM");
        Date d = new Date();
        d.setTime((long) time * 1000);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    /**
     * 转换为   yyyy年MM月dd日
     *
     * @param time
     * @return
     */
    public static String parsetTimestamp(long time) {
        // Takes seconds and multiplies by 1000 before formatting a Chinese year-month-day string.
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyy年MM月dd日");
        Date d = new Date();
        d.setTime(time * 1000);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    /**
     * 相册时间戳支持秒和毫秒
     *
     * @param time
     * @return
     */
    public static String parsetAlbumTimestamp(long time) {
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyy年MM月dd日");
        Date d = new Date();
        // Decides the unit by digit count. 1574932786 has 10 digits and is read as seconds;
        // 1574932786000 has 13 digits and is read as milliseconds. A minus sign counts toward the
        // length.
        if (String.valueOf(time).length() < 12) {
            //秒
            d.setTime(time * 1000);
        } else {
            //毫秒
            d.setTime(time);
        }

        String dateStr = sdmdhm.format(d);
        return dateStr;
    }

    /**
     * Standalone console check that prints both album-timestamp branches and parsetTimestamp. No
     * other method in the class calls it.
     */
    public static void main(String[] args) {
        String dateStr = parsetAlbumTimestamp(1574932786000L);
        System.out.println(dateStr);
        String dateStr2 = parsetAlbumTimestamp(1574932786L);
        System.out.println(dateStr2);
        String dateStr3 = parsetTimestamp(1560160478000L);
        System.out.println(dateStr3);
        String dateStr4 = parsetAlbumTimestamp(1560160478000L);
        System.out.println(dateStr4);
    }

    public static long parsetTimestampToData(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        long format;
        try {
            // The parse gives local midnight of that day, divided down to seconds. Text that does
            // not match gives 0.
            format = sdf.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
        return format;
    }

    /**
     * 转换为   2015年09月08日
     *
     * @param time
     * @return
     */
    public static String parsetTDate(Context ctx, long time) {
        // Takes seconds. Chinese uses the year-month-day characters; other languages use
        // yyyy/MM/dd.
        SimpleDateFormat dateFormat = LanguageUtils.isZh(ctx) ? new SimpleDateFormat("yyyy年MM月dd日") : new SimpleDateFormat("yyyy/MM/dd");
        Date d = new Date();
        d.setTime(time * 1000);
        String nowtimetamp = dateFormat.format(d);
        return nowtimetamp;
    }

    /**
     * @param time 毫秒
     * @return
     */
    public static String parseFileDate(Context ctx, long time) {
        // Takes milliseconds. The year is left out when the date falls in the current calendar
        // year.
        Date date = new Date(time);


        String datePattern;
        boolean isZh = LanguageUtils.isZh(ctx);

        Calendar calendar = Calendar.getInstance();
        // The current year is read before setTime reuses the same Calendar, so this order must
        // stay.
        int nowYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        int dateYear = calendar.get(Calendar.YEAR);

        if (isZh) {
            if (nowYear == dateYear) {
                datePattern = "MM月dd日";
            } else {
                datePattern = "yyyy年MM月dd日";
            }
        } else {
            if (nowYear == dateYear) {
                datePattern = "MM/dd";
            } else {
                datePattern = "MM/dd/yyyy";
            }
        }

        SimpleDateFormat fileFormat = new SimpleDateFormat(datePattern);
        return fileFormat.format(date);
    }

    /**
     * 获取日期的时间戳
     */
    public static long getDate2Time(String date) {
        // Returns epoch milliseconds of local "yyyy-MM-dd HH:mm:ss" text, or 0 when parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long format;
        try {
            format = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return format;
    }

    /**
     * 获取reCUR日期  格式 20040101T120000Z  20040101T120000Z 的时间戳
     */
    public static long getRecurDate2Time(String date) {
        // The quoted 'Z' is matched as plain text and no zone is set, so fields are read in the
        // default zone. Returns milliseconds, or 0 on failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        long format;
        try {
            format = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return format;
    }

    public static String getRecurTime2Date(long time) {
        // Formats milliseconds into the same pattern, also in the default zone, so text from here
        // parses back to the same second through getRecurDate2Time.
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        Date d = new Date();
        d.setTime(time);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }


    /**
     * 获取日期的时间戳
     */
    public static long getDate2TimeT(String date) {
        // Returns seconds for local "yyyy-MM-dd'T'HH:mm:ss" text, or 0 on failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long format;
        try {
            format = sdf.parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return format;
    }

    public static long getMonthsPeriodSeconds(Context ctx, int month) {
        Calendar calendar = Calendar.getInstance();
        // Adds month calendar months to the server-adjusted now and returns the gap in seconds.
        // Calendar.add clamps the day, so one month from the 31st of January lands on the last day
        // of February.
        calendar.setTimeInMillis(getCurrentTimeSecondBySyncServer(ctx) * 1000L);
        calendar.add(Calendar.MONTH, month);

        long monthSeconds = calendar.getTimeInMillis() / 1000;
        return monthSeconds - getCurrentTimeSecondBySyncServer(ctx);
    }

    /**
     * 2017-06-02T07:30:37.817Z 做格式转换
     *
     * @param time
     * @return
     */
    public static String getTimeT2Date(long time) {
        // Formats milliseconds in the default zone. The 'Z' is a literal letter, not a zone
        // marker.
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date d = new Date();
        d.setTime(time);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    public static String getTimeT2Date(long time, String formatString) {
        // Any SimpleDateFormat pattern is accepted. An invalid pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdmdhm = new SimpleDateFormat(formatString);
        Date d = new Date();
        d.setTime(time);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    /**
     * 2017-06-02T07:30:37.817Z 做格式转换
     *
     * @param date
     * @return
     */
    public static String getTimeT2Date(String date) {
        String nowtimetamp = "";
        // Returns "" when the text does not match; otherwise only HH:mm in the default zone. The
        // text is UTC, as its Z says.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long time = sdf.parse(date).getTime();
            SimpleDateFormat sdmdhm = new SimpleDateFormat("HH:mm");
            Date d = new Date();
            d.setTime(time);
            nowtimetamp = sdmdhm.format(d);
            return nowtimetamp;
        } catch (ParseException e) {
            e.printStackTrace();
            return nowtimetamp;
        }
    }

    public static long getTimeTSSS2Date(String date) {
        long format;
        // Parses the UTC millisecond pattern into epoch milliseconds, or gives 0 when the text
        // does not match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            format = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return format;
    }

    /**
     * 获得指定年、月的22日0点时间（秒）
     *
     * @param year
     * @param month
     */
    public static long getSupportBeginDayofMonth(int year, int month) {
        // month is 1-based, hence month - 1. For month = 3 the result is the 22nd of March at
        // 00:00:00 local. MILLISECOND is not reset, but dividing by 1000 drops it.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.DATE, 22);
        return cal.getTime().getTime() / 1000;
    }


    /**
     * 获得指定年、月的下个月8日23:59:59时间（秒）
     *
     * @param year
     * @param month
     */
    public static long getSupportEndDayofMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // month is used as is, so with 1-based input it selects the following month. Day 1 at
        // 23:59:59 plus 7 days gives the 8th. Lenient Calendar rolls month 12 into January of the
        // next year.
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return cal.getTime().getTime() / 1000;
    }

    /**
     * @Title: differentDaysByMillisecond
     * @Description: 获取两个时间戳的天数差
     */
    public static int differentDaysByMillisecond(long time1, long time2) {
        // Both inputs are seconds. Each is reduced to its local date string and parsed back to
        // local midnight, so time of day is dropped. The difference is then divided by 86,400,000;
        // it is positive when time2 is the later day.
        String date1 = getTime2Date(time1 * 1000);
        String date2 = getTime2Date(time2 * 1000);
        long l = getDateToTime(date1);
        long l2 = getDateToTime(date2);
        int days = (int) ((l2 - l) / (1000 * 60 * 60 * 24));
        return days;
    }

    /**
     * 注释：计算两个日期的天数差
     *
     * @param date1 时间戳
     * @param date2 时间戳
     * @return int
     */
    public static int differentDaysByMilli(long date1, long date2) {
        int days = 0;

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        // Both arguments are milliseconds.
        c1.setTime(new Date(date1));
        c2.setTime(new Date(date2));

        // Works from the year and DAY_OF_YEAR only, so the time of day is ignored. 23:59 and 00:01
        // on the next day count as one day apart.
        int year1 = c1.get(Calendar.YEAR);
        int year2 = c2.get(Calendar.YEAR);
        int day1 = c1.get(Calendar.DAY_OF_YEAR);
        int day2 = c2.get(Calendar.DAY_OF_YEAR);

        if (year1 > year2) {
            int temp = year1;
            year1 = year2;
            year2 = temp;
        } else {
            int temp = day1;
            day1 = day2;
            day2 = temp;
        }

        if (year1 == year2) {
            days = day1 - day2;
        } else {
            // Adds the full length of each year from the earlier year up to, but not including,
            // the later year.
            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: 2000 adds 366 and 1900 adds 365.
                if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0)) {
                    days += 366;
                } else {
                    days += 365;
                }
            }
            days += day1 - day2;
        }

        return days;
    }

    /**
     * 获取日期的时间戳
     */
    public static long getDateToTime(String date) {
        // Returns local midnight in milliseconds for "yyyy-MM-dd" text, or 0 when parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long format;
        try {
            format = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return format;
    }

    public static String getTime2Date(long time) {
        // Milliseconds to local "yyyy-MM-dd". It pairs with getDateToTime to round an instant down
        // to its day.
        SimpleDateFormat sdmdhm = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        d.setTime(time);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    /**
     * 转换时间格式为    14:54
     *
     * @param time
     * @return
     */
    public static String parTime2Date(long time) {
        // Milliseconds to local "HH:mm".
        SimpleDateFormat sdmdhm = new SimpleDateFormat("HH:mm");
        Date d = new Date();
        d.setTime(time);
        String nowtimetamp = sdmdhm.format(d);
        return nowtimetamp;
    }

    /**
     * Always prefixes "00:" and pads a single-digit value. 7 gives "00:07" and 42 gives "00:42".
     * The value is not split into minutes.
     */
    public static String getFormatSeconds(int seconds) {
        StringBuilder sb = new StringBuilder();
        if (seconds < 10) {
            sb.append("00:0");
            sb.append(seconds);
        } else {
            sb.append("00:");
            sb.append(seconds);
        }
        return sb.toString();
    }

    public static long getTimeDiffSecond(long time1, long time2) {
        // The difference is in milliseconds, and integer division truncates toward zero. 90,000 ms
        // gives 90 seconds, and the result is negative when time1 is earlier.
        long diff = time1 - time2;
        return diff / 1000;
    }

    public static long getTimeDiffMinute(long time1, long time2) {
        long diff = time1 - time2;
        // 61,000 ms gives 1 minute; the remainder is dropped.
        return diff / (60 * 1000);
    }

    public static long getTimeDiffHour(long time1, long time2) {
        long diff = time1 - time2;
        // 7,100,000 ms gives 1 hour (7,200,000 would be 2).
        return diff / (60 * 60 * 1000);
    }

    public static long getTimeDiffDay(long time1, long time2) {
        long diff = time1 - time2;
        // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int. Partial days are dropped, so 47
        // hours gives 1.
        return diff / (24 * 60 * 60 * 1000);
    }

    public static String stringToTime(int time) {
        int len = String.valueOf(time).length();
        String timeStr = "00:00";
        if (len >= 12) {
            time = time / 1000;
        }
        // Under a minute, the value is printed as "00:ss".
        if (time < 10) {
            timeStr = "00:0" + time;
        } else if (time < 60) {
            timeStr = "00:" + time;
        } else if (time < 60 * 60) {
            int minute = time / 60;
            int second = time - (minute * 60);
            if (minute < 10) {
                if (second < 10) {
                    timeStr = "0" + minute + ":" + "0" + second;
                } else {
                    timeStr = "0" + minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    timeStr = minute + ":" + "0" + second;
                } else {
                    timeStr = minute + ":" + second;
                }
            }
        } else {
            // From one hour up, it prints hh:mm:ss with each field padded. 3725 gives hour 1, temp
            // 125, minute 2 and second 5, so "01:02:05". Hours above 99 print in full.
            int hour = time / (60 * 60);
            int temp = time - (hour * 60 * 60);
            int minute = temp / 60;
            int second = temp - (minute * 60);
            if (hour < 10) {
                if (minute < 10) {
                    if (second < 10) {
                        timeStr = "0" + hour + ":" + "0" + minute + ":" + "0" + second;
                    } else {
                        timeStr = "0" + hour + ":" + "0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        timeStr = "0" + hour + ":" + minute + ":" + "0" + second;
                    } else {
                        timeStr = "0" + hour + ":" + minute + ":" + second;
                    }
                }
            } else {
                if (minute < 10) {
                    if (second < 10) {
                        timeStr = hour + ":" + "0" + minute + ":" + "0" + second;
                    } else {
                        timeStr = hour + ":" + "0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        timeStr = hour + ":" + minute + ":" + "0" + second;
                    } else {
                        timeStr = hour + ":" + minute + ":" + second;
                    }
                }
            }
        }
        return timeStr;
    }

    /**
     * 返回指定某天n天前的时间  例如现在是7.12。当N=1时返回 7.11；N=-1时，返回7.13
     */
    public static Date getDateBefor(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Subtracts day from the day-of-month and lets the lenient Calendar roll across months,
        // keeping the time of day. Day 1 minus 1 gives the last day of the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    public static String getDateAfter(Date d, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Same rolling arithmetic in the forward direction. The result is returned as a
        // "yyyy-MM-dd" string rather than a Date.
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return sdf.format(now.getTime());
    }

    public static long getDiffDate(String begore) {

        // Formatting today and parsing it back gives local midnight, so the difference to the
        // parsed input is a multiple of whole days.
        String after = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = new GregorianCalendar();

        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = df.parse(after);
            endDate = df.parse(begore);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }

        long diff = beginDate.getTime() - endDate.getTime();
        // Days until the next yearly anniversary on a 365-day cycle. A date 100 days back gives
        // 265, and one exactly 365 days back gives 365 rather than 0. A parse failure returns -1.
        long day = 365 - (((diff / (1000 * 60 * 60 * 24)) % 365));
        return day;
    }

    /**
     * 计算距离下一个周年日的天数，解析失败时返回-1
     *
     * @param begore
     * @return
     */
    public static long getDiffDate2(Context ctx, String begore) {

        // Same anniversary count as getDiffDate, but "today" is the server-adjusted date from
        // getCurrentDateBySyncServer.
        String after = getCurrentDateBySyncServer(ctx);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = new GregorianCalendar();
        long day;

        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = df.parse(after);
            endDate = df.parse(begore);
            long diff = beginDate.getTime() - endDate.getTime();

            // 100 days back gives 265. 730 days back gives 730 % 365 = 0, so the method returns
            // 365.
            day = (diff / (1000 * 60 * 60 * 24)) % 365;
            return 365 - day;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static long getDiffDayByEmployeeDate(String startDate, String endDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        Date beginDate = null;
        Date stopDate = null;
        try {
            beginDate = df.parse(startDate);
            stopDate = df.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }

        // startDate minus endDate in whole days, positive when startDate is later; -1 when either
        // date does not parse.
        long diff = beginDate.getTime() - stopDate.getTime();
        long day = diff / (1000 * 60 * 60 * 24);
        return day;
    }

    /**
     * 获取GMT+08时区的当前日期
     */
    public static String getGMTDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // "GMT+08" is a custom fixed-offset zone, so the date is the UTC+8 calendar day whatever
        // the device zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sdf.format(new Date());
    }

    /**
     * 判断当前时间是否在某个时间段
     *
     * @param sourceTime 09:00
     * @param curTime    10:00
     * @return
     */
    public static boolean belongCalendar(String sourceTime, String curTime) {
        // Every value goes through "HH:mm" parsing, so the current time and both bounds sit on the
        // same base day and only hour and minute count. The comparison is strict: a current minute
        // equal to either bound gives false. A window that wraps past midnight, such as 22:00 to
        // 06:00, never matches. Any parse failure returns false.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Calendar now = Calendar.getInstance();
        try {
            now.setTime(df.parse(df.format(new Date())));
            Calendar begin = Calendar.getInstance();
            begin.setTime(df.parse(sourceTime));
            Calendar end = Calendar.getInstance();
            end.setTime(df.parse(curTime));

            if (now.after(begin) && now.before(end)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <p>Checks if two dates are on the same day ignoring time.</p>
     *
     * @param date1 the first date, not altered, not null
     * @param date2 the second date, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // Null arguments throw instead of returning false. Both calendars come from getInstance,
        // so the day is judged in the default zone.
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    /**
     * <p>Checks if two calendars represent the same day ignoring time.</p>
     *
     * @param cal1 the first calendar, not altered, not null
     * @param cal2 the second calendar, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // ERA, YEAR and DAY_OF_YEAR together pin the calendar day.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * <p>判断两个时间是否在同一刻</p>
     *
     * @param date1 the first date, not altered, not null
     * @param date2 the second date, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameMoment(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Same as isSameDay, but precise to the minute.
        return isSameDayMoment(cal1, cal2);
    }

    /**
     * <p>判断两个时间段是否在同一刻，分钟相同</p>
     *
     * @param cal1 the first calendar, not altered, not null
     * @param cal2 the second calendar, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameDayMoment(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Seconds and milliseconds are ignored, so 10:15:01 and 10:15:59 on the same day match.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
                && cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY)
                && cal1.get(Calendar.MINUTE) == cal2.get(Calendar.MINUTE));
    }

    /**
     * 转化为GTM时间
     *
     * @param time 1508626025000 13位
     * @return
     */
    public static long LocalToGTM(long time) {
        // Formats milliseconds as local "yyyy-MM-dd HH:mm:ss", dropping the milliseconds.
        String yourLocalString = getDate(time);
        SimpleDateFormat gtmFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        if (yourLocalString == null) return time;
        try {
            //在本地时间下执行，获取GTM时间戳
            gtmFormat.setTimeZone(TimeZone.getDefault());
            // Parsing in the default zone restores the instant, truncated to the second.
            long dateLong = gtmFormat.parse(yourLocalString).getTime();
            //获取GTM时间
            gtmFormat.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            // Renders that instant as wall-clock text in the zone named "GMT00:00";
            // TimeZone.getTimeZone resolves IDs it cannot read to GMT.
            String gtmYourLocalString = gtmFormat.format(dateLong);
            //按本地时区解析GTM时间字符串
            SimpleDateFormat sdd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing the GMT text as local time shifts the instant by the zone offset. In a UTC+8
            // zone, 16:00:00 local becomes the instant of 08:00:00 local, eight hours earlier. Any
            // exception returns the input unchanged.
            dateLong = sdd.parse(gtmYourLocalString).getTime();
            return dateLong;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 取时间戳所在日期（0或负数时为今天）加上当前小时的下一个整点，获取对应GMT时间
     *
     * @param recentDate 13位时间戳或者0
     * @return GMT时间
     */
    public static String getCurrentRecentDate(long recentDate) {
        // Minutes and seconds of the built time are forced to 0. The date comes from recentDate,
        // or from today when recentDate is not positive. The hour is one past the current hour,
        // and hour 24 rolls leniently to the next day's midnight.
        int min = 0;
        int sec = 0;
        Calendar recentCal = Calendar.getInstance();
        if (recentDate > 0L) {
            Date recentDate1 = new Date(recentDate);
            recentCal.setTime(recentDate1);
        }
        int year = recentCal.get(Calendar.YEAR);
        int monute = recentCal.get(Calendar.MONTH);
        int day = recentCal.get(Calendar.DAY_OF_MONTH);
        Calendar nowCal = Calendar.getInstance();
        int hourOfDay = nowCal.get(Calendar.HOUR_OF_DAY) + 1; // 当前时间的下一个小时
        nowCal.set(year, monute, day, hourOfDay, min, sec);
        Date nowDate2 = new Date(nowCal.getTimeInMillis());
        // LocalToGTM shifts by the local offset and drops milliseconds, then the result is
        // formatted with a literal 'Z'. At 14:20 in a UTC+8 zone with recentDate 0, this gives
        // today's "...T07:00:00.000Z".
        String gtmDate = getTimeT2Date(LocalToGTM(nowDate2.getTime()));
        return gtmDate;
    }

    /**
     * 超过五分钟就需要显示时间
     *
     * @param preTime
     * @param nextTime
     * @return true 需要显示时间
     */
    public static boolean needDisplayTime(int preTime, int nextTime) {
        // Both times are in seconds. The five-minute threshold is inclusive, so a gap of exactly
        // 300 seconds returns true. A negative gap returns false.
        long pretime = 60 * 5;//5分钟
        return (nextTime - preTime) >= pretime;
    }

}
