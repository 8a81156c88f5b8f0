/*
 * One-field PIN screen. A submit click shows the progress dialog, then runs a
 * RegistrationResultTask on a new thread with the device constant, the typed PIN and empty key,
 * salt and token. buildRegistrationPayload writes such values as name=value lines, followed by the
 * request's string extras.
 */
package com.galravan.clientsdk;

import android.os.Bundle;

import com.galravan.clientsdk.utils.Constants;

import app.result.RegistrationResultTask;

/**
 * The PIN screen of registration, device registration and transactions.
 */
public class DeviceRegistrationActivity extends PinScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With one field, inputField is the PIN. buildScreen also loads requestData, which payload
        // and encryptPayload read later.
        buildScreen(1, new SubmitClickListener(this));
    }

    /**
     * Example: deviceId D and pin 1234 give the lines deviceId=D, pin=1234, key=, salt= and
     * token=, then the sorted string extras.
     */
    public static byte[] buildRegistrationPayload(DeviceRegistrationActivity activity, String deviceId, String pin,
                                                  String key, String salt, Bundle requestData, String token) {
        return payload(requestData, "deviceId", deviceId, "pin", pin, "key", key, "salt", salt, "token", token);
    }

    public static class SubmitClickListener extends SubmitListener<DeviceRegistrationActivity> {
        public SubmitClickListener(DeviceRegistrationActivity activity) {
            super(activity);
        }

        @Override
        protected Runnable resultTask() {
            // Nothing hands the screen a key, salt or token (GetMiscInfoAsyncTask fetches none), so they go empty
            return new RegistrationResultTask(this, Constants.DEVICE_ID, activity.inputField.getText().toString(), "", "", "");
        }
    }
}
