/*
 * Robolectric tests of the main screen's accelerate button and of the float window. Each test
 * opens AccelerateActivity through open, which installs a fake game and marks it as the last one
 * chosen. Clicks then drive the screen, and statuses reads back the accelerateStatus values the
 * screen sent to AccelerateService. Robolectric only records started services, so the float-window
 * test builds AccelerateService itself and feeds it the recorded intents with rising start ids.
 * AcceleratorApplication.accelerateState is shared static state that the tests read and set
 * directly; AppTestBase sets it back to 1 before each test.
 */
package com.dorvovel.accelerator;

import static com.dorvovel.accelerator.application.AcceleratorApplication.accelerateState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.activity.SpreadActivity;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.service.AccelerateService;
import com.dorvovel.accelerator.util.Prefs;
import com.dorvovel.accelerator.view.dialog.AlertNotEnoughTimeDialog;
import com.dorvovel.accelerator.view.floatwindow.FloatWindowView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The accelerate states, the remaining-time gate, the game launch and the float window. */
public class AccelerateTest extends AppTestBase {
    /**
     * Controller of the screen open builds; it is kept apart from AppTestBase's launched list, so
     * closeMain has to tear it down.
     */
    private ActivityController<AccelerateActivity> main;

    @After
    public void closeMain() {
        // JUnit runs this subclass @After before the base class's, so the main screen is destroyed
        // before the launched activities.
        main.pause().stop().destroy();
    }

    /** The main screen with an installed game chosen before, once the init reply is in. */
    AccelerateActivity open(Intent intent) throws Exception {
        // Package "com.example.hy" gets the launcher activity "com.example.hy.Main", which the
        // float-window test expects to see started.
        installGame("荒野行动", "com.example.hy");
        // Saved before the activity is built, so the screen finds the game already chosen when it
        // starts.
        Prefs.putString(app, "lastGamePackage", "com.example.hy");
        main = Robolectric.buildActivity(AccelerateActivity.class, intent).setup();
        // The recommend list gets its adapter only once the init reply is in, so open returns a
        // screen that is ready for clicks.
        waitFor(() -> ((RecyclerView) main.get().findViewById(R.id.recommend_game)).getAdapter() != null);
        return main.get();
    }

    /** The states sent to AccelerateService since the last call. */
    static List<Integer> statuses() {
        List<Integer> s = new ArrayList<>();
        // Pops every queued "com.hehe.accelerate" intent and drops other actions on the way, so a
        // call also empties the queue for the next check.
        for (Intent i; (i = startedService("com.hehe.accelerate")) != null; ) {
            // A missing extra reads as 0.
            s.add(i.getIntExtra("accelerateStatus", 0));
        }
        return s;
    }

    @Test
    public void counterZeroAcceleratesWithoutLogin() throws Exception {
        AccelerateActivity a = open(new Intent(app, AccelerateActivity.class));
        // A fresh screen in state 1 offers to start accelerating.
        assertEquals("一键加速", text(a.findViewById(R.id.accelerator_btn)));
        click(a, R.id.accelerator_btn);
        // Right after the click the state is 2 and the percentage is on screen.
        assertTrue(accelerateState == 2 && a.findViewById(R.id.accelerator_process_percent).isShown());
        main.pause().resume(); // the count goes on, no second one starts
        waitFor(() -> accelerateState == 3);
        long end = System.currentTimeMillis() + 5000; // after any second count of up to 100 * 49 ms
        waitFor(() -> System.currentTimeMillis() > end);
        // After the count finishes and things settle, the percentage ends at 100% and the button
        // offers to launch the game.
        assertEquals("100%", text(a.findViewById(R.id.accelerator_process_percent)));
        assertEquals("启动游戏", text(a.findViewById(R.id.accelerator_btn)));
        // Closing the acceleration returns the button to its first label.
        click(a, R.id.close_accelerate);
        assertEquals("一键加速", text(a.findViewById(R.id.accelerator_btn)));
        // statuses was not drained earlier in this test, so the list holds every accelerate intent
        // since the screen opened, in send order.
        assertEquals(Arrays.asList(1, 2, 2, 3, 1, 1), statuses());
    }

    @Test
    public void withAdsAcceleratingNeedsLoginAndTimeLeft() throws Exception {
        // Turns ads on at the backend before the launcher asks for its settings.
        BackendServer.setAdSwitch(1);
        launch(SpreadActivity.class);
        // Waits for the app's counter to reach 1 before taking the activity the launcher started.
        waitFor(() -> AcceleratorApplication.counter == 1);
        // Builds the main screen from the exact intent the launcher started, so any extras it set
        // are kept.
        AccelerateActivity a = open(shadowOf(app).getNextStartedActivity());
        click(a, R.id.accelerator_btn);
        // With ads on and nobody logged in, accelerating is refused and the login screen opens.
        assertEquals("请先登录", lastToast());
        assertTrue(startedActivity().endsWith("LoginActivity"));

        String account = seedLogin();
        // Pausing and resuming after seedLogin stands in for coming back from LoginActivity.
        main.pause().resume();
        click(a, R.id.accelerator_btn);
        // The freshly seeded account leads to the not-enough-time dialog instead of accelerating.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertNotEnoughTimeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.refuse_btn).performClick();
        // Refusing opens RechargeActivity, closes the dialog and leaves the state at 1.
        assertTrue(startedActivity().endsWith("RechargeActivity") && !dialog.isShowing() && accelerateState == 1);

        // the video ad loaded by the launcher gives an hour
        click(a, R.id.accelerator_btn);
        // Waits until the latest dialog is a new one, not the refused one still held in dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        assertEquals("观看完成，已获得1小时免费加速时间！", lastToast());
        // 3500_000 ms is 3500 s, 100 s short of an hour, so an hour granted a moment earlier still
        // passes the check.
        waitFor(() -> BackendServer.getExpiredTime(account) > System.currentTimeMillis() + 3500_000);
        // Drains earlier accelerate intents, so the check below sees only this click's.
        statuses();
        click(a, R.id.accelerator_btn);
        waitFor(() -> accelerateState == 3);
        // With time left, this click sends 2 and then 3.
        assertEquals(Arrays.asList(2, 3), statuses());
    }

    static FloatWindowView floatWindow(ShadowWindowManagerImpl wm) {
        // Picks the FloatWindowView among all windows the app added, or null when none is
        // attached.
        return (FloatWindowView) wm.getViews().stream().filter(FloatWindowView.class::isInstance).findFirst().orElse(null);
    }

    /** The float window's fps figure, 0 before its first update ("fps --"). */
    static int fps(View floatWindow) {
        String fps = text(floatWindow.findViewById(R.id.fps_value_tv));
        // "fps 52" matches and substring(4) skips "fps " to give 52; any other text gives 0.
        return fps.matches("fps \\d+") ? Integer.parseInt(fps.substring(4)) : 0;
    }

    static void drag(View v, float x) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at (10, 10); MOVE and UP both land at (x, x), with down time, event time
            // and meta state all 0.
            float at = action == MotionEvent.ACTION_DOWN ? 10 : x;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
        }
    }

    @Test
    public void stateThreeLaunchesTheGameWithTheFloatWindow() throws Exception {
        // Starts in state 3 directly, skipping the countdown, so the button launches the game.
        AcceleratorApplication.accelerateState = 3;
        // Overlay permission denied, so launching asks for it first through a dialog.
        ShadowSettings.setCanDrawOverlays(false);
        AccelerateActivity a = open(new Intent(app, AccelerateActivity.class));
        click(a, R.id.accelerator_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open_btn).performClick();
        // The overlay-settings intent has no component, so startedActivity returns its action.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, startedActivity());
        dialog.findViewById(R.id.not_open_btn).performClick();
        // Declining dismisses the dialog and goes on to launch the game.
        assertFalse(dialog.isShowing());
        // The launcher activity registered by installGame.
        assertEquals("com.example.hy.Main", startedActivity());

        // The show intent the app sent; it is kept to reopen the window later.
        Intent show = startedService("com.hehe.float.window");
        ServiceController<AccelerateService> service =
                Robolectric.buildService(AccelerateService.class, show).create().startCommand(0, 1);
        // The shadow window manager lists every view added as a window.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        FloatWindowView w = floatWindow(wm);
        waitFor(() -> fps(w) > 0);
        // While accelerating, the first shown reading lies between 40 and 60.
        assertTrue(fps(w) > 40 && fps(w) < 60);
        View icon = w.findViewById(R.id.float_icon);
        icon.performClick();
        // A tap on the icon opens the menu and hides the icon.
        assertTrue(w.findViewById(R.id.float_menu).isShown() && !icon.isShown());
        w.findViewById(R.id.enter_accelerator).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(AccelerateActivity.class.getName(), back.getComponent().getClassName());
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, which the
        // check makes sure is set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The window's own layout params, which the drag handling updates.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Say width 320: dropping at 240 moves the window to x 320, and dropping at 80 moves it to
        // x 0.
        drag(icon, width * 3 / 4);
        assertEquals(width, lp.x);
        drag(icon, width / 4);
        assertEquals(0, lp.x);

        w.findViewById(R.id.close_window).performClick();
        // The close button sends a stop intent, fed to the running service as start id 2;
        // afterwards no float window remains.
        service.withIntent(startedService("com.hehe.stop.float.window")).startCommand(0, 2);
        assertNull(floatWindow(wm));

        // stop accelerating in the menu: the main screen goes to state 1, the figures follow, the window closes
        service.withIntent(show).startCommand(0, 3);
        // A new window instance, so the views of w no longer apply.
        FloatWindowView w2 = floatWindow(wm);
        // Drains queued accelerate intents, so the one fetched below comes from the stop.
        statuses();
        w2.findViewById(R.id.stop_accelerate).performClick();
        assertEquals("一键加速", text(a.findViewById(R.id.accelerator_btn)));
        // Once stopped, the readings rise above 80.
        waitFor(() -> fps(w2) > 80);
        // The accelerate intent the stop sent, fed as start id 4, removes the window.
        service.withIntent(startedService("com.hehe.accelerate")).startCommand(0, 4);
        assertNull(floatWindow(wm));
    }
}
