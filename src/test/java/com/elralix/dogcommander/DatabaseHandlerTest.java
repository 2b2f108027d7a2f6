/*
 * Checks DatabaseHandler's per-day and per-period counters by storing Raport rows at the first and
 * last millisecond around the counted days and seeing which rows are counted. Only the timestamp
 * string, the command number and the mail flag vary between rows; every other field is fixed by
 * bark.
 */
package com.elralix.dogcommander;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day and period counts that the main screen's statistics rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    private void bark(String data, int command, int mail) {
        db.addRecord(new Raport(data, "0", 1, 150, 47, 70, 100, 6, command, mail));
    }

    @Test
    public void aDayCountsFromMidnightToMidnightPerCommandAndMail() {
        // One row falls one millisecond before the day and one falls on the first millisecond
        // after it, and neither is counted. The 6 midnight rows plus the 23:59:59.999 row make 7,
        // command 6 counts 2, and only the last-millisecond row has mail set.
        bark("2024-02-28 23:59:59.999", 1, 1);
        for (int command = 1; command <= 6; command++) {
            bark("2024-02-29 00:00:00.000", command, 0);
        }
        bark("2024-02-29 23:59:59.999", 6, 1);
        bark("2024-03-01 00:00:00.000", 6, 1);
        String day = "2024-02-29";
        int[] counts = {db.getC1CountOneDay(day), db.getC2CountOneDay(day), db.getC3CountOneDay(day),
                db.getC4CountOneDay(day), db.getC5CountOneDay(day), db.getC6CountOneDay(day)};
        assertEquals("[1, 1, 1, 1, 1, 2]", java.util.Arrays.toString(counts));
        assertEquals(1, db.getMailNoCountOneDay(day));
        assertEquals(7, db.getAllRecordsForOneDay(day).size());
    }

    @Test
    public void aPeriodCountsBothItsEndDaysPerCommandAndMail() {
        // Both end days count whole. 6 rows at the start day's midnight and 6 at the end day's
        // last millisecond give 12, or 2 per command. Only the 6 start-day rows have mail set, and
        // the rows just outside the range are not counted.
        bark("2024-02-27 23:59:59.999", 1, 1);
        for (int command = 1; command <= 6; command++) {
            bark("2024-02-28 00:00:00.000", command, 1);
            bark("2024-03-01 23:59:59.999", command, 0);
        }
        bark("2024-03-02 00:00:00.000", 1, 1);
        String start = "2024-02-28";
        String end = "2024-03-01";
        int[] counts = {db.getC1CountForPeriod(start, end), db.getC2CountForPeriod(start, end),
                db.getC3CountForPeriod(start, end), db.getC4CountForPeriod(start, end),
                db.getC5CountForPeriod(start, end), db.getC6CountForPeriod(start, end)};
        assertEquals("[2, 2, 2, 2, 2, 2]", java.util.Arrays.toString(counts));
        assertEquals(6, db.getMailCountForPeriod(start, end));
        assertEquals(12, db.getAllRecordsForPeriod(start, end).size());
        // Swapped ends give an empty range; they are not reordered.
        assertEquals(0, db.getAllRecordsForPeriod(end, start).size());
    }
}
