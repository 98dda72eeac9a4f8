/*
 * Builds the activity and drains the main looper so the consent request can finish. It then
 * accepts the shown form and builds a second activity to check that the count of shown dialogs
 * stays at one.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.uniwar.ShadowAndroidGraphics;
import android.uniwar.UniWarActivity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The activity asks for ad consent at its start (its debug geography is the EEA); the answer is
 * kept, and the form is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class ConsentTest {

    @Test
    public void consentIsAskedOnceAndKept() {
        // Clears Robolectric's record of shown dialogs so the counts below start from zero.
        ShadowDialog.reset();
        UniWarActivity activity = Robolectric.buildActivity(UniWarActivity.class).setup().get();
        // Runs queued main-thread work, so results posted there land before the status and dialog
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(activity);
        // 2: consent required.
        assertEquals(2, consent.getConsentStatus());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Taps the form's positive button, which accepts consent.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 3: consent obtained.
        assertEquals(3, consent.getConsentStatus());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A second start of the activity; with the answer kept, the count must stay at one rather
        // than grow to two.
        Robolectric.buildActivity(UniWarActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
