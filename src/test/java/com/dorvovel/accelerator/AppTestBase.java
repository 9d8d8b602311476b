package com.dorvovel.accelerator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.net.config.ServerConfig;
import com.dorvovel.accelerator.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement from stubs/, at ServerConfig's address.
 * Each test starts with the backend reset, nobody logged in and the app's static state as at launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        BackendServer.start(URI.create(ServerConfig.getBaseUrl()).getPort());
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().logout();
        AcceleratorApplication.accelerateState = 1;
        AcceleratorApplication.counter = 0;
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds (io threads answer in between); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Launches the next activity the app started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), type.getName().equals(next.getComponent().getClassName()));
        return launch(type, next);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("view not found", v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
