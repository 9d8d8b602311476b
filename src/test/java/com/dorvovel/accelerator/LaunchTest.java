/*
 * Robolectric tests of the splash launcher, of the application's start and of the push message
 * "update", against the test BackendServer. restartApp replays AcceleratorApplication.onCreate
 * after clearing its static initialized flag and the push click handler, so that what follows runs
 * as in a new process. Tests that check restored state change UserManager or the backend first and
 * then call restartApp. withoutBackend wraps the steps that must see the server unreachable.
 */
package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.activity.SpreadActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.service.AccelerateService;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.DeviceInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;


/** The launcher beyond ad switch 0 (splash ad, no backend, the application's start) and the push "update". */
public class LaunchTest extends AppTestBase {

    /** Runs the application's start as a new process would. */
    private void restartApp() {
        // The handler is cleared first, so any handler in place after onCreate is the one this
        // start installs.
        PushAgent.getInstance(app).setNotificationClickHandler(null);
        // The flag is reset so that onCreate does its start work again instead of treating the
        // application as already started.
        AcceleratorApplication.initialized = false;
        app.onCreate();
    }

    @Test
    public void adSwitchOneShowsTheSplashAdThenTheMainScreen() {
        // Ad switch 1 makes the launcher show the splash ad before the main screen.
        BackendServer.setAdSwitch(1);
        launch(SpreadActivity.class);
        // Behaviour logs reach the backend in the background, so the test waits for both before it
        // reads their types.
        waitFor(() -> BackendServer.behaviorLogs().size() >= 2);
        assertEquals(1, AcceleratorApplication.counter);
        assertEquals("[3, 4]", logTypes()); // shown, closed
        follow(AccelerateActivity.class);
        // Following to the main screen must leave no further activity start behind.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noBackendGoesOnToTheMainScreenWhichSaysNoConnection() throws Exception {
        withoutBackend(() -> {
            SpreadActivity spread = launch(SpreadActivity.class);
            // With the backend down the splash must still finish on its own rather than hang.
            waitFor(spread::isFinishing);
            AccelerateActivity main = follow(AccelerateActivity.class);
            // The main screen reports the lost connection and hides the recommended list.
            waitFor(() -> main.findViewById(R.id.no_connect).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.recommend_game).getVisibility());
        });
    }

    @Test
    public void restartRestoresTheSavedUserAndRefreshesItFromTheServer() {
        // The account is tied to this device's UUID, so the server accepts the restored session.
        String acc = BackendServer.addAccount("13800138000", DeviceInfo.getUuid());
        User user = new User();
        user.account = acc;
        user.phoneNumber = "13800138000";
        UserManager.getInstance().login(user);
        UserManager.getInstance().currentUser = null; // the process ended; the login stays saved
        // These server values change after the login was saved, so a restored user can show them
        // only through the refresh.
        BackendServer.setVip(acc, 3);
        BackendServer.setExpiredTime(acc, 4102444800000L);
        restartApp();
        User restored = UserManager.getInstance().currentUser;
        assertEquals(acc, restored.account);
        // The account comes back at once from the saved login, but vip 3 arrives only from the
        // server refresh, hence the wait.
        waitFor(() -> restored.vip == 3);
        // The refresh also writes the new expiry into the saved user, not only into the user in
        // memory.
        assertEquals(4102444800000L, UserManager.getInstance().getSavedUser().expiredTime);
    }

    @Test
    public void pushUpdateStartsTheUpdateDownload() {
        restartApp();
        UMessage message = new UMessage();
        message.custom = "update";
        message.extra.put("url", BackendServer.baseUrl() + "files/app/accelerator.apk");
        message.extra.put("md5", "0123456789abcdef0123456789abcdef");
        message.extra.put("packageName", "com.dorvovel.accelerator");
        // This drains the services the restart itself started, so the next read sees only the one
        // the push click starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the start's own services
        }
        // A click on a message whose custom field is "update" is turned by the app's handler into
        // a request to AccelerateService.
        PushAgent.getInstance(app).onNotificationClick(app, message);
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(AccelerateService.class.getName(), sent.getComponent().getClassName());
        assertEquals("com.hehe.update", sent.getAction());
        UpdateResponse update = (UpdateResponse) sent.getSerializableExtra("update");
        assertEquals(message.extra.get("url"), update.url);
        assertEquals(message.extra.get("md5"), update.md5);
        assertEquals(message.extra.get("packageName"), update.packageName);
        // Exactly one service is started for the click.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
