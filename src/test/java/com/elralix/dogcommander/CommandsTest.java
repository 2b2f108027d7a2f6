/*
 * Tests the voice-command screen of DogCommander and the check the detector runs before it starts.
 * The first test takes slots through recording, picking a file, playing and deleting, and reads
 * the recorder state, button icons and slot markers after each step. The other tests press start
 * with too few command files, read the refusal dialog, then add files until a service appears.
 * click and select idle the main looper, so posted work finishes before each assertion.
 */
package com.elralix.dogcommander;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 4, and the check of the command files that the bark detector needs before it starts. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

    private Phone phone = new Phone();
    private DogCommander ui;

    @After
    public void close() {
        phone.close();
    }

    /**
     * Returns the resource id that a button's drawable was created from. This is how the tests
     * tell button states apart, for example ic_rec_p while recording and ic_rec_n after stop.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) ui.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        ui.findViewById(id).performClick();
        phone.idle();
    }

    @Test
    public void recordAddPlayAndDeleteVoiceCommands() throws Exception {
        ui = phone.startApp().get();
        phone.select(ui, R.id.setcomm);
        assertTrue(ui.findViewById(R.id.commands).isShown());
        assertEquals(View.GONE, ui.findViewById(R.id.com1imageView).getVisibility());

        click(R.id.record_btn);
        // The recorder is private to the activity, so it is read by reflection. With no slot radio
        // pressed, recording goes to command 1's path.
        MediaRecorder recorder = ReflectionHelpers.getField(ui, "myAudioRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(Phone.commandPath(1), shadowOf(recorder).getOutputPath());
        assertEquals(R.drawable.ic_rec_p, icon(R.id.record_btn));
        click(R.id.stop_btn);
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(R.drawable.ic_rec_n, icon(R.id.record_btn));

        // Slot 2 is chosen before the picker, so the chosen file lands at command 2's path while
        // slot 1's marker stays hidden.
        click(R.id.radioB2);
        click(R.id.addAdioFile_btn);
        Intent chooser = shadowOf(ui).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("audio/*", chooser.getType());
        // The picker result is a file Uri of a temp file with known bytes, so the copy can be
        // compared with it byte for byte.
        File chosen = File.createTempFile("bark", ".3gp");
        Files.write(chosen.toPath(), "sit!".getBytes());
        shadowOf(ui).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        phone.idle();
        assertArrayEquals("sit!".getBytes(), Files.readAllBytes(new File(Phone.commandPath(2)).toPath()));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.com2imageView).getVisibility());
        assertEquals(View.GONE, ui.findViewById(R.id.com1imageView).getVisibility());

        // Play uses the selected slot 2, and lastDecoded shows which source the media player was
        // given.
        click(R.id.play_btn);
        assertEquals(DataSource.toDataSource(Phone.commandPath(2)), phone.lastDecoded());
        assertEquals(R.drawable.ic_play_p, icon(R.id.play_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the clip ends
        assertEquals(R.drawable.ic_play_n, icon(R.id.play_btn));

        // Delete removes command 2's file, hides its marker and sets the play button to
        // ic_play_in.
        click(R.id.deleteAudioFile_btn);
        assertFalse(new File(Phone.commandPath(2)).exists());
        assertEquals(View.GONE, ui.findViewById(R.id.com2imageView).getVisibility());
        assertEquals(R.drawable.ic_play_in, icon(R.id.play_btn));
    }

    /**
     * Presses start and expects the refusal dialog, whose message lists the missing command
     * numbers. The dialog is then dismissed so the next call reads a new latest dialog, and no
     * service may exist.
     */
    private void assertRefused(String missing) {
        phone.select(ui, R.id.startd);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cannot start bark detector !", shadowOf(dialog).getTitle());
        assertEquals("Set voice commands no: " + missing, shadowOf(dialog).getMessage());
        dialog.dismiss();
        assertNull(phone.service);
    }

    @Test
    public void unpaidDetectorNeedsANonEmptyFirstCommand() throws Exception {
        ui = phone.startApp().get();
        // The start is refused at first and again after Phone.command(1) with no bytes. Only once
        // command 1 holds one byte can the unpaid detector start.
        assertRefused("1");
        Phone.command(1);
        assertRefused("1");
        Phone.command(1, (byte) 1);
        phone.select(ui, R.id.startd);
        assertNotNull(phone.service);
    }

    @Test
    public void premiumDetectorNeedsAllSixCommands() throws Exception {
        // Premium checks all six slots. With 1 and 4 filled, the message lists the rest with a
        // space before each number, " 2 3 5 6", while the unpaid message was just "1".
        phone = Phone.premium();
        ui = phone.startApp().get();
        Phone.command(1, (byte) 1);
        Phone.command(4, (byte) 1);
        assertRefused(" 2 3 5 6");
        for (int n : new int[] {2, 3, 5, 6}) {
            Phone.command(n, (byte) 1);
        }
        phone.select(ui, R.id.startd);
        assertNotNull(phone.service);
    }
}
