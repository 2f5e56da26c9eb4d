// Stand-in for Flutter's PlatformViewRegistry.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when viewTypeId already has a factory (the first one stays). */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
