/*
 * Hands out one lazily started FakeBackend. The first get() starts it and writes its port into
 * Control.testHost, and every later call returns that same instance.
 */
package support;

import com.obnovio.sdk.utils.Control;

import java.io.IOException;
import java.io.UncheckedIOException;

import server.FakeBackend;

/**
 * The backend stand-in shared by the tests: started once per classloader on a free port, with
 * Control.testHost pointed at it. Call get() before anything loads Urls (e.g. first thing in the
 * test or in @BeforeClass); the returned server's state (records, reply(), online, time) can be
 * read and set.
 */
public final class Backend {
    private static FakeBackend server;

    /**
     * synchronized, so two callers at once cannot start two servers; after the first call this is
     * only a null check and a read.
     */
    public static synchronized FakeBackend get() {
        if (server == null) {
            try {
                // Port 0 lets the system pick any free port, which port() then reports.
                server = FakeBackend.start(0);
            } catch (IOException e) {
                // If start fails, server stays null, so the next get() tries again.
                throw new UncheckedIOException(e);
            }
            // Set only after the start succeeds, because the URL needs the port the server
            // actually got.
            Control.testHost = "http://127.0.0.1:" + server.port();
        }
        return server;
    }
}
