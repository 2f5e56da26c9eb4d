// Stand-in for the Flutter embedding's ActivityPluginBinding (the host engine is not available here).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** The host activity a plug-in is attached to. */
public interface ActivityPluginBinding {
    /**
     * Flutter's binding also gives getLifecycle and listeners for activity and permission results;
     * this one gives only the activity.
     */
    Activity getActivity();
}
