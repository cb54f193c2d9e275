/*
 * Robolectric tests of DateUtil covering relative session labels under English and Chinese
 * resources and the 1 January date label. They also check -1 for dates it cannot parse,
 * UTC-to-local times, and the server time value kept in SystemConfigSp.
 */
package com.alnedex.flutter_plugin_tt_webview.commutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Context;

import com.alnedex.flutter_plugin_tt_webview.commutils.network.DateUtil;
import com.alnedex.flutter_plugin_tt_webview.commutils.sp.SystemConfigSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    /**
     * Returns seconds since the epoch at noon, the given number of days before today. Noon keeps
     * the time clear of midnight, so the day count cannot shift.
     */
    private static int daysAgoAtNoon(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        return (int) (day.getTimeInMillis() / 1000);
    }

    private static String weekday(int time, String[] names) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time * 1000L);
        // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes a Sunday-first name array.
        return names[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    @Test
    public void sessionTimeInEnglish() {
        Context ctx = RuntimeEnvironment.getApplication();
        int now = DateUtil.getCurrentTimeSecond();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now * 1000L)), DateUtil.getSessionTime(ctx, now));
        // One day back gives Yesterday, three days a weekday name, and ten days a MM/dd/yy date.
        assertEquals("Yesterday", DateUtil.getSessionTime(ctx, daysAgoAtNoon(1)));
        assertEquals(weekday(daysAgoAtNoon(3), new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}),
                DateUtil.getSessionTime(ctx, daysAgoAtNoon(3)));
        assertEquals(new SimpleDateFormat("MM/dd/yy").format(new Date(daysAgoAtNoon(10) * 1000L)), DateUtil.getSessionTime(ctx, daysAgoAtNoon(10)));
    }

    @Test
    @Config(qualifiers = "zh")
    public void sessionTimeInChinese() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("昨天", DateUtil.getSessionTime(ctx, daysAgoAtNoon(1)));
        assertEquals(weekday(daysAgoAtNoon(4), new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}),
                DateUtil.getSessionTime(ctx, daysAgoAtNoon(4)));
        assertEquals(new SimpleDateFormat("yy/MM/dd").format(new Date(daysAgoAtNoon(10) * 1000L)), DateUtil.getSessionTime(ctx, daysAgoAtNoon(10)));
    }

    @Test
    public void firstOfJanuaryBeforeThisWeekIsThisYears() {
        Calendar firstOfJanuary = Calendar.getInstance();
        // Runs only when the day of the year is above 8. Earlier, the expected 1 January label
        // would differ.
        assumeTrue("1 January is within this week until the 9th", firstOfJanuary.get(Calendar.DAY_OF_YEAR) > 8);
        firstOfJanuary.set(firstOfJanuary.get(Calendar.YEAR), Calendar.JANUARY, 1, 8, 0, 0);
        assertEquals("1/1 08:00", DateUtil.getTimeDiffDesc(RuntimeEnvironment.getApplication(), firstOfJanuary.getTime()));
    }

    @Test
    public void unparseableDatesAndUtcTimes() {
        // Slash-separated dates are not the accepted format, so both calls answer -1.
        assertEquals(-1, DateUtil.getDiffDate("06/02/2017"));
        assertEquals(-1, DateUtil.getDiffDayByEmployeeDate("2017-06-02", "06/01/2017"));
        TimeZone zone = TimeZone.getDefault();
        // Shanghai is UTC+8, so 07:30 UTC becomes 15:30. The old zone is restored afterwards so
        // other tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("15:30", DateUtil.getTimeT2Date("2017-06-02T07:30:37.817Z"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void syncedTimeAddsTheServerOffset() {
        CommUtilsEnv.setContext(RuntimeEnvironment.getApplication());
        SystemConfigSp.instance().setLongConfig(SystemConfigSp.SysCfgDimension.SERVER_TIME, 3600);
        int synced = DateUtil.getCurrentTimeSecondBySyncServer(RuntimeEnvironment.getApplication());
        // The stored 3600 must be added to the local clock. One second of slack allows the clock
        // to tick between the two reads.
        assertTrue(Math.abs(synced - DateUtil.getCurrentTimeSecond() - 3600) <= 1);
    }
}
