/*
 * Connects the user's monitor starting from a patient number. The screen looks the number up on
 * the fake server, which stores user id 1001. A tap on the connect button then scans for the fake
 * monitor announced as FHM-1001 and, once it is linked, starts MonitorActivity with the user's
 * name saved. The end of the test releases and clears the shared client.
 */
package com.obnovio.sdk.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.obnovio.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.ClientHolder;
import app.common.UserPrefs;
import device.FakeMonitor;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConnectBleActivityTest {

    // From the number the plug-in passes to the monitor screen: lookup, tap, scan, connect.
    @Test
    public void connectsTheUsersMonitor() throws Exception {
        Backend.get();
        // Scan, connect and fine-location permissions are granted up front, so the scan runs
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        FakeMonitor monitor = FakeMonitor.announce(RuntimeEnvironment.getApplication(), "FHM-1001", 140, 20);
        ConnectBleActivity a = Robolectric.buildActivity(ConnectBleActivity.class,
                new Intent().putExtra("phoneNum", "20240001")).setup().get();
        // Reuses MonitorActivityTest's poll, because the lookup's reply arrives off the main
        // thread.
        MonitorActivityTest.await(() -> "1001".equals(UserPrefs.getUserId(a)));
        a.findViewById(R.id.bt_connet_one).performClick();
        MonitorActivityTest.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MonitorActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("李娜", UserPrefs.getUserName(a));
        ClientHolder.client.release(); // closed by the app, so no late "link lost" reaches the next test
        // The fake monitor is stopped only after the release; clearing ClientHolder.client then
        // makes the next test build its own client.
        monitor.stop();
        ClientHolder.client = null;
    }
}
