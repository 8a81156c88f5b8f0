/*
 * Builds a device-registration payload from the constructor values and the activity's request
 * data, encrypts it, and returns it to the activity's caller through a result Intent. All activity
 * access goes through the listener: run reads requestData and inputField, so the activity must
 * still be alive when the task runs. If building, encrypting or reading throws, run shows an error
 * and sets no result. On both paths it then dismisses the progress dialog and finishes the
 * activity.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.galravan.clientsdk.DeviceRegistrationActivity;
import com.galravan.clientsdk.dtos.PairedValuesHelper;

import java.util.List;

public class RegistrationResultTask implements Runnable {
    public final DeviceRegistrationActivity.SubmitClickListener listener;
    public final String deviceId;
    public final String pin;
    public final String key;
    public final String salt;
    public final String token;

    public RegistrationResultTask(DeviceRegistrationActivity.SubmitClickListener listener, String deviceId, String pin, String key, String salt, String token) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.pin = pin;
        this.key = key;
        this.salt = salt;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // Unlike the PIN-change builder, requestData comes before token here. The two parts
            // read below must both exist, or the call throws into the catch block.
            List<byte[]> parts = DeviceRegistrationActivity.encryptPayload(this.listener.activity, DeviceRegistrationActivity.buildRegistrationPayload(this.listener.activity, this.deviceId, this.pin, this.key, this.salt, this.listener.activity.requestData, this.token));
            // Both encrypted parts are Base64-encoded and joined with a separator
            StringBuilder securityInfo = new StringBuilder();
            securityInfo.append(Base64.encodeToString(parts.get(0), Base64.NO_WRAP));
            securityInfo.append("");
            securityInfo.append(Base64.encodeToString(parts.get(1), Base64.NO_WRAP));
            Intent data = new Intent();
            // The input field's text is taken at run time, not when the task was created.
            data.putExtra(PairedValuesHelper.valueOf("", 107), this.listener.activity.inputField.getText().toString());
            data.putExtra(PairedValuesHelper.valueOf("", 205), securityInfo.toString());

            this.listener.activity.setResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            Log.e(PairedValuesHelper.valueOf("", 2021), PairedValuesHelper.valueOf("", 26));
            DeviceRegistrationActivity.showError(this.listener.activity, PairedValuesHelper.valueOf("", 6));
        }

        // Placed after try/catch so that both outcomes close the dialog and the activity.
        DeviceRegistrationActivity.getProgressDialog(this.listener.activity).dismiss();
        this.listener.activity.finish();
    }
}
