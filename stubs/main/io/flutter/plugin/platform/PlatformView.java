// Stand-in for Flutter's PlatformView.
package io.flutter.plugin.platform;

import android.view.View;

/** A native view shown inside the Flutter screen. */
public interface PlatformView {
    View getView();

    void dispose();
}
