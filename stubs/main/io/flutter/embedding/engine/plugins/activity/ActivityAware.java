// Stand-in for the Flutter embedding's ActivityAware (the host engine is not available here).
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that is told about the host activity. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
