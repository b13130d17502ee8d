/*
 * Opens refer-and-earn from the landing menu for a signed-in customer and waits for the referral
 * code to load. It then checks that the share menu item sends the code, the sharing text and a
 * link through a chooser. Sharing twice checks that the same text is built on each tap.
 */
package com.lorronia.rentongo.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.lorronia.rentongo.R;
import com.lorronia.rentongo.activity.LandingActivity;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refer and earn, from the menu: the code from the server, the share sheet with the link. */
@RunWith(RobolectricTestRunner.class)
public class ReferAndEarnFragmentTest {

    /**
     * Waits for the chooser to start, then takes it off the started-activity queue so the next
     * call sees only its own intent. Returns the text of the share intent wrapped inside the
     * chooser.
     */
    private static String share(LandingActivity landing) throws Exception {
        shadowOf(landing).clickMenuItem(R.id.menu_share);
        SignedIn.until(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void referralCodeFromTheServerIsSharedWithTheContentsTextAndTheLink() throws Exception {
        LandingActivity landing = SignedIn.landing("9876543230");
        SignedIn.menu(landing, R.id.menu_refer_ripple);
        SignedIn.until(() -> !landing.findViewById(R.id.refer_animation).isShown());

        String code = ((TextView) landing.findViewById(R.id.referral_code_text_view)).getText().toString();
        // The code is "ROG", some digits, then the last four digits of the signed-in mobile
        // number.
        assertTrue(code, code.matches("ROG\\d+3230"));
        assertEquals("Invite friends to RentOnGo. They get Rs.50 off their first ride.",
                ((TextView) landing.findViewById(R.id.policy_text_view)).getText().toString());
        String text = "Hi! I am using RentOnGo to rent two-wheelers. Use my code " + code + " during checkout and get Rs.50 off your first booking!\n test.example";
        assertEquals(text, share(landing));
        assertEquals(text, share(landing));
    }
}
