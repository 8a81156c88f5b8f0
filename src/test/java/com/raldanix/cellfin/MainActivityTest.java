/*
 * Robolectric tests of MainActivity's channel handlers, invoked through the engine's binary
 * messenger. Each idtp_request_processing method should store MAIN_URL and TOKEN in IDTPConstants
 * and start GalravanMobileSDK for a result with request-specific extras. The pending call should
 * be answered only once the SDK's result arrives. The accessibility channel is checked for
 * isUserBlind and for an unknown method.
 */
package com.raldanix.cellfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityManager;

import com.galravan.clientsdk.GalravanMobileSDK;
import com.raldanix.cellfin.idtpservice.IDTPCommunicator;
import com.raldanix.cellfin.idtputil.IDTPConstants;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private BinaryMessenger messenger;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    private Map<String, Object> request(String method) {
        Map<String, Object> arguments = new HashMap<>();
        // Only stored and compared below; no request is made to it.
        arguments.put("MAIN_URL", "http://127.0.0.1:9");
        // A token per method proves each loop pass wrote its own value.
        arguments.put("TOKEN", "token-" + method);
        arguments.put("SENDER_VID", "alice@fi");
        arguments.put("RECEIVER_VID", "bob@fi");
        arguments.put("USER_VID", "carol@fi");
        // rtp methods get the text 150 and the others the double 150.0. The table expects each
        // back as the string extra 150 or 150.0.
        arguments.put("AMOUNT", method.startsWith("rtp") ? "150" : (Object) 150.0);
        // The table expects TESTBDDH back only for registration and IBBLBDDH for every other
        // method.
        arguments.put("FI_SWIFT_CODE", "TESTBDDH");
        // Registration is expected with #FFFFFF,#000000,#019267 instead of these colours.
        arguments.put("COLOR_CODES", "#111111,#222222,#333333");
        return arguments;
    }

    @Test
    public void eachIdtpMethodStoresTheCallAndStartsTheSdkWithItsRequest() {
        // method, request type, VID extra, amount, SWIFT code, colour codes
        String[][] methods = {
                {"directPay", "Transaction", "SENDER_VID", "150.0", "IBBLBDDH", "#111111,#222222,#333333"},
                {"requestToPay", "Transaction", "SENDER_VID", "150.0", "IBBLBDDH", "#111111,#222222,#333333"},
                {"rtpAccept", "Transaction", "SENDER_VID", "150", "IBBLBDDH", "#111111,#222222,#333333"},
                {"rtpReject", "Transaction", "SENDER_VID", "150", "IBBLBDDH", "#111111,#222222,#333333"},
                {"registration", "Registration", "USER_VID", null, "TESTBDDH", "#FFFFFF,#000000,#019267"},
                {"deviceRegistration", "RegisterDevice", "USER_VID", null, "IBBLBDDH", "#111111,#222222,#333333"},
                {"changeIdtpPin", "ChangePIN", "USER_VID", null, "IBBLBDDH", "#111111,#222222,#333333"}};
        // All calls share one MainActivity, and each pass takes the next started intent, so each
        // call has to start exactly one.
        for (String[] expected : methods) {
            String method = expected[0];
            messenger.invokeMethod("idtp_request_processing", method, request(method));

            assertEquals("http://127.0.0.1:9", IDTPConstants.PIM_URL);
            assertEquals("token-" + method, IDTPConstants.TOKEN);
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            Intent intent = started.intent;
            assertEquals(GalravanMobileSDK.class.getName(), intent.getComponent().getClassName());
            // The SDK is expected to be started with request code 101.
            assertEquals(101, started.requestCode);
            assertEquals(method, expected[1], intent.getStringExtra("REQ_TYPE"));
            assertEquals("FIAPP", intent.getStringExtra("REQ_SOURCE"));
            // Transaction methods carry the sender's VID and the others the user's VID.
            assertEquals(method, expected[2].equals("USER_VID") ? "carol@fi" : "alice@fi", intent.getStringExtra(expected[2]));
            // Registration, device registration and PIN change are expected without AMOUNT, so the
            // extra reads null.
            assertEquals(method, expected[3], intent.getStringExtra("AMOUNT"));
            assertEquals(method, expected[4], intent.getStringExtra("FI_SWIFT_CODE"));
            assertEquals(method, expected[5], intent.getStringExtra("COLOR_CODES"));
            // Travels as a Serializable extra that encryptPayload casts back to ICommunicator.
            assertTrue(intent.getSerializableExtra("COMMUNICATOR") instanceof IDTPCommunicator);
        }
    }

    @Test
    public void theSdkResultAnswersThePendingCall() {
        BinaryMessenger.Reply reply = messenger.invokeMethod("idtp_request_processing", "directPay", request("directPay"));
        Intent sdk = shadowOf(main).getNextStartedActivityForResult().intent;
        // No answer yet: the call waits for the SDK's result.
        assertNull(reply.kind);

        // A cancel answers with an error even when SecurityInfo is present.
        shadowOf(main).receiveResult(sdk, Activity.RESULT_CANCELED, new Intent().putExtra("SecurityInfo", "ignored"));
        assertEquals("error", reply.kind);

        // A new call after the first was answered starts the SDK again and gets its own Reply.
        reply = messenger.invokeMethod("idtp_request_processing", "directPay", request("directPay"));
        sdk = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(sdk, Activity.RESULT_OK, new Intent().putExtra("SecurityInfo", "encrypted-pin"));
        assertEquals("success", reply.kind);
        // On RESULT_OK, SecurityInfo becomes the success value unchanged.
        assertEquals("encrypted-pin", reply.value);
    }

    @Test
    public void isUserBlindNeedsAccessibilityAndTouchExploration() {
        AccessibilityManager accessibility = (AccessibilityManager) main.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Each row holds accessibility enabled, touch exploration enabled and the expected
        // isUserBlind; only both on gives true.
        boolean[][] cases = {{true, true, true}, {true, false, false}, {false, true, false}};
        for (boolean[] c : cases) {
            shadowOf(accessibility).setEnabled(c[0]);
            shadowOf(accessibility).setTouchExplorationEnabled(c[1]);
            BinaryMessenger.Reply reply = messenger.invokeMethod("flutter/accessibility", "isUserBlind", new HashMap<>());
            assertEquals("success", reply.kind);
            assertEquals(c[2], reply.value);
        }
        // A method the channel does not handle answers notImplemented.
        assertEquals("notImplemented", messenger.invokeMethod("flutter/accessibility", "other", new HashMap<>()).kind);
    }
}
