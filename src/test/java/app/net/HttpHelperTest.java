/*
 * Sends HttpHelper.sendGet requests to the server reached through support.Backend and to a closed
 * port, then checks the Message each call posts to a main-looper Handler. The Handler stores
 * msg.obj as text under msg.what, so each request uses its own what value to tell the replies
 * apart.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.obnovio.sdk.net.Urls;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import response.TimeResponse;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    final Map<Integer, String> replies = new ConcurrentHashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.put(msg.what, "" + msg.obj);
        }
    };

    String await(int what) throws InterruptedException {
        // Polls up to 300 times with a 20 ms sleep, about six seconds in all. Each round idles the
        // paused main looper so that messages posted by the network thread get delivered. On
        // timeout the method returns null.
        for (int i = 0; i < 300 && !replies.containsKey(what); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies.get(what);
    }

    static LinkedHashMap<String, String> params(String... kv) {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void repliesReachTheHandler() throws Exception {
        Backend.get();
        Context ctx = RuntimeEnvironment.getApplication();
        // The time URL already holds a query: the parameters must follow with '&'.
        HttpHelper.sendGet(ctx, params(), Urls.SERVER_TIME, handler, 2);
        assertEquals(1, JsonHelper.fromJson(JsonHelper.parseResult(ctx, await(2)), TimeResponse.class).getStatus());

        int dead;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // the request to that port fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        HttpHelper.sendGet(ctx, params(), "http://127.0.0.1:" + dead + "/x", handler, 4);
        String failure = await(4);
        assertTrue(failure, failure.startsWith("0@@@"));
        assertNull(JsonHelper.parseResult(ctx, failure));
    }
}
