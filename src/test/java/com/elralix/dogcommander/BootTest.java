/*
 * Sends the boot-completed broadcast through the app twice and judges each outcome by whether
 * Phone holds a running service and by the text of the latest toast. The first boot comes on a
 * fresh phone. The second comes after the detector was started from the menu and then stopped
 * through Phone.stopDetector.
 */
package com.elralix.dogcommander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15: after boot MyBootReceiver starts the detector only when the last run left it on. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Phone phone = new Phone();

    @After
    public void close() {
        phone.close();
    }

    private void boot() {
        phone.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        phone.idle();
    }

    @Test
    public void bootStartsTheDetectorOnlyWhenItWasLeftOn() throws Exception {
        boot();
        // With no earlier run, the receiver starts nothing and only shows its off toast.
        assertNull(phone.service);
        assertEquals("bark detecter service is off - MyBootReceiver ", ShadowToast.getTextOfLatestToast());

        // Command 1 gets one byte here because the detector refuses to start without a non-empty
        // first command, as CommandsTest shows.
        Phone.command(1, (byte) 1);
        phone.select(phone.startApp().get(), R.id.startd);
        phone.stopDetector(); // the phone is switched off with the detector on
        boot();
        assertNotNull(phone.service);
        assertEquals("bark detecter service started from MyBootReceiver ", ShadowToast.getTextOfLatestToast());
    }
}
