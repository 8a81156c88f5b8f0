/*
 * Activity that opens PINChangeActivity when REQ_TYPE is ChangePIN and DeviceRegistrationActivity
 * for any other or missing type, copying all its own extras to that screen. When the screen
 * answers RESULT_OK with data, it reads the PIN from the key that screen's result task writes and
 * returns it as SecurityInfo. Any other answer goes back with its code alone. Either way it
 * finishes at once.
 */
package com.galravan.clientsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galravan.clientsdk.dtos.PairedValuesHelper;
import com.galravan.clientsdk.managers.LanguageHelper;

/**
 * The SDK's entry: opens the PIN screen that fits the request's REQ_TYPE and gives its result back
 * to the caller, on RESULT_OK with the screen's encrypted PIN as SecurityInfo.
 */
public class GalravanMobileSDK extends Activity {

    static final String REQ_TYPE = "REQ_TYPE";
    static final String REQ_TYPE_CHANGE_PIN = "ChangePIN";
    static final String SECURITY_INFO = "SecurityInfo";
    static final int PIN_SCREEN_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent screen = new Intent(this, isPinChange() ? PINChangeActivity.class : DeviceRegistrationActivity.class);
        // The screens read COLOR_CODES, COMMUNICATOR, FI_SWIFT_CODE and the VID from these copied
        // extras.
        screen.putExtras(getIntent());
        startActivityForResult(screen, PIN_SCREEN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Each result task puts the encrypted PIN under its own hidden key
            String securityInfo = isPinChange()
                    ? data.getStringExtra(LanguageHelper.concat(47, ""))
                    : data.getStringExtra(PairedValuesHelper.valueOf("", 205));
            setResult(resultCode, new Intent().putExtra(SECURITY_INFO, securityInfo));
        } else {
            // Without data the caller gets a null result intent, as
            // aCancelledScreenComesBackCancelled checks.
            setResult(resultCode);
        }
        finish();
    }

    private boolean isPinChange() {
        // The match is case-sensitive. A missing REQ_TYPE gives null and so the registration
        // screen, as Transaction and RegisterDevice do.
        return REQ_TYPE_CHANGE_PIN.equals(getIntent().getStringExtra(REQ_TYPE));
    }
}
