/*
 * Runs DogCommanderService under Robolectric, feeds it audio blocks through the Phone's
 * microphone, and checks what it plays, stores and shows. Stored barks are read back through a new
 * DatabaseHandler, the played sound through the media player's last decoded source, and the screen
 * through view visibility and text. The detector answers nothing within 1500 ms of its start or of
 * its last answered bark. Tests therefore either sleep past that gap on the wall clock or move
 * lastTimeBark back before the next bark.
 */
package com.elralix.dogcommander;

import static com.elralix.dogcommander.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

/** Jobs 5, 6 and 9, and the rules by which DogCommanderService judges each block it hears. */
@RunWith(RobolectricTestRunner.class)
public class DetectorTest {

    /**
     * A block of 256 zero samples, which the detector hears without storing anything.
     */
    private static final short[] SILENCE = new short[256];

    private Phone phone = new Phone();
    private DogCommander ui;

    @After
    public void close() {
        phone.close();
    }

    /**
     * A new handler on the same application reads the rows the service wrote.
     */
    private List<Raport> stored() {
        return new DatabaseHandler(phone.app).getAllRecords();
    }

    /**
     * The source every fallback answer is compared with: an app resource URI rather than a file in
     * the command directory.
     */
    private DataSource beep() {
        return DataSource.toDataSource(phone.app, Uri.parse("android.resource://com.elralix.dogcommander/2131492864"));
    }

    private NotificationManager notifications() {
        return (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The detector started without the activity, as after a boot: the service's own defaults. */
    private void startDetectorAlone() throws InterruptedException {
        phone.app.startService(new Intent(phone.app, DogCommanderService.class));
        phone.idle();
        Thread.sleep(1600); // a bark within 1500 ms of the start is not answered
    }

    /**
     * Advances the main looper 200 ms so the clip just started finishes before the next block is
     * heard.
     */
    private void clipEnds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void drag(int id, float from, float to) {
        phone.swipe(ui.findViewById(id), from, 300, to, 300);
    }

    /** Moves the last answered bark back: the detector reads the wall clock, which cannot wait. */
    private void lastBarkAgo(long millis) {
        // Setting the field on the live service makes the next bark arrive millis after the last
        // answer. For example, 2000 puts it past the 1500 ms gap.
        ReflectionHelpers.setField(phone.service.get(), "lastTimeBark", System.currentTimeMillis() - millis);
    }

    @Test
    public void startedDetectorAnswersABarkStoresItAndUpdatesTheMainScreen() throws Exception {
        // Command 1 needs a one-byte file, or the start is refused as CommandsTest shows.
        Phone.command(1, (byte) 1);
        ui = phone.startApp().get();
        phone.select(ui, R.id.startd);
        assertTrue(DogCommander.Service_running);
        // Id 99 is the detector's notification; the stop test checks that the same id is gone.
        assertNotNull(shadowOf(notifications()).getNotification(99));
        phone.microphone.hear(SILENCE);
        assertTrue(ui.findViewById(R.id.waveDetectorPanel).isShown());
        Thread.sleep(1600);

        phone.microphone.hear(Phone.bark());
        assertEquals(DataSource.toDataSource(Phone.commandPath(1)), phone.lastDecoded());
        Raport bark = stored().get(0);
        assertEquals(1, bark.getPlayId());
        long barkTime = Long.parseLong(bark.getBarkTime());
        // The stored date must parse and lie from the bark time to under 500 ms after it. With
        // bark time t, a date of t+12 ms passes and one of t+500 ms fails.
        long recorded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(bark.getData()).getTime();
        assertTrue(bark.getData(), bark.getData().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}")
                && recorded >= barkTime && recorded - barkTime < 500);
        assertEquals("1", text(ui, R.id.barks_count));
        assertEquals("1", text(ui, R.id.c1_tv));
    }

    @Test
    public void stoppedDetectorRemovesItsNotificationAndStaysOffAfterBoot() throws Exception {
        Phone.command(1, (byte) 1);
        ui = phone.startApp().get();
        phone.select(ui, R.id.startd);
        phone.microphone.hear(SILENCE);
        phone.select(ui, R.id.stopd);
        assertNull(phone.service);
        assertFalse(DogCommander.Service_running);
        assertNull(shadowOf(notifications()).getNotification(99));
        assertFalse(ui.findViewById(R.id.waveDetectorPanel).isShown());
        // The default of true makes this fail if the key was never written, so stopping must have
        // stored false.
        assertFalse(phone.app.getSharedPreferences("MyPrefsFile", 0).getBoolean("start_service_after_boot", true));
    }

    @Test
    public void tuningShowsAndBeepsMatchesOnTheBordersAndBackSavesThem() throws Exception {
        ui = phone.startApp().get();
        // Tuning also runs the service, but a match only beeps and shows the banner; nothing is
        // stored.
        phone.select(ui, R.id.waveform);
        assertTrue(ui.findViewById(R.id.waveform).isShown());
        assertTrue(DogCommander.Service_running);
        phone.microphone.hear(Phone.bark());
        assertTrue(ui.findViewById(R.id.bark_detected_tv).isShown());
        assertEquals(beep(), phone.lastDecoded());
        assertTrue(stored().isEmpty());
        // 2100 ms of looper time is enough for the banner to hide again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(ui.findViewById(R.id.bark_detected_tv).isShown());

        // the left border dragged from bin 0 to bin 100: the bark is now below the band
        float left = ((android.widget.RelativeLayout.LayoutParams) ui.findViewById(R.id.borderL).getLayoutParams()).leftMargin;
        // The drag starts from the border's current left margin, so 100 px of movement reads as
        // 100 in lbv. The seek bar dragged to its middle reads 50.
        drag(R.id.borderL, left, left + 100);
        assertEquals("100", text(ui, R.id.lbv));
        View seekBar = ui.findViewById(R.id.seekBar);
        drag(R.id.seekBar, seekBar.getWidth() / 2f, seekBar.getWidth() / 2f);
        assertEquals("50", text(ui, R.id.sensitivity_percent_tv));
        // Two barks with a clip end between them show that, with the raised border, no match is
        // reported.
        phone.microphone.hear(Phone.bark());
        clipEnds();
        phone.microphone.hear(Phone.bark());
        assertFalse(ui.findViewById(R.id.bark_detected_tv).isShown());

        // Back leaves tuning. The border and sensitivity are stored under left_bound and czulosc,
        // the service stops and the main scroll view returns.
        ui.onBackPressed();
        phone.idle();
        SharedPreferences prefs = phone.app.getSharedPreferences("MyPrefsFile", 0);
        assertEquals(100, prefs.getInt("left_bound", 0));
        assertEquals(50, prefs.getInt("czulosc", 0));
        assertFalse(DogCommander.Service_running);
        assertTrue(ui.findViewById(R.id.sView).isShown());
    }

    @Test
    public void onlyALoudBlockWithEnoughInBandValuesIsABark() throws Exception {
        startDetectorAlone(); // band 47..70, level 100, more than 1 in-band value needed
        phone.microphone.hear(SILENCE);
        phone.microphone.hear(Phone.tones(90, 4000)); // loud, out of band
        phone.microphone.hear(Phone.tones(24, 40)); // in band, but quiet
        assertTrue(stored().isEmpty());
        phone.microphone.hear(Phone.bark());
        assertEquals(1, stored().size());
    }

    @Test
    public void blocksHeardBeforeTheMainThreadJudgesThemAreJudgedEachAsHeard() throws Exception {
        startDetectorAlone();
        // Two blocks delivered together: the bark is still judged on its own and stored once, not
        // lost behind the silence after it.
        phone.microphone.hear(Phone.bark(), SILENCE);
        assertEquals(1, stored().size());
    }

    @Test
    public void aBarkWithin1500msOfTheLastAnsweredOneIsIgnored() throws Exception {
        startDetectorAlone();
        phone.microphone.hear(Phone.bark());
        clipEnds();
        // This bark comes after the clip ended but within 1500 ms of the first, so it is not
        // stored. After 1600 ms the third bark is.
        phone.microphone.hear(Phone.bark());
        assertEquals(1, stored().size());
        Thread.sleep(1600);
        phone.microphone.hear(Phone.bark());
        assertEquals(2, stored().size());
    }

    @Test
    public void aMissingEmptyOrUnreadableCommandFileIsAnsweredWithTheBeep() throws Exception {
        startDetectorAlone();
        phone.microphone.hear(Phone.bark());
        assertEquals(beep(), phone.lastDecoded());
        clipEnds();
        // Command 1 now exists with no bytes and the beep is still played. Each lastBarkAgo(2000)
        // lets the following bark past the 1500 ms gap.
        Phone.command(1);
        lastBarkAgo(2000);
        phone.microphone.hear(Phone.bark());
        assertEquals(beep(), phone.lastDecoded());
        clipEnds();
        Phone.command(1, (byte) 1);
        lastBarkAgo(2000);
        phone.microphone.hear(Phone.bark());
        assertEquals(DataSource.toDataSource(Phone.commandPath(1)), phone.lastDecoded());
        clipEnds();
        // Robolectric's player now throws for command 1, so the answer falls back to the beep. All
        // four barks are stored, whatever was played.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Phone.commandPath(1)), new IOException("corrupt"));
        lastBarkAgo(2000);
        phone.microphone.hear(Phone.bark());
        assertEquals(beep(), phone.lastDecoded());
        assertEquals(4, stored().size());
    }

    @Test
    public void premiumAnswersWithTheCommandForTheTimeSinceTheLastBark() throws Exception {
        phone = Phone.premium();
        for (int n = 1; n <= 6; n++) {
            Phone.command(n, (byte) n);
        }
        ui = phone.startApp().get();
        phone.select(ui, R.id.startd);
        // Milliseconds since the previous bark for each round: 5 s must be answered with command
        // 1, 12 s with command 2, and so on up to 2 h with command 6. Each file holds its own slot
        // number as its one byte.
        long[] sinceLastBark = {5000, 12000, 20000, 45000, 1800000, 7200000};
        for (int n = 1; n <= 6; n++) {
            lastBarkAgo(sinceLastBark[n - 1]);
            phone.microphone.hear(Phone.bark());
            assertEquals(DataSource.toDataSource(Phone.commandPath(n)), phone.lastDecoded());
            assertEquals(n, stored().get(n - 1).getPlayId());
            clipEnds();
        }
        // Command 6 was answered once, and its counter on the main screen shows it.
        assertEquals("1", text(ui, R.id.c6_tv));
    }
}
