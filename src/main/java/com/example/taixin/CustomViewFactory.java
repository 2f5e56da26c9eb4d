/*
 * Hands Flutter a new CustomView for every platform view it creates.
 */
package com.example.taixin;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the views Dart requests under "plugins.flutter.io/custom_platform_view". The creation
 * arguments come through the standard codec; the views open no channel of their own.
 */
public class CustomViewFactory extends PlatformViewFactory {

    public CustomViewFactory(BinaryMessenger messenger) {
        // The messenger is not kept. The standard codec decodes the creation arguments into Java
        // types, so a Dart map arrives as a Map.
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // viewId is ignored; each call makes a separate view.
        return new CustomView(context, args);
    }
}
