/*
 * Base for the PIN screens. buildScreen, called from a subclass's onCreate, stores the launch
 * extras in requestData and lays out numeric password fields and a submit button. SubmitListener
 * shows the shared progress dialog and runs the subclass's result task on a background thread, and
 * showError brings a toast back to the UI thread. encryptPayload gives the bytes built by payload
 * to SecurityManager, together with the request's communicator, SWIFT code and VID and fresh
 * random longs.
 */
package com.galravan.clientsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galravan.clientsdk.communicators.ICommunicator;
import com.galravan.clientsdk.managers.SecurityManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.TreeSet;

/**
 * What the SDK's PIN screens have alike: PIN fields and a submit button built in code, coloured from
 * COLOR_CODES, the progress dialog and the PIN's encryption.
 */
public abstract class PinScreenActivity extends Activity {

    /**
     * Always the first field built, which holds the current PIN on both screens.
     */
    public EditText inputField;
    /**
     * Launch extras. The field stays null until buildScreen runs, so encryptPayload and any
     * payload built from it need that call first.
     */
    public Bundle requestData;
    /**
     * Created on first use by getProgressDialog, so the listener and anything else asking get one
     * dialog per screen.
     */
    private ProgressDialog progressDialog;

    /** Lays out the given number of PIN fields and the submit button; returns the fields. */
    protected EditText[] buildScreen(int fieldCount, View.OnClickListener submitListener) {
        requestData = getIntent().getExtras();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            fields[i] = new EditText(this);
            // Digits only, shown masked.
            fields[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            layout.addView(fields[i]);
        }
        inputField = fields[0];
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setOnClickListener(submitListener);
        layout.addView(submit);

        // Background, text and button colours, in that order
        String colorCodes = requestData.getString("COLOR_CODES");
        // Without COLOR_CODES the default colours stay. The value needs three comma-separated
        // codes that Color.parseColor reads, with no spaces. For example, #FFFFFF,#000000,#019267
        // gives a white background, black text and a #019267 button. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a bad code throws IllegalArgumentException.
        if (colorCodes != null) {
            String[] colors = colorCodes.split(",");
            layout.setBackgroundColor(Color.parseColor(colors[0]));
            for (EditText field : fields) {
                field.setTextColor(Color.parseColor(colors[1]));
            }
            // The button text takes the same colour as the field text.
            submit.setTextColor(Color.parseColor(colors[1]));
            submit.setBackgroundColor(Color.parseColor(colors[2]));
        }
        setContentView(layout);
        return fields;
    }

    public static void showError(Activity activity, String message) {
        // runOnUiThread lets tasks on background threads call this.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    public static ProgressDialog getProgressDialog(PinScreenActivity activity) {
        // The first call creates the dialog and later calls return the same one, so show and
        // dismiss act on a single dialog.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        return activity.progressDialog;
    }

    /** Encrypts the payload with keys from the PIM, reached through the request's communicator. */
    public static List<byte[]> encryptPayload(PinScreenActivity activity, byte[] payload) throws GeneralSecurityException {
        Bundle request = activity.requestData;
        // USER_VID wins whenever present, even with SENDER_VID also set. With neither key, vid is
        // null.
        String vid = request.containsKey("USER_VID") ? request.getString("USER_VID") : request.getString("SENDER_VID");
        SecureRandom random = new SecureRandom();
        // A COMMUNICATOR extra that is not an ICommunicator fails this cast. Each of the four
        // longs is drawn separately from the one SecureRandom.
        return new SecurityManager().encryptSecurityInfo((ICommunicator) request.getSerializable("COMMUNICATOR"),
                activity.getApplicationContext(), activity, payload, random.nextLong(),
                request.getString("FI_SWIFT_CODE"), random.nextLong(), random.nextLong(),
                random.nextLong(), vid, "");
    }

    /** On a click, shows the progress dialog and runs the screen's result task on a new thread. */
    public abstract static class SubmitListener<A extends PinScreenActivity> implements View.OnClickListener {
        public final A activity;

        protected SubmitListener(A activity) {
            this.activity = activity;
        }

        protected abstract Runnable resultTask();

        @Override
        public void onClick(View view) {
            // Shown on the UI thread before any background work starts.
            getProgressDialog(activity).show();
            // resultTask() is evaluated here on the UI thread, so the typed PINs are read at the
            // click. Only the returned Runnable runs off it.
            new Thread(resultTask()).start();
        }
    }

    /** The given names and values, then the request's text extras, one name=value a line. */
    static byte[] payload(Bundle requestData, String... namesAndValues) {
        StringBuilder payload = new StringBuilder();
        // The pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name, and a null value is written as the text null.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            payload.append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]).append('\n');
        }
        // TreeSet sorts the keys, so the order never depends on Bundle iteration: COLOR_CODES
        // comes before FI_SWIFT_CODE. Non-String extras such as COMMUNICATOR or a double AMOUNT
        // are skipped. A key equal to a given name appears twice.
        for (String key : new TreeSet<>(requestData.keySet())) {
            Object value = requestData.get(key);
            if (value instanceof String) {
                payload.append(key).append('=').append(value).append('\n');
            }
        }
        // UTF-8 makes the bytes the same whatever the platform charset.
        return payload.toString().getBytes(StandardCharsets.UTF_8);
    }
}
