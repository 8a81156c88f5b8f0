/*
 * Drives both PIN screens under Robolectric with the real IDTPCommunicator: type a PIN, press
 * submit and wait for the background task. Each screen is expected to end with exactly one toast,
 * the progress dialog gone, and the screen finished with RESULT_CANCELED.
 */
package com.galravan.clientsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.raldanix.cellfin.idtpservice.IDTPCommunicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinScreenTest {

    @Test
    public void submittedPinStopsAtTheHiddenMaskShowsTheErrorAndFinishesWithoutResult() throws Exception {
        // COLOR_CODES has the three parts buildScreen needs, and encryptPayload picks USER_VID
        // because it is present.
        Intent request = new Intent()
                .putExtra("FI_SWIFT_CODE", "IBBLBDDH")
                .putExtra("USER_VID", "carol@fi")
                .putExtra("COMMUNICATOR", new IDTPCommunicator())
                .putExtra("COLOR_CODES", "#FFFFFF,#000000,#019267");
        Class<?>[] screens = {DeviceRegistrationActivity.class, PINChangeActivity.class};
        for (Class<?> type : screens) {
            PinScreenActivity screen = (PinScreenActivity) Robolectric
                    .buildActivity(type.asSubclass(Activity.class), request).setup().get();
            ViewGroup layout = (ViewGroup) screen.inputField.getParent();
            // The children are the PIN fields and then the button: three on the change screen, two
            // on registration.
            assertEquals(type == PINChangeActivity.class ? 3 : 2, layout.getChildCount());
            screen.inputField.setText("1234");
            int toasts = ShadowToast.shownToastCount();

            // The button is always the last child, added after the fields.
            layout.getChildAt(layout.getChildCount() - 1).performClick();
            assertTrue(PinScreenActivity.getProgressDialog(screen).isShowing());
            // The task runs on its own thread, so the test polls isFinishing for up to ten
            // seconds.
            long deadline = System.currentTimeMillis() + 10_000;
            while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            // Runs work posted to the main looper, such as showError's toast, before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(type.getSimpleName(), screen.isFinishing());
            assertFalse(PinScreenActivity.getProgressDialog(screen).isShowing());
            // Exactly one new toast, counted from the value taken before the click.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            // RESULT_CANCELED is the default code, so this also holds when no result was set.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
    }
}
