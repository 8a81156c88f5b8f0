// Stands in for the Flutter engine's messenger. It keeps the handler of each channel, and its one
// call for the Dart side, invokeMethod, delivers a method call to a channel's handler and returns a
// Reply that records what the handler answered, then or later.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * An interface in Flutter; here a concrete class.
 */
public class BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public Reply invokeMethod(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        // A channel with no handler throws NullPointerException here; in Flutter the Dart caller
        // gets a MissingPluginException instead.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    public static class Reply implements MethodChannel.Result {
        /** "success", "error" or "notImplemented"; null while no reply came. */
        public String kind;
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return kind == null ? "no reply yet" : kind.equals("notImplemented") ? kind : kind + " " + value;
        }
    }
}
