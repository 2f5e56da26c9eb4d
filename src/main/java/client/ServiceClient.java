/*
 * Owns one Bluetooth serial link. connect starts a thread that opens the socket, reports through
 * the Handler, then feeds the stream to ParseData frame by frame. The socket field also marks
 * which thread is current: close clears it, so a thread whose socket was replaced or closed stops
 * reporting. The connected device's name sits in BluetoothUtils while the link is up.
 */
package client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import app.common.AppLog;
import cn.garrerix.bluetooth.connect.BluetoothUtils;
import cn.garrerix.bluetooth.parse.ParseData;
import com.obnovio.sdk.service.NSTService;

/**
 * Link to the fetal-heart monitor over a Bluetooth serial (RFCOMM) socket. Tells the Handler:
 * 10000 connected, 10001 a message (the link was lost), 10002 the device could not be reached.
 */
public class ServiceClient {

	/** Serial port profile. */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public Context context;
	/**
	 * volatile because the reader thread reads it while screens swap it through setHandler.
	 */
	public volatile Handler handler;
	/** The open link; null when none. A reader whose socket is no longer this one ends silently. */
	public volatile BluetoothSocket socket;

	public ServiceClient(Context context, Handler handler) {
		// Holding the application context keeps the client from holding on to a screen after it
		// closes.
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Connects off the main thread, closing any link first. No reconnect is made after a loss
	 * (the only caller passes false).
	 */
	public void connect(final BluetoothDevice device, boolean autoReconnect) {
		// Closing first makes any running reader see a different socket and end without messages.
		close();
		new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop(device);
			}
		}, "ServiceClient").start();
	}

	private void readLoop(BluetoothDevice device) {
		BluetoothSocket s = null;
		try {
			s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Published before connect() so that a close() from another thread can close a socket
			// that is still connecting. connect() then throws, and since socket is no longer s, no
			// 10002 is sent.
			socket = s;
			s.connect();
		} catch (IOException e) {
			AppLog.logError("connect failed: " + e);
			if (socket == s) {
				close();
				send(10002, null);
			}
			return;
		}
		// Set only after the connect succeeds; close clears it.
		BluetoothUtils.setConnectDeviceName(device.getName());
		send(10000, "连接成功");
		try {
			InputStream in = s.getInputStream();
			ParseData parser = ParseData.getInstance(context);
			// One frame a call.
			while (socket == s) {
				// The loop ends when close sets socket to null. A read blocked on the closed
				// socket throws, and the catch finds the socket changed and stays quiet.
				parser.pase(in);
			}
		} catch (IOException | RuntimeException e) {
			if (socket == s) {
				AppLog.logError("link lost: " + e);
				// close runs before the flag and the message, so nothing else reports this link.
				// NSTService's next 500 ms tick then sees is_breakoff and ends the session with
				// end(0).
				close();
				// A session that is running ends as interrupted.
				if (NSTService.isMonitoring)
					NSTService.is_breakoff = true;
				send(10001, "设备已断开");
			}
		}
	}

	/** Sends the reset ("复位") command 55 AA 0F type. Without a link there is no one to tell. */
	public void setFuweiType(int type) {
		BluetoothSocket s = socket;
		if (s == null)
			return;
		try {
			// type is cast to a byte, so only its low 8 bits go out: 256 sends 0.
			s.getOutputStream().write(new byte[]{0x55, (byte) 0xAA, 0x0F, (byte) type});
		} catch (IOException e) {
			AppLog.logError("reset command: " + e);
		}
	}

	/** Closes the link before a new scan. */
	public void reset() {
		close();
	}

	public void release() {
		close();
	}

	private void close() {
		BluetoothSocket s = socket;
		// Cleared before closing, so a reader sees itself replaced before its stream fails.
		socket = null;
		BluetoothUtils.setConnectDeviceName(null);
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				AppLog.logError("close: " + e);
			}
		}
	}

	private void send(int what, Object text) {
		// Read once into a local so a concurrent setHandler(null) cannot null it between the check
		// and the use.
		Handler h = handler;
		if (h != null)
			h.obtainMessage(what, text).sendToTarget();
	}
}
