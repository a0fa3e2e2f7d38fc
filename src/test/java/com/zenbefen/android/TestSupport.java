/*
 * Gives Robolectric tests the running application, starts a local CloudServer and points the app
 * at it, and pumps the main looper until something posted from a background thread has happened.
 * The app reads the server ports from its preferences, so startCloud has to run before any client
 * or service is created.
 */
package com.zenbefen.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.stubs.CloudServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Points the app at a cloud stand-in on this machine and waits for what background threads post.
 */
public final class TestSupport {

    public static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    public static CloudServer startCloud() throws Exception {
        // Both ports are given as 0, and the ports actually used are read back from getPort and
        // getHttpPort rather than assumed.
        CloudServer cloud = new CloudServer(0, 0).start();
        // commit, unlike apply, writes synchronously, so the ports are stored before the caller
        // goes on to build anything that reads them.
        app().getPreferences().edit()
                .putInt("server_port", cloud.getPort())
                .putInt("server_http_port", cloud.getHttpPort())
                .commit();
        return cloud;
    }

    /**
     * Runs the main looper, its clock a tenth of a second further each turn, until the condition
     * holds; fails after five seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The five-second limit is wall-clock time, while the looper's clock moves 100 ms per
        // turn, so a slow machine can run fewer looper turns before it fails.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short real sleep gives background threads time to finish work and post it before
            // the next turn of the looper.
            Thread.sleep(20);
        }
    }
}
