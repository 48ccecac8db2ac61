package com.app.motordealer;

import android.content.Intent;
import android.os.Looper;

import com.app.motordealer.ApiCall.ApiRequest;
import com.app.motordealer.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub API on its seed data, opens SplashActivity in
 * Robolectric, lets its loading chain run and prints the screen it opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port.
        StubServer server = StubServer.start(0);
        // Set before the activity is built, so its first requests go to the stub.
        ApiRequest.DOMAIN_URL = server.url();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls for up to 30 seconds, idling the main looper, since answers arrive on server
        // threads.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // For app classes the short name starts with a dot, which is removed.
        System.out.println("SplashActivity opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName().replace(".", "")));
        server.stop();
    }
}
