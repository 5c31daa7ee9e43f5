/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common, which no registry serves: called
 * members only. A call from Dart: the method's name and its arguments by key.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

    public final String method;

    private final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null; its type is the caller's expectation. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}
