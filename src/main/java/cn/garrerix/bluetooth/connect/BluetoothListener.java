/*
 * A callback for Bluetooth adapter and device events. BluetoothReceiver calls only
 * onActionAclDisConnected, onConnect, onStateOFF and onStateOn; the other methods are left for
 * other callers.
 */
package cn.garrerix.bluetooth.connect;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/** System Bluetooth events, as BluetoothReceiver hands them on. */
public interface BluetoothListener {
    /**
     * Takes no device, so the listener cannot tell which link dropped.
     */
    void onActionAclDisConnected();

    void onStateOFF();

    void onConnect(BluetoothDevice device);

    void onDisconnect(BluetoothDevice device);

    void onDiscoveryStarted();

    void onDiscoveryFinished();

    void onFound(BluetoothDevice device, String deviceName, short rssi, BluetoothClass deviceClass);

    void onLocalNameChanged(String name);

    void remoteClassChanged(BluetoothDevice device, BluetoothClass deviceClass);

    void onRemoteNameChanged(BluetoothDevice device, String name);

    void onRequestBluetoothEnable();

    void onStateOn();

    void onPairingRequest(BluetoothDevice device, String action, String pin, int state);
}
