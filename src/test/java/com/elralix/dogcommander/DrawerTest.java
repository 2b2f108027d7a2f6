/*
 * Opens each drawer item of DogCommander under Robolectric and checks the screen shown and the
 * intent the activity starts, read from its shadow. The purchase test feeds a paid result straight
 * into onActivityResult. It then reads the premium label, the hidden ad area, the colour of the
 * premium-only counters and the stored waga flag.
 */
package com.elralix.dogcommander;

import static com.elralix.dogcommander.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 10 to 13: help, buying premium, donating and the maker's other apps. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Phone phone = new Phone();
    private DogCommander ui;

    @After
    public void close() {
        phone.close();
    }

    /**
     * Each test starts its own activity on the phone made for it.
     */
    private void start() {
        ui = phone.startApp().get();
    }

    @Test
    public void helpShowsTheVersion() {
        start();
        phone.select(ui, R.id.help);
        assertTrue(ui.findViewById(R.id.help).isShown());
        assertEquals("Version: 1.0   - VersionCode: 1", text(ui, R.id.app_version_tv));
    }

    @Test
    public void buyingAsksTheStoreAndOnlyAPaidResultSwitchesToPremium() {
        start();
        phone.select(ui, R.id.full);
        assertTrue(ui.findViewById(R.id.buypremium).isShown());
        ui.findViewById(R.id.buy_premium_ib).performClick();
        phone.idle();
        // The purchase goes through an intent sender with request code 1001. The same code is
        // passed back below so the activity matches the result to this request.
        ShadowActivity.IntentSenderRequest purchase = shadowOf(ui).getLastIntentSenderRequest();
        assertEquals(1001, purchase.requestCode);
        Intent purchaseScreen = shadowOf(ui).getNextStartedActivity();
        assertEquals("com.android.vending.billing.PURCHASE", purchaseScreen.getAction());
        assertEquals("premium", purchaseScreen.getStringExtra("sku"));
        // Until a paid result arrives, the premium label stays hidden.
        assertEquals(View.GONE, ui.findViewById(R.id.premium).getVisibility());

        // the store's purchase screen answers paid: only a test delivers this
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"premium\",\"purchaseToken\":\"token\"}");
        // RESPONSE_CODE 0 with purchase data naming productId premium is the answer that switches
        // the app.
        shadowOf(ui).callOnActivityResult(1001, Activity.RESULT_OK, paid);
        phone.idle();
        assertEquals("Premium version", text(ui, R.id.premium));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.premium).getVisibility());
        assertFalse(ui.findViewById(R.id.reklama_rl).isShown());
        // Premium shows the sixth command counter and the mail counter in black.
        assertEquals(Color.BLACK, ((TextView) ui.findViewById(R.id.c6_tv)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) ui.findViewById(R.id.mail_tv)).getCurrentTextColor());
        assertTrue(phone.app.getSharedPreferences("MyPrefsFile", 0).getBoolean("waga", false));
    }

    @Test
    public void donateShowsItsScreenWhoseButtonOpensTheDonationPage() {
        start();
        phone.select(ui, R.id.donate);
        assertTrue(ui.findViewById(R.id.donate).isShown());
        ui.findViewById(R.id.donate_btn).performClick();
        Intent page = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the start of the donation address is checked.
        assertTrue(page.getDataString().startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_donations"));
        ui.onBackPressed();
        phone.idle();
        // Back from the donate screen returns to the main scroll view.
        assertTrue(ui.findViewById(R.id.sView).isShown());
    }

    @Test
    public void otherAppsOpensTheStoreSearchForTheMaker() {
        start();
        phone.select(ui, R.id.otherA);
        Intent search = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=pub:%22AppMaker%22", search.getDataString());
        // Opening the store search leaves the main screen in place.
        assertTrue(ui.findViewById(R.id.sView).isShown());
    }
}
