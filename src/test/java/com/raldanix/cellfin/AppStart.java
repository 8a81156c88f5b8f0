/*
 * Manual driver that starts MainActivity with a local PimServer and replays calls from a text file
 * through the engine's binary messenger. A line such as idtp_request_processing directPay
 * AMOUNT=150.0 SENDER_VID="alice@fi" | 1234 names the channel, the method, the arguments and the
 * typed words. After each call, runStartedActivity follows the chain of activities started for a
 * result. It plays the innermost screen first and hands each result back up. Everything is
 * printed.
 */
package com.raldanix.cellfin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pim.PimServer;

/**
 * Starts the app: does the host's part (the Flutter engine's Dart side and Android's activity
 * manager) under Robolectric. Not a test: it asserts nothing, and the plain test command leaves it
 * out. Settings: -Dpim.port (default 8089) and -Dcalls (default calls.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer pim = PimServer.start(Integer.getInteger("pim.port", 8089));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            BinaryMessenger messenger = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();
            // Blank lines are skipped; every other line must hold at least a channel and a method.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
                if (line.isBlank()) {
                    continue;
                }
                // Splits on the first " | " only. A line without it has no typed input.
                String[] callAndTyped = line.split(" \\| ", 2);
                String[] words = callAndTyped[0].trim().split("\\s+");
                Map<String, Object> arguments = new HashMap<>();
                for (int i = 2; i < words.length; i++) {
                    // The limit of 2 keeps any further = inside the value. An argument without =
                    // throws on nameValue[1].
                    String[] nameValue = words[i].split("=", 2);
                    arguments.put(nameValue[0], value(nameValue[1]));
                }
                System.out.println("> " + words[0] + " " + words[1] + " " + arguments);
                // The Reply is filled when MainActivity answers, which for SDK calls happens only
                // after the started activity returns, so it is printed again below.
                BinaryMessenger.Reply reply = messenger.invokeMethod(words[0], words[1], arguments);
                System.out.println("  reply: " + reply);
                List<String> typed = new ArrayList<>();
                if (callAndTyped.length > 1) {
                    typed.addAll(List.of(callAndTyped[1].trim().split("\\s+")));
                }
                // One typed list is shared by the whole chain: inner screens take words first, and
                // any words left over go to outer screens.
                runStartedActivity(main, typed);
                System.out.println("  reply to Flutter: " + reply);
            }
        } finally {
            pim.stop(0);
        }
    }

    private static Object value(String text) {
        // A quoted word becomes its text without the quotes, so "150" gives the String 150. A lone
        // quote mark stays as it is.
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        // Unquoted text with a dot becomes a Double if it parses: 150.0 gives a double, and 1.2.3
        // stays text. Anything else, 150 included, stays a String.
        if (text.contains(".")) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException notANumber) {
                return text;
            }
        }
        return text;
    }

    /** Launches what the caller started for a result, plays the user on a screen, and hands the result back. */
    private static void runStartedActivity(Activity caller, List<String> typed) throws Exception {
        // Null when nothing was started for a result, which ends the recursion.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) {
            return;
        }
        // asSubclass throws ClassCastException if the started class is not an Activity.
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the started intent so the screen sees the caller's extras. setup may itself
        // start the next screen.
        Activity activity = Robolectric.buildActivity(type, started.intent).setup().get();
        System.out.println("  started " + type.getSimpleName());
        // Recursing first plays and answers the deeper screen before this one is touched.
        runStartedActivity(activity, typed);

        List<View> views = new ArrayList<>();
        // The content view holds the setContentView layout. collect lists it depth first in child
        // order, so the fields get words in layout order.
        collect(activity.findViewById(android.R.id.content), views);
        for (View view : views) {
            // The first word goes to the first field, so the current PIN comes before the new PIN.
            // Once the list is empty, the remaining fields are left as they are.
            if (view instanceof EditText && !typed.isEmpty()) {
                ((EditText) view).setText(typed.remove(0));
            }
        }
        // Taken before the clicks, so only toasts from this screen are reported.
        int toasts = ShadowToast.shownToastCount();
        for (View view : views) {
            if (view instanceof Button) {
                System.out.println("  " + type.getSimpleName() + ": pressed " + ((Button) view).getText());
                view.performClick();
            }
        }
        // Result tasks run on their own threads, so this polls for up to 60 seconds. A screen
        // still open after that is reported, and its current result is passed on.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Runs work posted to the main looper, such as toasts from background tasks, before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  " + type.getSimpleName() + " showed: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        int resultCode = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        System.out.println("  " + type.getSimpleName() + (activity.isFinishing() ? " finished" : " still open")
                + ", result " + resultCode + (data == null ? "" : " " + extras(data.getExtras())));
        // Calls the caller's onActivityResult, which is how the SDK and then MainActivity get
        // their answers.
        shadowOf(caller).receiveResult(started.intent, resultCode, data);
    }

    /**
     * Pre-order: each group is listed before its children.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * For printing only. A null Bundle prints as {}.
     */
    private static String extras(Bundle extras) {
        Map<String, Object> values = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                values.put(key, extras.get(key));
            }
        }
        return values.toString();
    }
}
