package com.quanorio.ngaplut;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.FloodServer;
import stubserver.GoogleServer;

/**
 * Test helper for the app's tests: the stand-in servers on the ports that pom.xml's settings name,
 * the start from the launcher intent as Android gives it (SplashActivity, then the MainActivity it
 * opens), and waiting for work that comes back on the main looper.
 */
public final class AppLaunch {
    public final FloodServer flood;
    public final GoogleServer google;

    /** Starts both servers on the ports of the settings that the tests run with; stop() ends them. */
    public AppLaunch() throws Exception {
        flood = FloodServer.start(URI.create(System.getProperty("flood.api.url")).getPort());
        google = GoogleServer.start(URI.create(System.getProperty("google.maps.api.url")).getPort());
    }

    /**
     * Stops both servers once the app's answers have stopped coming back for 0.5 s (5 s at most),
     * so that no request of this test lands in the next one's servers and preferences.
     */
    public void stop() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long now = System.currentTimeMillis(), quietSince = now, deadline = now + 5000;
        try {
            while (now - quietSince < 500 && now < deadline) {
                if (!looper.isIdle()) quietSince = now;
                looper.idle();
                Thread.sleep(10);
                now = System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            flood.stop();
            google.stop();
        }
    }

    /** The launcher intent, with the extras a tray notification adds (or none). */
    public static Intent launcherIntent(Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Starts SplashActivity from the launcher and returns the MainActivity it opens, resumed. */
    public static ActivityController<MainActivity> launch(Bundle extras) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent(extras)).setup().get();
        Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /**
     * Runs the main looper in 10 ms steps until the condition gives a value other than null or
     * false, for at most 60 s of real time; the value is returned.
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out waiting");
    }
}
