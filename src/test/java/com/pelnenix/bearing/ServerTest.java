package com.pelnenix.bearing;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import directoryserver.DirectoryServer;

/** Runs the stand-in directory server for a test class, on the port that the app's settings name. */
public abstract class ServerTest {
    /**
     * Shared by all tests of a class: started before the first, stopped after the last.
     */
    private static DirectoryServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DirectoryServer(8421, Paths.get("stubs/events.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while requests and loaders run on their threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idling runs the callbacks posted to the main thread. The limit is 250 rounds of 20 ms,
        // about 5 seconds, before the assertion fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
