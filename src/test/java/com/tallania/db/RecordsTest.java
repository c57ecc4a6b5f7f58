/*
 * Robolectric tests of ByteFormatter's choice of unit and of TrafficManager's per-type day and
 * month sums and its per-uid accumulation. A date helper puts each record in the last minute of
 * its day.
 */
package com.tallania.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.tallania.common.ByteFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private final TrafficManager records = TrafficManager.getInstance(RuntimeEnvironment.getApplication());

    private static java.util.Date date(int month, int day) {
        // 23:59 puts each record at the end of its day, which checks that it still counts for that
        // day; months are passed 1-based and converted for Calendar.
        return new GregorianCalendar(2026, month - 1, day, 23, 59).getTime();
    }

    @Test
    public void formatterPicksTheUnit() {
        assertEquals("0.0KB", ByteFormatter.format(0));
        // 1536 / 1024 = 1.5 KB, 1572864 is 1.5 × 1048576, and 3221225472 is 3 × 1073741824.
        assertEquals("1.5KB", ByteFormatter.format(1536));
        assertEquals("1.5MB", ByteFormatter.format(1572864));
        assertEquals("3.0GB", ByteFormatter.format(3221225472L));
    }

    @Test
    public void dayAndMonthTotalsKeepToTheirDayMonthAndType() {
        records.insertTraffic(100, 200, 1, date(3, 1));
        records.insertTraffic(1000, 2000, 1, date(3, 31));
        records.insertTraffic(5, 5, 1, date(4, 1));
        records.insertTraffic(7, 7, 0, date(3, 15));
        // Overwrites day 1's 100/200 with 10/20, so the day total is 30, not 330.
        records.updateTraffic(10, 20, 1, date(3, 1));
        // Closing here checks that the queries after it reopen the database by themselves.
        records.release();
        assertEquals(30, records.getDayTraffic(2026, 3, 1, 1));
        // Month 3 of type 1 adds 30 and 3000; the month 4 row and the type 0 row are left out.
        assertEquals(3030, records.getMonthTraffic(2026, 3, 1));
        assertEquals(2000, records.getDownTraffic(1, date(3, 31)));
        try (Cursor none = records.queryTraffic(1, date(3, 2))) {
            assertEquals(0, none.getCount());
        }
    }

    @Test
    public void appTrafficAddsUpPerUidDayAndMonth() {
        records.saveAppTraffic(10077, 10, 20, date(5, 2));
        // Same uid and same day, so saveAppTraffic adds to the first row, giving 11 up and 22
        // down.
        records.saveAppTraffic(10077, 1, 2, date(5, 2));
        records.saveAppTraffic(10077, 100, 200, date(5, 30));
        records.saveAppTraffic(10088, 4, 4, date(5, 30));
        records.saveAppTraffic(10077, 9, 9, date(6, 1));
        List<Map> day = records.getDayTrafficList(date(5, 2));
        assertEquals(1, day.size());
        assertEquals(11L, day.get(0).get("up"));
        assertEquals(22L, day.get(0).get("dow"));
        // Any day of month 5 selects the whole month: uid 10077 sums 11 + 100 up and 22 + 200
        // down, uid 10088 forms its own entry, and month 6 is left out.
        List<Map> month = records.getMonthTrafficList(date(5, 9));
        assertEquals(2, month.size());
        // The group order is not fixed, so the entry is picked by its uid.
        Map app = month.get(0).get("pid").equals(10077) ? month.get(0) : month.get(1);
        assertEquals(111L, app.get("up"));
        assertEquals(222L, app.get("dow"));
    }
}
