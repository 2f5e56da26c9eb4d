// Stand-in for the Flutter engine, the host that loads the plug-in: it attaches plug-ins and
// delivers method calls between Dart (here: the caller) and the handlers on each channel.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Calls are delivered at once on the calling thread (the main thread, as in Flutter). The Dart
 * side is played by whoever holds the engine: call() sends a Dart call to the plug-in, and
 * setDartHandler() answers the plug-in's calls to Dart.
 */
public class FlutterEngine implements BinaryMessenger, PlatformViewRegistry {
    private final Context context;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /**
     * Unlike Flutter's engine, which starts a Dart isolate and offers its messenger through
     * getDartExecutor(), this runs no Dart and is itself the messenger and the view registry.
     */
    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Attaches plugin to the engine and, when it wants one, to activity. */
    public void add(FlutterPlugin plugin, final Activity activity) {
        // Flutter's getPlugins().add() attaches ActivityAware plug-ins only while an activity is
        // attached, and detaches them later. Here they are attached at once, and no onDetached
        // method is ever called.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, this, this));
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
        }
    }

    /**
     * Dart calls method on channel. As in Flutter, a channel without a handler answers
     * notImplemented, and an exception thrown by the handler comes back as an error.
     */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(handlers.get(channel), new MethodCall(method, arguments), result);
    }

    /** Dart's own handler for the calls the plug-in makes on channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart shows a platform view of viewType (null when no factory is registered for it). */
    public PlatformView createView(String viewType, Context context, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        return factory == null ? null : factory.create(context, viewId, args);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        deliver(dartHandlers.get(channel), call, reply);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call,
                                MethodChannel.Result result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
