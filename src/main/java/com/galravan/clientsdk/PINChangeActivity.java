/*
 * Two-field PIN screen: the current PIN first, the new PIN second. Submit runs a
 * PinChangeResultTask on a new thread with the device constant, both typed PINs and empty key,
 * salt and token. buildPinChangePayload writes these as name=value lines, newPin right after pin,
 * followed by the request's string extras.
 */
package com.galravan.clientsdk;

import android.os.Bundle;
import android.widget.EditText;

import com.galravan.clientsdk.utils.Constants;

import app.result.PinChangeResultTask;

/**
 * The PIN screen that changes the PIN: the current PIN, then the new one.
 */
public class PINChangeActivity extends PinScreenActivity {

    /**
     * Set in onCreate and read by the listener, which a user can only click after the screen is
     * built.
     */
    public EditText newPinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // buildScreen returns the fields in layout order. Index 0 is already inputField, and index
        // 1 becomes the new PIN.
        newPinField = buildScreen(2, new SubmitClickListener(this))[1];
    }

    public static byte[] buildPinChangePayload(PINChangeActivity activity, String deviceId, String pin, String key,
                                               String salt, String token, Bundle requestData, String newPin) {
        return payload(requestData, "deviceId", deviceId, "pin", pin, "newPin", newPin, "key", key, "salt", salt,
                "token", token);
    }

    public static class SubmitClickListener extends SubmitListener<PINChangeActivity> {
        public SubmitClickListener(PINChangeActivity activity) {
            super(activity);
        }

        @Override
        protected Runnable resultTask() {
            // Nothing hands the screen a key, salt or token (GetMiscInfoAsyncTask fetches none), so they go empty
            return new PinChangeResultTask(this, Constants.DEVICE_ID, activity.inputField.getText().toString(), "", "", "",
                    activity.newPinField.getText().toString());
        }
    }
}
