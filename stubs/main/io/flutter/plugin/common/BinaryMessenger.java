// Stand-in for Flutter's BinaryMessenger; calls travel as MethodCall objects, not encoded bytes.
package io.flutter.plugin.common;

/** The engine's link to Dart (see io.flutter.embedding.engine.FlutterEngine). */
public interface BinaryMessenger {
    /** handler answers the calls Dart makes on channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to Dart on channel; reply gets Dart's answer. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
