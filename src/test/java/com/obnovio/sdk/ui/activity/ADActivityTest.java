/*
 * Drives ADActivity the way the term-help link opens it and follows the whole life of the screen.
 * The url extra is loaded into the WebView and the ad image stays hidden. A title reported by the
 * page replaces the header text, and the close area finishes the activity. A second launch without
 * the url extra checks that the screen finishes during setup.
 */
package com.obnovio.sdk.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.monitor.DrawableIds;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    // Started as MonitorRecordActivity's term-help link starts it.
    @Test
    public void loadsThePageAndCloses() {
        String url = "https://course.example/upload/staticPage/2019/10/21/3387.html?biaoti=术语";
        // These two extras are all the screen is given; with web_show_share at 0 the test expects
        // adImage to be GONE.
        Intent i = new Intent().putExtra("web_view_url", url).putExtra("web_show_share", 0);
        ADActivity a = Robolectric.buildActivity(ADActivity.class, i).setup().get();
        WebView web = a.findViewById(DrawableIds.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(DrawableIds.adImage).getVisibility());
        // Calling the registered chrome client by hand delivers the title that a loaded page would
        // report.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "术语解答");
        assertEquals("术语解答", ((TextView) a.findViewById(DrawableIds.titleText)).getText().toString());
        a.findViewById(DrawableIds.closeLayout).performClick();
        assertTrue(a.isFinishing());
        // No url: the screen closes at once.
        assertTrue(Robolectric.buildActivity(ADActivity.class, new Intent()).setup().get().isFinishing());
    }
}
