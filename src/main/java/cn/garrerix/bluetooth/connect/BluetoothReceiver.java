/*
 * Turns three system Bluetooth broadcasts into BluetoothListener calls. register subscribes to ACL
 * connect, ACL disconnect and adapter state changes, and onReceive dispatches each by action.
 */
package cn.garrerix.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Listens for the link and adapter broadcasts and calls the listener. */
public class BluetoothReceiver extends BroadcastReceiver {
    public BluetoothListener listener;

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The caller must unregister through Context.unregisterReceiver on the same context.
        context.registerReceiver(this, filter);
    }

    public void setListener(BluetoothListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Events that arrive before setListener are dropped, not queued.
        if (listener == null) {
            return;
        }
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // Fires for the ACL drop of any device, not only the monitor.
            listener.onActionAclDisConnected();
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            listener.onConnect((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // ERROR is the fallback when the extra is missing. Like the turning-on and turning-off
            // states, it matches neither branch and is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                listener.onStateOFF();
            } else if (state == BluetoothAdapter.STATE_ON) {
                listener.onStateOn();
            }
        }
    }
}
