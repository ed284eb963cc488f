/*
 * Base for tests that talk to the stub server. The server address is fixed before any test runs,
 * each test gets a server started and stopped around it, and await lets a test wait for
 * asynchronous replies.
 */
package com.syridex.keep;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.syridex.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test in landscape against a fresh stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class StubServerTest {
    static {
        // The static block sets the property once, JVM-wide, before any test method runs. Its port
        // must match the 18080 that startServer binds.
        System.setProperty("keep.server", "http://127.0.0.1:18080/");
    }

    protected HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(18080);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing the port for the next test's server.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, as replies come from other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds. The sleep lets reply threads run, and idleFor runs what they
        // posted to the main thread and moves the clock on. After about 10 s of real time at most,
        // the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        assertTrue(condition.getAsBoolean());
    }
}
