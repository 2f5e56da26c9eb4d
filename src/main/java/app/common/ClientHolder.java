package app.common;

import android.content.Context;
import android.os.Handler;

import client.ServiceClient;

public class ClientHolder {
	public static ServiceClient client;

	public static class SingletonHolder {

		public static final ClientHolder INSTANCE = new ClientHolder();

		public static ClientHolder getInstance() {
			return INSTANCE;
		}
	}

	public static ClientHolder getInstance() {
		return SingletonHolder.getInstance();
	}

	/**
	 * Creates the client once, and only when both arguments are non-null. Later calls return it
	 * and point its reports at their handler. It stays null until a call passes both.
	 */
	public static ServiceClient getOrCreate(Context context, Handler handler) {
		if (context != null && handler != null && client == null) {
			client = new ServiceClient(context, handler);
		} else if (client != null && handler != null) {
			client.setHandler(handler);
		}

		return client;
	}

	public static void clear() {
		if (client != null)
			client.release();
		client = null;
	}
}
