/*
 * One process-wide slot for the connected monitor's name, written by ServiceClient and read
 * elsewhere.
 */
package cn.garrerix.bluetooth.connect;

/**
 * Name of the monitor the client is connected to; null when none.
 */
public class BluetoothUtils {

    /**
     * volatile so a name set on the reader thread is seen by the UI thread.
     */
    public static volatile String connectDeviceName;

    public static String getConnectDeviceName() {
        return connectDeviceName;
    }

    public static void setConnectDeviceName(String name) {
        connectDeviceName = name;
    }
}
