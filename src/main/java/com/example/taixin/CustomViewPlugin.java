/*
 * Flutter plugin that, when attached to an engine, registers a platform-view factory under a fixed
 * view type and hands it the engine's binary messenger; detaching does nothing.
 */
package com.example.taixin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

public class CustomViewPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("plugins.flutter.io/custom_platform_view", new CustomViewFactory(messenger));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
