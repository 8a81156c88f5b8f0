/*
 * Builds a PIN-change payload from the constructor values and the activity's request data,
 * encrypts it, and hands it back to the activity's caller in a result Intent. The listener is the
 * only link to the activity: run reads its requestData and inputField, so the activity must still
 * be alive when the task runs. If any step throws, run shows an error and sets no result. Either
 * way it then dismisses the progress dialog and finishes the activity, so the screen always closes
 * after one run.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.galravan.clientsdk.PINChangeActivity;
import com.galravan.clientsdk.managers.LanguageHelper;

import java.util.List;

public class PinChangeResultTask implements Runnable{
    /**
     * Gives access to the activity, whose state is read only when run executes, not at
     * construction.
     */
    public final PINChangeActivity.SubmitClickListener listener;
    public final String deviceId;
    public final String pin;
    public final String key;
    public final String salt;
    public final String token;
    public final String newPin;

    public PinChangeResultTask(PINChangeActivity.SubmitClickListener listener, String deviceId, String pin, String key, String salt, String token, String newPin) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.pin = pin;
        this.key = key;
        this.salt = salt;
        this.token = token;
        this.newPin = newPin;
    }

    @Override
    public void run() {
        try {
            // The code below reads parts.get(0) and parts.get(1), so the list must hold at least
            // two arrays; a shorter list throws and ends in the catch block.
            List<byte[]> parts = PINChangeActivity.encryptPayload(this.listener.activity, PINChangeActivity.buildPinChangePayload(this.listener.activity, this.deviceId, this.pin, this.key, this.salt, this.token, this.listener.activity.requestData, this.newPin));
            // Both encrypted parts are Base64-encoded and joined with a separator
            StringBuilder securityInfo = new StringBuilder();
            securityInfo.append(Base64.encodeToString(parts.get(0), Base64.NO_WRAP));
            securityInfo.append("");
            securityInfo.append(Base64.encodeToString(parts.get(1), Base64.NO_WRAP));
            Intent data = new Intent();
            // The input field's text is read now, so it reflects whatever the user has typed by
            // the time the task runs.
            data.putExtra(LanguageHelper.concat(182, ""), this.listener.activity.inputField.getText().toString());
            data.putExtra(LanguageHelper.concat(47, ""),securityInfo.toString());

            this.listener.activity.setResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            Log.e(LanguageHelper.concat(3, ""),LanguageHelper.concat(4, ""));
            PINChangeActivity.showError(this.listener.activity, LanguageHelper.concat(1887, ""));
        }

        // Placed after try/catch so the dialog is dismissed on both success and failure.
        PINChangeActivity.getProgressDialog(this.listener.activity).dismiss();
        this.listener.activity.finish();
    }
}
