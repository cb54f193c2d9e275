// Flutter stand-in (no registry serves Flutter's engine): the native end of the engine's message pipe.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A call from native code to the Dart side of the channel. */
    void send(String channel, MethodCall call);

    /** The handler that answers Dart's calls on the channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
