/*
 * Runs the mail settings, test mail, bark report and stop notice of DogCommander against a local
 * GreenMail SMTP server under Robolectric. Before each test the server starts with a user matching
 * what fillIn types, and system properties point GMailSender at it over plain SMTP. Mail arrives
 * on other threads, so nextMail waits until a given total has arrived. Stored settings are read
 * from SharedPreferences and checked with SimpleCrypto.
 */
package com.elralix.dogcommander;

import static com.elralix.dogcommander.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 7 and 8: the mail settings, the test mail, the bark report and the stop notice. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    private static final String KEY = "SECRET_KEY_PLACEHOLDER"; // the key both app classes use

    /**
     * The SMTP port is not fixed here; startMailServer reads it from the started server.
     */
    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.port(0));
    private Phone phone;
    private DogCommander ui;

    @Before
    public void startMailServer() {
        smtp.start();
        // The login matches what fillIn types, including the non-ASCII ó, so the password must
        // reach the server unchanged.
        smtp.setUser("rex@dog.test", "rex@dog.test", "bóne");
        // These must be set before the app builds a GMailSender, whose constructor reads them
        // once. SSL is off because the test server speaks plain SMTP.
        System.setProperty("dogcommander.smtp.host", "localhost");
        System.setProperty("dogcommander.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("dogcommander.smtp.ssl", "false");
    }

    @After
    public void close() {
        // Each test makes its own phone, so only one that was made is closed.
        if (phone != null) {
            phone.close();
        }
        smtp.stop();
    }

    private void openSettings() {
        ui = phone.startApp().get();
        phone.select(ui, R.id.emailSettings);
    }

    private void type(int id, String text) {
        ((EditText) ui.findViewById(id)).setText(text);
    }

    /**
     * barks is the bark count per report mail. The empty string leaves it at 10, as the first test
     * checks.
     */
    private void fillIn(String barks) {
        type(R.id.sender_email_et, "rex@dog.test");
        type(R.id.sender_password_et, "bóne");
        type(R.id.receiver_email_et, "owner@home.test");
        type(R.id.msg_subject_et, "Barking");
        type(R.id.msg_text_et, "Rex barked");
        type(R.id.barksForEmail, barks);
    }

    private void click(int id) {
        ui.findViewById(id).performClick();
        phone.idle();
    }

    private SharedPreferences prefs() {
        return phone.app.getSharedPreferences("MyPrefsFile", 0);
    }

    private MimeMessage nextMail(int count) throws Exception {
        // Waits up to 10 s until count mails have arrived in total and returns the count-th. Each
        // later call therefore asks for one more than the last.
        assertTrue("no mail arrived", smtp.waitForIncomingEmail(10000, count));
        return smtp.getReceivedMessages()[count - 1];
    }

    @Test
    public void settingsAreStoredEncryptedShownDecryptedAndTheTestMailArrives() throws Exception {
        phone = new Phone();
        openSettings();
        assertTrue(ui.findViewById(R.id.emailSettings).isShown());
        assertEquals("", text(ui, R.id.sender_email_et));
        fillIn("");
        click(R.id.save_email_settings_btn);
        // The password is not stored as typed, yet it decrypts with the shared key back to what
        // was typed.
        String stored = prefs().getString("email_s_pass", "");
        assertNotEquals("bóne", stored);
        assertEquals("bóne", SimpleCrypto.decrypt(KEY, stored));
        assertEquals(10, prefs().getInt("email_bark_no", 0));

        // After back and reopening, the fields are filled from the decrypted preferences.
        ui.onBackPressed();
        phone.select(ui, R.id.emailSettings);
        assertEquals("rex@dog.test", text(ui, R.id.sender_email_et));
        assertEquals("bóne", text(ui, R.id.sender_password_et));
        assertEquals("Rex barked", text(ui, R.id.msg_text_et));
        assertEquals("10", text(ui, R.id.barksForEmail));

        // The test mail carries the saved sender, recipient, subject and body as a single text
        // body.
        click(R.id.emailTestButton);
        MimeMessage mail = nextMail(1);
        assertEquals("rex@dog.test", mail.getFrom()[0].toString());
        assertEquals("owner@home.test", mail.getAllRecipients()[0].toString());
        assertEquals("Barking", mail.getSubject());
        assertEquals("Rex barked", GreenMailUtil.getBody(mail).trim());
    }

    @Test
    public void unpaidVersionCannotTickTheMailChoices() {
        phone = new Phone();
        openSettings();
        // Each mail choice shows the premium dialog in the unpaid version and stays unticked.
        // email_alert then reads false despite a true default, so false was stored.
        for (int id : new int[] {R.id.emailCheckBox, R.id.emailExitCheckBox}) {
            click(id);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("This is Premium version feature !", shadowOf(dialog).getTitle());
            dialog.dismiss();
            assertFalse(((CheckBox) ui.findViewById(id)).isChecked());
        }
        assertFalse(prefs().getBoolean("email_alert", true));
    }

    @Test
    public void premiumEmailAlertChoiceIsStoredAtOnce() {
        phone = Phone.premium();
        openSettings();
        click(R.id.emailCheckBox);
        assertTrue(((CheckBox) ui.findViewById(R.id.emailCheckBox)).isChecked());
        // Ticking in premium stores email_alert true at once, without save.
        assertTrue(prefs().getBoolean("email_alert", false));
    }

    /** Premium, with a report mailed at every bark and a notice at the stop; one bark is heard. */
    private void premiumDetectorHearsABark() throws Exception {
        // Each slot gets a one-byte file holding its number, so the premium start check passes.
        for (int n = 1; n <= 6; n++) {
            Phone.command(n, (byte) n);
        }
        openSettings();
        // A bark count of 1 makes the first answered bark send a report.
        fillIn("1");
        click(R.id.emailCheckBox);
        click(R.id.emailExitCheckBox);
        click(R.id.save_email_settings_btn);
        ui.onBackPressed();
        phone.select(ui, R.id.startd);
        // The sleep passes the 1500 ms start gap, so the bark is answered.
        Thread.sleep(1600);
        phone.microphone.hear(Phone.bark());
    }

    @Test
    public void premiumDetectorMailsTheDaysReportAndTheStopNotice() throws Exception {
        phone = Phone.premium();
        premiumDetectorHearsABark();
        // emailB is private activity state, read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(ui, "emailB"));
        assertEquals("1", text(ui, R.id.mail_tv));

        MimeMessage report = nextMail(1);
        assertEquals("Barking", report.getSubject());
        assertEquals("owner@home.test", report.getAllRecipients()[0].toString());
        // The report has two parts: the typed body text and the raport.txt attachment.
        MimeMultipart parts = (MimeMultipart) report.getContent();
        assertEquals("Rex barked", GreenMailUtil.getBody(parts.getBodyPart(0)).trim());
        assertEquals("raport.txt", parts.getBodyPart(1).getFileName());
        String raport = GreenMailUtil.getBody(parts.getBodyPart(1));
        String data = new DatabaseHandler(phone.app).getAllRecords().get(0).getData();
        // The line for this bark carries its stored date between two fields of 1, with the app's
        // fixed spacing.
        assertTrue(raport, raport.contains("1                 " + data + "       1"));

        phone.select(ui, R.id.stopd);
        // The stop notice is the second mail.
        MimeMessage notice = nextMail(2);
        assertEquals("Dog Commnder service", notice.getSubject());
        assertEquals("Dog Commnder service has been stopped", GreenMailUtil.getBody(notice).trim());
    }

    @Test
    public void aReportThatCannotBeWrittenIsNotMailedAndNothingCrashes() throws Exception {
        phone = Phone.premium();
        // A directory at the report's path makes writing the report fail.
        new File(Phone.filesDir(), "raport.txt").mkdir(); // the report file cannot be opened
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of ending the run, and the
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            premiumDetectorHearsABark();
            phone.select(ui, R.id.stopd);
            // Only the stop notice arrives: the failed report sends nothing and throws nowhere.
            assertEquals("Dog Commnder service", nextMail(1).getSubject());
            assertEquals(1, smtp.getReceivedMessages().length);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }

    @Test
    public void simpleCryptoRoundTripsAnyTextAndLeavesTheUnsavedValueEmpty() throws Exception {
        // Non-ASCII letters, quotes and a newline check the UTF-8 round trip, and the stored text
        // must not show the clear text.
        String text = "Żółw, 狗 & \"quotes\"\n";
        String stored = SimpleCrypto.encrypt(KEY, text);
        assertFalse(stored.contains("Żółw"));
        assertEquals(text, SimpleCrypto.decrypt(KEY, stored));
        assertEquals("", SimpleCrypto.decrypt(KEY, SimpleCrypto.encrypt(KEY, "")));
        // The empty string returns empty before any Base64 or cipher work, as for a setting never
        // saved. An encrypted empty string also decrypts to empty.
        assertEquals("", SimpleCrypto.decrypt(KEY, ""));
    }
}
