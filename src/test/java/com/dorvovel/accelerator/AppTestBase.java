/*
 * Shared Robolectric base for the app tests. startBackend points the local backend at
 * ServerConfig's port, puts the app's static state back as at launch and empties FileProvider's
 * static cache, which would otherwise survive from one test to the next. Helpers drive the main
 * looper and the UI (launch, follow, click, waitFor), read back what Robolectric recorded (started
 * activities and services, toasts, Picasso pictures, behaviour logs), and set up outside
 * conditions: a seeded login, an installed game, an unreachable backend, or a WeChat reply. Every
 * activity started through launch is torn down after the test.
 */
package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.net.config.ServerConfig;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.Config;
import com.dorvovel.accelerator.util.DeviceInfo;
import com.dorvovel.accelerator.wxapi.WXEntryActivity;
import com.ernzo.yxvaz.arb.std.V;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement from stubs/, at ServerConfig's address.
 * Each test starts with the backend reset, nobody logged in and the app's static state as at launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    /**
     * Controllers from launch, destroyed in order after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The port comes from the app's own base URL, so app and backend always agree on it.
        BackendServer.start(URI.create(ServerConfig.getBaseUrl()).getPort());
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Logging out clears any user an earlier test left behind.
        UserManager.getInstance().logout();
        // 1 is the idle state the accelerate tests expect at the start.
        AcceleratorApplication.accelerateState = 1;
        AcceleratorApplication.counter = 0;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> c : controllers) {
            // Pause, stop and destroy, in lifecycle order, so no activity carries into the next
            // test.
            c.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds (io threads answer in between); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 10 s, so background threads get real time to answer.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs posted main-thread work, so a condition that is already true
            // returns after one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after a false condition, so the failure reads "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause lets io threads progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The picture Picasso put into the view; Picasso batches its results on a 200 ms timer of its own thread. */
    static Bitmap picture(ImageView view) {
        waitFor(() -> {
            // Each pass moves the main looper's clock on 200 ms, so the delayed delivery to the
            // main thread can run; the outer 10 s limit still applies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.getDrawable() instanceof BitmapDrawable;
        });
        // A placeholder or empty drawable keeps the loop waiting until a BitmapDrawable arrives.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Each game row on screen shows the backend's 96 px icon. */
    static void assertIconsFromBackend(RecyclerView games) {
        // Fails outright when no rows are laid out, so an empty list cannot pass.
        assertTrue(games.getChildCount() > 0);
        for (int i = 0; i < games.getChildCount(); i++) {
            // Only the width is compared, as the mark of the backend's 96 px icon.
            assertEquals(96, picture(games.getChildAt(i).findViewById(R.id.game_icon)).getWidth());
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        // A plain intent naming just the class.
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives create, start, postCreate, resume and visible in turn.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Launches the next activity the app started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> type) {
        // Robolectric only records started activities, so the intent has to be taken and launched
        // by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        // Compares class names so a wrong target fails here with the component in the message.
        assertTrue("started " + next.getComponent(), type.getName().equals(next.getComponent().getClassName()));
        // The app's own intent is reused, so its extras and flags reach the new activity.
        return launch(type, next);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // A missing id fails with a message instead of a NullPointerException.
        assertTrue("view not found", v != null);
        v.performClick();
        // Idling afterwards runs whatever the click posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The main screen once the init reply is in. */
    protected AccelerateActivity mainScreen() {
        AccelerateActivity main = launch(AccelerateActivity.class);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recommend_game)).getAdapter() != null);
        return main;
    }

    /** The class (or else the action) of the next activity the app started. */
    String startedActivity() {
        // Takes the next recorded start off the queue, so each call sees a different one.
        Intent i = shadowOf(app).getNextStartedActivity();
        // Intents with no component, such as the overlay-permission settings intent, are
        // identified by their action.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    /** The next service intent the app started with this action (others are dropped). */
    static Intent startedService(String action) {
        Intent i;
        do {
            // Pops recorded service starts, dropping those with other actions; null once the queue
            // is empty.
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (i != null && !action.equals(i.getAction()));
        return i;
    }

    /** The behaviour log types the backend received, sorted (requests arrive in any order). */
    static String logTypes() {
        List<Integer> types = new ArrayList<>();
        for (JsonObject log : BackendServer.behaviorLogs()) {
            // Each stored log's "type" read as an int.
            types.add(log.get("type").getAsInt());
        }
        Collections.sort(types);
        // The sorted list's text, such as "[1, 1, 3]", so tests can compare against one fixed
        // string.
        return types.toString();
    }

    static String text(View v) {
        // Requires a TextView or a subclass of it; any other view throws ClassCastException.
        return ((TextView) v).getText().toString();
    }

    /** A login as the phone flow leaves it: an account at the backend for this device, saved in the app. */
    static String seedLogin() {
        User u = new User();
        // The same fixed phone number for every seeded login.
        u.phoneNumber = "13800138000";
        // The backend account is tied to this device's uuid, which DeviceInfo creates on first
        // use, so the app and the backend agree on the device.
        u.account = BackendServer.addAccount(u.phoneNumber, DeviceInfo.getUuid());
        // Saved through UserManager, so later currentUser reads see it.
        UserManager.getInstance().login(u);
        return u.account;
    }

    /** Installs a fake app with this label and a launcher activity. */
    static void installGame(String label, String pkg) {
        // The label goes in nonLocalizedLabel, so it is shown without any resource lookup.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The launcher activity is the package name plus ".Main", so "com.example.hy" gives
        // "com.example.hy.Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        // MAIN plus LAUNCHER lets the package's launch intent resolve to that activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Runs the action while the backend can't be reached. */
    static void withoutBackend(Runnable action) throws Exception {
        // Stopped for the action's duration and restarted on the same port in finally, even when
        // the action throws.
        BackendServer.stop();
        try {
            action.run();
        } finally {
            BackendServer.start(URI.create(ServerConfig.getBaseUrl()).getPort());
        }
    }

    /** Forgets the video ad that an earlier launcher in this JVM loaded. */
    static void noVideoLoaded() throws Exception {
        // A static field outlives a single test in the same JVM, so it is set back to null here.
        ReflectionHelpers.setStaticField(V.class, "listener", null);
    }

    /** Sends back what the WeChat app would, through the OpenSDK's own channel, and opens WXEntryActivity. */
    protected void weChatReplies(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle the way the OpenSDK packs them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content carries the app's own WeChat app id from Config.
        args.content = "weixin://sendresp?appid=" + Config.wechatAppId;
        args.bundle = bundle;
        args.flags = -1;
        // send has to succeed; follow then asserts that WXEntryActivity was the activity started
        // and runs it with that intent.
        assertTrue(MMessageActV2.send(app, args));
        follow(WXEntryActivity.class);
    }
}
