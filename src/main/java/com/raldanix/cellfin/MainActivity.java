/*
 * Forwards payment and registration requests from the Flutter UI to GalravanMobileSDK and hands
 * its answer back. A call on the IDTP channel, registered in onCreate, first copies the URL and
 * token into static IDTPConstants fields and keeps the call's Result in pendingResult. It then
 * builds an Intent whose request type and extras depend on the method name, and starts the SDK
 * with REQUEST_CODE. onActivityResult later answers that saved Result with the SecurityInfo string
 * or an error. The accessibility channel, registered in configureFlutterEngine, answers
 * isUserBlind from the system AccessibilityManager.
 */
package com.raldanix.cellfin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import com.galravan.clientsdk.GalravanMobileSDK;
import com.raldanix.cellfin.idtpservice.IDTPCommunicator;
import com.raldanix.cellfin.idtputil.IDTPConstants;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hosts the Flutter UI and bridges two method channels. The IDTP channel launches
 * GalravanMobileSDK, and the accessibility channel reports screen-reader state.
 */
public class MainActivity extends FlutterActivity {

    public static String PIM_URL;

    /**
     * Last SecurityInfo string returned by the SDK. It is set only when a matching result comes
     * back OK with data, and it can be null if that extra is absent.
     */
    String securityInfo;
    /**
     * Name of the channel idtpOperation listens on; it must equal the name the Dart side uses, or
     * calls never arrive here.
     */
    String channelName = IDTPConstants.IDTP_METHOD_CHANNEL;
    /**
     * Result of the most recent IDTP call, held until onActivityResult replies; each new call
     * replaces it, so only the latest caller receives the SDK's answer.
     */
    MethodChannel.Result pendingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because it attaches the Flutter engine that idtpOperation
        // reads through getFlutterEngine.
        super.onCreate(savedInstanceState);

        // Registers the IDTP handler once per activity creation.
        idtpOperation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super lets FlutterActivity pass the result on to registered plugins as well.
        super.onActivityResult(requestCode, resultCode, data);
        // Hand the SDK's security info back to the pending Flutter call
        if (requestCode == IDTPConstants.REQUEST_CODE) {
            // Only an OK result that carries an Intent counts as success; getStringExtra can still
            // yield null, which then reaches Dart as null.
            if (resultCode == RESULT_OK && data != null) {
                securityInfo = data.getStringExtra("SecurityInfo");
                // A Flutter Result may be answered only once, and this reply completes the Dart
                // future that has been waiting since the SDK was launched.
                pendingResult.success(securityInfo);
            } else {
                // Cancelled, or returned without data: the pending call still gets its answer
                pendingResult.error("NO_SECURITY_INFO", "The SDK returned without security info", null);
            }
        }
    }

    /**
     * Every method on this channel follows one pattern: read the arguments, build an Intent for
     * GalravanMobileSDK with a fixed request source, a request type and the caller's identifiers,
     * then start it for a result so onActivityResult can reply.
     */
    void idtpOperation() {
        MethodChannel methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), channelName);

        methodChannel.setMethodCallHandler((call, result) -> {
            // These shared static fields are overwritten on every call, before the method name is
            // checked, so they always hold the values of the latest call.
            IDTPConstants.PIM_URL = call.argument(IDTPConstants.IDTP_URL);

            IDTPConstants.TOKEN = call.argument(IDTPConstants.IDTP_TOKEN);

            // Saved before the launch because the reply comes later, in onActivityResult, not
            // inside this handler.
            pendingResult = result;
            // Method names are matched ignoring case, so "DirectPay" and "directpay" both take
            // this branch.
            if (call.method.equalsIgnoreCase("directPay")) {
                String senderVid = call.argument(IDTPConstants.IDTP_SENDER_VID);
                String receiverVid = call.argument(IDTPConstants.IDTP_RECEIVER_VID);
                // The amount arrives as a number and is unboxed to double, then turned into text
                // below; 250 sent as a double becomes "250.0", and 99.5 becomes "99.5".
                double amount = call.argument(IDTPConstants.IDTP_AMOUNT);
                String senderMobileNo = call.argument(IDTPConstants.IDTP_SENDER_MOBILE_NO);
                String senderLocation = call.argument(IDTPConstants.IDTP_SENDER_LOCATION);
                String colorCodes = call.argument(IDTPConstants.IDTP_COLOR_CODES);

                Intent intent = new Intent(getApplicationContext(), GalravanMobileSDK.class);

                // Request source and SWIFT code are fixed constants here, while the request type
                // selects the SDK flow.
                intent.putExtra(IDTPConstants.IDTP_REQ_SOURCE, IDTPConstants.IDTP_REQ_SOURCE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_REQ_TYPE, IDTPConstants.IDTP_REQ_TYPE_TRANSACTION_VALUE);
                intent.putExtra(IDTPConstants.IDTP_FI_SWIFT_CODE, IDTPConstants.IDTP_FI_SWIFT_CODE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_SENDER_MOBILE_NO, senderMobileNo);
                // A new communicator is attached for each launch; passing it as an extra requires
                // its class to be Serializable or Parcelable.
                intent.putExtra(IDTPConstants.IDTP_COMMUNICATOR, new IDTPCommunicator());
                intent.putExtra(IDTPConstants.IDTP_SENDER_VID, senderVid);
                intent.putExtra(IDTPConstants.IDTP_RECEIVER_VID, receiverVid);
                intent.putExtra(IDTPConstants.IDTP_AMOUNT, String.valueOf(amount));
                intent.putExtra(IDTPConstants.IDTP_SENDER_LOCATION, senderLocation);
                intent.putExtra(IDTPConstants.IDTP_COLOR_CODES, colorCodes);

                // The shared REQUEST_CODE is what onActivityResult checks to recognise the SDK's
                // reply.
                startActivityForResult(intent, IDTPConstants.REQUEST_CODE);
            } else if (call.method.equalsIgnoreCase("requestToPay")) {
                String senderVid = call.argument(IDTPConstants.IDTP_SENDER_VID);
                String receiverVid = call.argument(IDTPConstants.IDTP_RECEIVER_VID);
                double amount = call.argument(IDTPConstants.IDTP_AMOUNT);
                String senderMobileNo = call.argument(IDTPConstants.IDTP_SENDER_MOBILE_NO);
                String senderLocation = call.argument(IDTPConstants.IDTP_SENDER_LOCATION);
                String colorCodes = call.argument(IDTPConstants.IDTP_COLOR_CODES);

                Intent intent = new Intent(getApplicationContext(), GalravanMobileSDK.class);

                intent.putExtra(IDTPConstants.IDTP_REQ_SOURCE, IDTPConstants.IDTP_REQ_SOURCE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_REQ_TYPE, IDTPConstants.IDTP_REQ_TYPE_TRANSACTION_VALUE);
                intent.putExtra(IDTPConstants.IDTP_FI_SWIFT_CODE, IDTPConstants.IDTP_FI_SWIFT_CODE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_SENDER_MOBILE_NO, senderMobileNo);
                intent.putExtra(IDTPConstants.IDTP_COMMUNICATOR, new IDTPCommunicator());
                intent.putExtra(IDTPConstants.IDTP_SENDER_VID, senderVid);
                intent.putExtra(IDTPConstants.IDTP_RECEIVER_VID, receiverVid);
                intent.putExtra(IDTPConstants.IDTP_AMOUNT, String.valueOf(amount));
                intent.putExtra(IDTPConstants.IDTP_SENDER_LOCATION, senderLocation);
                intent.putExtra(IDTPConstants.IDTP_COLOR_CODES, colorCodes);

                startActivityForResult(intent, IDTPConstants.REQUEST_CODE);
            } else if (call.method.equalsIgnoreCase("registration")) {
                // Unlike the other branches, registration takes the SWIFT code from the caller and
                // sends the constant color codes instead of caller-supplied ones.
                String userVid = call.argument(IDTPConstants.IDTP_USER_VID);
                String userMobileNo = call.argument(IDTPConstants.IDTP_USER_MOBILE_NO);
                String fiSwiftCode = call.argument(IDTPConstants.IDTP_FI_SWIFT_CODE);
                String userLocation = call.argument(IDTPConstants.IDTP_USER_LOCATION);

                Intent intent = new Intent(getApplicationContext(), GalravanMobileSDK.class);

                intent.putExtra(IDTPConstants.IDTP_REQ_SOURCE, IDTPConstants.IDTP_REQ_SOURCE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_REQ_TYPE, IDTPConstants.IDTP_REQ_TYPE_REGISTRATION_VALUE);
                intent.putExtra(IDTPConstants.IDTP_FI_SWIFT_CODE, fiSwiftCode);
                intent.putExtra(IDTPConstants.IDTP_USER_MOBILE_NO, userMobileNo);
                intent.putExtra(IDTPConstants.IDTP_COMMUNICATOR, new IDTPCommunicator());
                intent.putExtra(IDTPConstants.IDTP_USER_VID, userVid);
                intent.putExtra(IDTPConstants.IDTP_USER_LOCATION, userLocation);
                intent.putExtra(IDTPConstants.IDTP_COLOR_CODES, IDTPConstants.IDTP_COLOR_CODES_VALUE);

                startActivityForResult(intent, IDTPConstants.REQUEST_CODE);
            } else if (call.method.equalsIgnoreCase("deviceRegistration")) {
                String userVid = call.argument(IDTPConstants.IDTP_USER_VID);
                String userMobileNo = call.argument(IDTPConstants.IDTP_USER_MOBILE_NO);
                String userLocation = call.argument(IDTPConstants.IDTP_USER_LOCATION);
                String colorCodes = call.argument(IDTPConstants.IDTP_COLOR_CODES);

                Intent intent = new Intent(getApplicationContext(), GalravanMobileSDK.class);

                intent.putExtra(IDTPConstants.IDTP_REQ_SOURCE, IDTPConstants.IDTP_REQ_SOURCE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_REQ_TYPE, IDTPConstants.IDTP_REQ_TYPE_DEVICE_REGISTRATION_VALUE);
                intent.putExtra(IDTPConstants.IDTP_FI_SWIFT_CODE, IDTPConstants.IDTP_FI_SWIFT_CODE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_USER_MOBILE_NO, userMobileNo);
                intent.putExtra(IDTPConstants.IDTP_COMMUNICATOR, new IDTPCommunicator());
                intent.putExtra(IDTPConstants.IDTP_USER_VID, userVid);
                intent.putExtra(IDTPConstants.IDTP_USER_LOCATION, userLocation);
                intent.putExtra(IDTPConstants.IDTP_COLOR_CODES, colorCodes);

                startActivityForResult(intent, IDTPConstants.REQUEST_CODE);
            } else if (call.method.equalsIgnoreCase("changeIdtpPin")) {
                String userVid = call.argument(IDTPConstants.IDTP_USER_VID);
                String userMobileNo = call.argument(IDTPConstants.IDTP_USER_MOBILE_NO);
                String userLocation = call.argument(IDTPConstants.IDTP_USER_LOCATION);
                String colorCodes = call.argument(IDTPConstants.IDTP_COLOR_CODES);

                Intent intent = new Intent(getApplicationContext(), GalravanMobileSDK.class);

                intent.putExtra(IDTPConstants.IDTP_REQ_SOURCE, IDTPConstants.IDTP_REQ_SOURCE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_REQ_TYPE, IDTPConstants.IDTP_REQ_TYPE_CHANGE_IDTP_PIN_VALUE);
                intent.putExtra(IDTPConstants.IDTP_FI_SWIFT_CODE, IDTPConstants.IDTP_FI_SWIFT_CODE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_USER_MOBILE_NO, userMobileNo);
                intent.putExtra(IDTPConstants.IDTP_COMMUNICATOR, new IDTPCommunicator());
                intent.putExtra(IDTPConstants.IDTP_USER_VID, userVid);
                intent.putExtra(IDTPConstants.IDTP_USER_LOCATION, userLocation);
                intent.putExtra(IDTPConstants.IDTP_COLOR_CODES, colorCodes);

                startActivityForResult(intent, IDTPConstants.REQUEST_CODE);
            } else if (call.method.equalsIgnoreCase("rtpAccept")) {
                String senderVid = call.argument(IDTPConstants.IDTP_SENDER_VID);
                String receiverVid = call.argument(IDTPConstants.IDTP_RECEIVER_VID);
                String amount = call.argument(IDTPConstants.IDTP_AMOUNT);
                String senderMobileNo = call.argument(IDTPConstants.IDTP_SENDER_MOBILE_NO);
                String senderLocation = call.argument(IDTPConstants.IDTP_SENDER_LOCATION);
                String colorCodes = call.argument(IDTPConstants.IDTP_COLOR_CODES);

                Intent intent = new Intent(getApplicationContext(), GalravanMobileSDK.class);

                intent.putExtra(IDTPConstants.IDTP_REQ_SOURCE, IDTPConstants.IDTP_REQ_SOURCE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_REQ_TYPE, IDTPConstants.IDTP_REQ_TYPE_TRANSACTION_VALUE);
                intent.putExtra(IDTPConstants.IDTP_FI_SWIFT_CODE, IDTPConstants.IDTP_FI_SWIFT_CODE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_SENDER_MOBILE_NO, senderMobileNo);
                intent.putExtra(IDTPConstants.IDTP_SENDER_LOCATION, senderLocation);
                intent.putExtra(IDTPConstants.IDTP_SENDER_VID, senderVid);
                intent.putExtra(IDTPConstants.IDTP_RECEIVER_VID, receiverVid);
                intent.putExtra(IDTPConstants.IDTP_AMOUNT, amount);
                intent.putExtra(IDTPConstants.IDTP_COMMUNICATOR, new IDTPCommunicator());
                intent.putExtra(IDTPConstants.IDTP_COLOR_CODES, colorCodes);

                startActivityForResult(intent, IDTPConstants.REQUEST_CODE);
            } else if (call.method.equalsIgnoreCase("rtpReject")) {
                String senderVid = call.argument(IDTPConstants.IDTP_SENDER_VID);
                String receiverVid = call.argument(IDTPConstants.IDTP_RECEIVER_VID);
                String amount = call.argument(IDTPConstants.IDTP_AMOUNT);
                String senderMobileNo = call.argument(IDTPConstants.IDTP_SENDER_MOBILE_NO);
                String senderLocation = call.argument(IDTPConstants.IDTP_SENDER_LOCATION);
                String colorCodes = call.argument(IDTPConstants.IDTP_COLOR_CODES);

                Intent intent = new Intent(getApplicationContext(), GalravanMobileSDK.class);

                intent.putExtra(IDTPConstants.IDTP_REQ_SOURCE, IDTPConstants.IDTP_REQ_SOURCE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_REQ_TYPE, IDTPConstants.IDTP_REQ_TYPE_TRANSACTION_VALUE);
                intent.putExtra(IDTPConstants.IDTP_FI_SWIFT_CODE, IDTPConstants.IDTP_FI_SWIFT_CODE_VALUE);
                intent.putExtra(IDTPConstants.IDTP_SENDER_MOBILE_NO, senderMobileNo);
                intent.putExtra(IDTPConstants.IDTP_SENDER_LOCATION, senderLocation);
                intent.putExtra(IDTPConstants.IDTP_SENDER_VID, senderVid);
                intent.putExtra(IDTPConstants.IDTP_RECEIVER_VID, receiverVid);
                intent.putExtra(IDTPConstants.IDTP_AMOUNT, amount);
                intent.putExtra(IDTPConstants.IDTP_COMMUNICATOR, new IDTPCommunicator());
                intent.putExtra(IDTPConstants.IDTP_COLOR_CODES, colorCodes);

                startActivityForResult(intent, IDTPConstants.REQUEST_CODE);
            }
        });
    }


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // This channel is bound to the engine passed in during engine setup, separately from the
        // IDTP handler that onCreate registers.
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "flutter/accessibility");
        channel.setMethodCallHandler((call, result) -> {
            // Matching here is case-sensitive, unlike on the IDTP channel, and any other method
            // name gets notImplemented.
            if (call.method.equals("isUserBlind")) {
                result.success(isTalkBackEnabled());
            } else {
                result.notImplemented();
            }
        });
    }

    /**
     * True only when accessibility is on and touch exploration is active, the mode that screen
     * readers such as TalkBack turn on; an accessibility service running without touch exploration
     * yields false.
     */
    private boolean isTalkBackEnabled() {
        Context context = getApplicationContext();
        // The application context is enough for this system service lookup.
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isEnabled() && am.isTouchExplorationEnabled();
    }

}
