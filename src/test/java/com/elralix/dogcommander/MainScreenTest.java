package com.elralix.dogcommander;

import static com.elralix.dogcommander.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.Locale;

/** Jobs 1, 2, 3 and 14: the main screen's statistics, their periods, the bark list and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final LocalDate TODAY = LocalDate.now();

    private final Phone phone = new Phone();
    private final java.util.List<LocalDate> barkDays = new java.util.ArrayList<LocalDate>();
    private DogCommander ui;

    @After
    public void close() {
        phone.close();
    }

    private void bark(LocalDate day, String time, int command, int mail) {
        barkDays.add(day);
        new DatabaseHandler(phone.app).addRecord(new Raport(day + " " + time, "1700000000000", 1, 150,
                0, 240, 100, 6, command, mail));
    }

    private void start() {
        ui = phone.startApp().get();
    }

    private void fling(float dx, float dy) {
        phone.swipe(ui.findViewById(R.id.sView), 400, 400, 400 + dx, 400 + dy);
    }

    private void doubleTap() {
        long t = SystemClock.uptimeMillis();
        View sView = ui.findViewById(R.id.sView);
        sView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        sView.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sView.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        phone.idle();
    }

    private void longPress() {
        long t = SystemClock.uptimeMillis();
        View sView = ui.findViewById(R.id.sView);
        sView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        sView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        phone.idle();
    }

    /** Asserts the shown period and that it counts the barks set up from its first to its last day. */
    private void assertPeriod(LocalDate first, LocalDate last) {
        assertEquals(first.format(SHOWN), text(ui, R.id.date1TitleDate));
        assertEquals(last.format(SHOWN), text(ui, R.id.date2TitleDate));
        int barks = 0;
        for (LocalDate day : barkDays) {
            barks += day.isBefore(first) || day.isAfter(last) ? 0 : 1;
        }
        assertEquals(String.valueOf(barks), text(ui, R.id.barks_count));
    }

    private static LocalDate weekStart() {
        return TODAY.with(TemporalAdjusters.previousOrSame(WeekFields.of(Locale.getDefault()).getFirstDayOfWeek()));
    }

    private static LocalDate monthEnd(LocalDate day) {
        return day.withDayOfMonth(day.lengthOfMonth());
    }

    private void assertDay(LocalDate day, int barks) {
        assertEquals(day.format(SHOWN), text(ui, R.id.date1TitleDate));
        assertEquals(day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.getDefault()).toUpperCase(),
                text(ui, R.id.view_id_tv));
        assertEquals(String.valueOf(barks), text(ui, R.id.barks_count));
    }

    private int trend() {
        View arrow = ui.findViewById(R.id.barks_updown);
        return arrow.getVisibility() != View.VISIBLE ? 0
                : shadowOf(((android.widget.ImageView) arrow).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTodaysStatisticsWithAdsForTheUnpaidVersion() {
        start();
        assertDay(TODAY, 0);
        for (int id : new int[] {R.id.c1_tv, R.id.c2_tv, R.id.c3_tv, R.id.c4_tv, R.id.c5_tv, R.id.c6_tv, R.id.mail_tv}) {
            assertEquals("0", text(ui, id));
        }
        assertTrue(ui.findViewById(R.id.sView).isShown());
        assertTrue(ui.findViewById(R.id.reklama_rl).isShown());
        assertEquals("Advertisement", text(ui, R.id.adView));
        assertEquals(View.GONE, ui.findViewById(R.id.premium).getVisibility());
        assertEquals(android.graphics.Color.RED, ((TextView) ui.findViewById(R.id.c2_tv)).getCurrentTextColor());
    }

    @Test
    public void swipesAndPressesWalkThePeriods() {
        bark(TODAY, "08:00:00.000", 1, 0);
        bark(TODAY, "09:00:00.000", 2, 1);
        bark(TODAY.minusDays(1), "10:00:00.000", 1, 0);
        start();
        assertDay(TODAY, 2);
        assertEquals("1", text(ui, R.id.c2_tv));
        assertEquals("1", text(ui, R.id.mail_tv));

        fling(-300, 0);
        assertDay(TODAY.plusDays(1), 0);
        fling(300, 0);
        fling(300, 0);
        assertDay(TODAY.minusDays(1), 1);
        longPress();
        assertDay(TODAY, 2);

        fling(0, 300);
        LocalDate weekEnd = weekStart().plusDays(6);
        assertPeriod(weekStart(), weekEnd);
        assertTrue(text(ui, R.id.view_id_tv).startsWith("WEEK "));
        fling(0, 300); // the month of the week's last day
        assertPeriod(weekEnd.withDayOfMonth(1), monthEnd(weekEnd));
        fling(0, 300);
        assertPeriod(weekEnd.withDayOfYear(1), weekEnd.withMonth(12).withDayOfMonth(31));
        assertEquals(String.valueOf(weekEnd.getYear()), text(ui, R.id.view_id_tv));

        fling(0, -300);
        fling(0, -300);
        fling(0, -300);
        assertDay(TODAY, 2);
        fling(-300, 0);
        ui.findViewById(R.id.dog_print).performClick();
        phone.idle();
        assertDay(TODAY, 2);
    }

    @Test
    public void previousPeriodsEndOnTheRightDaysAndCountBothEnds() {
        LocalDate lastMonth = weekStart().plusDays(6).minusMonths(1).withDayOfMonth(1);
        bark(lastMonth, "00:00:00.000", 1, 0);
        bark(monthEnd(lastMonth), "23:59:59.999", 1, 0);
        start();
        fling(0, 300); // week
        fling(300, 0);
        assertPeriod(weekStart().minusDays(7), weekStart().minusDays(1));
        fling(-300, 0);
        fling(0, 300); // month of the week's last day, none of its barks
        assertEquals(R.drawable.ic_down_green, trend());
        fling(300, 0);
        assertPeriod(lastMonth, monthEnd(lastMonth));
        assertEquals(R.drawable.ic_up_red, trend());
        fling(0, 300); // year of that month
        LocalDate year = lastMonth.withDayOfYear(1);
        assertPeriod(year, year.withMonth(12).withDayOfMonth(31));
        assertEquals(R.drawable.ic_up_red, trend());
        fling(300, 0);
        assertPeriod(year.minusYears(1), year.minusDays(1));
        assertEquals(0, trend());
    }

    @Test
    public void trendArrowComparesDaysAndWeeksWithThePeriodBefore() {
        bark(TODAY, "08:00:00.000", 1, 0);
        bark(TODAY, "09:00:00.000", 1, 0);
        bark(TODAY.minusDays(1), "08:00:00.000", 1, 0);
        bark(weekStart().minusDays(8), "08:00:00.000", 1, 0);
        bark(weekStart().minusDays(9), "08:00:00.000", 1, 0);
        start();
        assertEquals(R.drawable.ic_up_red, trend());
        fling(-300, 0);
        assertEquals(R.drawable.ic_down_green, trend());
        fling(-300, 0);
        assertEquals(0, trend());
        longPress();
        fling(0, 300); // this week
        fling(300, 0); // the week before, with at most one bark, against the two of its own week before
        assertEquals(R.drawable.ic_down_green, trend());
    }

    @Test
    public void doubleTapListsTheDisplayedDaysBarksAndBackReturns() {
        bark(TODAY, "08:00:00.000", 3, 0);
        bark(TODAY.minusDays(1), "08:00:00.000", 1, 0);
        start();
        doubleTap();
        assertTrue(ui.findViewById(R.id.listView_layout).isShown());
        ListView list = (ListView) ui.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.bark_no)).getText());
        assertEquals("150", ((TextView) row.findViewById(R.id.bark_level)).getText());
        assertEquals(new java.text.SimpleDateFormat("HH:mm:ss:SSS").format(new java.util.Date(1700000000000L)),
                ((TextView) row.findViewById(R.id.bark_time)).getText());
        assertEquals(TODAY.toString(), ((TextView) row.findViewById(R.id.bark_data)).getText());
        assertEquals("3", ((TextView) row.findViewById(R.id.bark_play_id)).getText());

        ui.onBackPressed();
        phone.idle();
        assertFalse(ui.findViewById(R.id.listView_layout).isShown());
        assertTrue(ui.findViewById(R.id.sView).isShown());
    }

    @Test
    public void backReturnsToMainAndASecondBackWithinTwoSecondsExits() {
        start();
        for (int item : new int[] {R.id.help, R.id.emailSettings, R.id.setcomm, R.id.full, R.id.donate}) {
            phone.select(ui, item);
            assertFalse(ui.findViewById(R.id.sView).isShown());
            ui.onBackPressed();
            phone.idle();
            assertTrue(ui.findViewById(R.id.sView).isShown());
        }
        ui.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(ui.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        ui.onBackPressed();
        assertFalse(ui.isFinishing());
        ui.onBackPressed();
        assertTrue(ui.isFinishing());
    }

    @Test
    public void firstStartWithoutThePermissionsAsksForThemAndCloses() {
        phone.shadowApp.denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<DogCommander> controller = Robolectric.buildActivity(DogCommander.class).create();
        ui = controller.get();
        if (!ui.isFinishing()) { // as the system does, a screen that finished in onCreate is not started
            controller.start().resume();
        }
        assertTrue(ui.isFinishing());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(ui).getLastRequestedPermission().requestedPermissions[0]);
        controller.destroy();
    }

    @Test
    public void exitInTheDrawerCloses() {
        start();
        phone.select(ui, R.id.exitd);
        assertTrue(ui.isFinishing());
    }
}
