/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common, which no registry serves: called
 * members only. A named channel: its handler is kept by the messenger, which delivers Dart's
 * calls to it.
 */
package io.flutter.plugin.common;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The one reply to a call, which reaches Dart. */
    public interface Result {
        void success(Object result);
    }
}
