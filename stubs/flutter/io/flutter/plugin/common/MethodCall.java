// Stands in for the Flutter engine's MethodCall: a method name and its argument map.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {

    public final String method;
    private final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Null arguments throw here; Flutter's returns null.
        return (T) arguments.get(key);
    }
}
