// Stand-in for Flutter's MethodCall.
package io.flutter.plugin.common;

/** A method name and its arguments, as the codec hands them over (a Dart List is an ArrayList). */
public final class MethodCall {
    public final String method;
    /**
     * Flutter's MethodCall also offers arguments(), argument(key) and hasArgument(key); here only
     * these fields can be read.
     */
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
