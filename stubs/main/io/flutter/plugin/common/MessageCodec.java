// Stand-in for Flutter's MessageCodec; the stand-in engine passes objects as they are.
package io.flutter.plugin.common;

/**
 * Flutter's MessageCodec declares encodeMessage and decodeMessage; this one declares neither.
 */
public interface MessageCodec<T> {
}
