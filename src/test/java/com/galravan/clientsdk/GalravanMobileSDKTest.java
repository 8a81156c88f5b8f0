/*
 * Robolectric tests of GalravanMobileSDK's routing. Starting it with a REQ_TYPE should open the
 * matching PIN screen for a result, with the launch extras copied, and the screen's answer should
 * come back as the SDK's own result. The PIN screens never run: results are fed through the
 * shadow, so only the SDK's onCreate and onActivityResult are exercised.
 */
package com.galravan.clientsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galravan.clientsdk.dtos.PairedValuesHelper;
import com.galravan.clientsdk.managers.LanguageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GalravanMobileSDKTest {

    /**
     * Returns the next recorded startActivityForResult, or null when nothing was started.
     */
    private static ShadowActivity.IntentForResult screenOpenedFor(GalravanMobileSDK sdk) {
        return shadowOf(sdk).getNextStartedActivityForResult();
    }

    /**
     * setup() runs onCreate through onResume, so the screen has already been requested when this
     * returns.
     */
    private static GalravanMobileSDK start(String requestType) {
        Intent request = new Intent().putExtra("REQ_TYPE", requestType).putExtra("USER_VID", "carol@fi");
        return Robolectric.buildActivity(GalravanMobileSDK.class, request).setup().get();
    }

    @Test
    public void opensThePinScreenThatFitsTheRequestAndReturnsItsEncryptedPin() {
        // request type, the screen it opens, the key its result task writes the encrypted PIN under
        Object[][] cases = {
                {"ChangePIN", PINChangeActivity.class, LanguageHelper.concat(47, "")},
                {"Registration", DeviceRegistrationActivity.class, PairedValuesHelper.valueOf("", 205)}};
        // The expected keys come from the same helper calls the SDK makes, so the test follows
        // whatever key they give.
        for (Object[] c : cases) {
            GalravanMobileSDK sdk = start((String) c[0]);
            ShadowActivity.IntentForResult screen = screenOpenedFor(sdk);
            assertEquals(((Class<?>) c[1]).getName(), screen.intent.getComponent().getClassName());
            assertEquals("carol@fi", screen.intent.getStringExtra("USER_VID"));
            // REQ_TYPE itself travels on to the screen with the other extras.
            assertEquals(c[0], screen.intent.getStringExtra("REQ_TYPE"));

            // receiveResult delivers this intent to the SDK's onActivityResult as the screen's
            // answer.
            shadowOf(sdk).receiveResult(screen.intent, Activity.RESULT_OK,
                    new Intent().putExtra((String) c[2], "encrypted-pin"));
            assertTrue(sdk.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
            // The PIN moves from the screen's own key to the SecurityInfo extra.
            assertEquals("encrypted-pin", shadowOf(sdk).getResultIntent().getStringExtra("SecurityInfo"));
        }
    }

    @Test
    public void aCancelledScreenComesBackCancelled() {
        // Transaction is not ChangePIN, so the registration screen opens; only the cancel path
        // matters here.
        GalravanMobileSDK sdk = start("Transaction");
        shadowOf(sdk).receiveResult(screenOpenedFor(sdk).intent, Activity.RESULT_CANCELED, null);
        assertTrue(sdk.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sdk).getResultCode());
        // setResult without data leaves the result intent null.
        assertNull(shadowOf(sdk).getResultIntent());
    }
}
