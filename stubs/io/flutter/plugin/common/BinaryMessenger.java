/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common, which no registry serves: called
 * members only. What carries the channels' messages between Dart and the platform; here it keeps
 * the handler of each channel, so that the host can deliver a call to it.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
