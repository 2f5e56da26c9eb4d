/*
 * Wraps one TextView as a Flutter platform view; the text is set once, at construction.
 */
package com.example.taixin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import io.flutter.plugin.platform.PlatformView;

/**
 * The platform view: a TextView showing the "text" entry of the creation arguments (a Map), or
 * nothing when there is none.
 */
public class CustomView implements PlatformView {
    private final TextView textView;

    public CustomView(Context context, Object args) {
        textView = new TextView(context);
        // Any non-null value is shown through toString, so the number 5 shows as "5". Arguments
        // that are not a Map are ignored.
        if (args instanceof Map && ((Map<?, ?>) args).get("text") != null) {
            textView.setText(((Map<?, ?>) args).get("text").toString());
        }
    }

    @Override
    public View getView() {
        return textView;
    }

    /**
     * Nothing is released here; the TextView is simply dropped with the view.
     */
    @Override
    public void dispose() {
    }
}
