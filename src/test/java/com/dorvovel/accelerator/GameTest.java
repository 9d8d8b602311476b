/*
 * Robolectric tests of choosing a game and of downloading and installing games and app updates.
 * The first test picks an installed game from GameListActivity and checks that the main screen
 * shows the choice and keeps it for a new main screen. The second test taps recommended games so
 * that AccelerateService queues DownloadManager requests. It then ends those requests through the
 * shadow DownloadManager and a completion broadcast, and checks the toasts and whether an install
 * intent follows. The helpers downloads, complete and assertInstall share the one shadow
 * DownloadManager, and complete always acts on the newest request, so each call must follow the
 * startCommand that queued the download it means.
 */
package com.dorvovel.accelerator;

import static android.app.DownloadManager.STATUS_FAILED;
import static android.app.DownloadManager.STATUS_SUCCESSFUL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.activity.GameListActivity;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.service.AccelerateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/** Choosing an installed game; downloading and installing games and app updates. */
public class GameTest extends AppTestBase {

    /** FileProvider keeps its roots in a static cache, but each test has other directories. */
    @Test
    public void pickAnInstalledGameAndRestoreItOnTheNextLaunch() throws Exception {
        // Installing this game before the main screen opens makes it the only local game the list
        // shows at first, hence the count of 1 below.
        installGame("荒野行动", "com.example.hy");
        AccelerateActivity main = mainScreen();
        click(main, R.id.select_game_btn);
        // The select button starts the list for a result, and the same intent is handed back
        // further down when the result is delivered.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        GameListActivity games = launch(GameListActivity.class, request);
        RecyclerView local = games.findViewById(R.id.local_games);
        // The six supported games come from the test backend, and their icons must be the
        // backend's too.
        assertEquals(6, games.<RecyclerView>findViewById(R.id.support_games).getAdapter().getItemCount());
        assertIconsFromBackend(games.findViewById(R.id.support_games));
        assertEquals(1, local.getAdapter().getItemCount());

        // A game installed after the list opened appears only after a scan, and the scan finishes
        // asynchronously, so the test waits for the second row.
        installGame("小米枪战", "com.example.xm");
        click(games, R.id.scan_local_game);
        waitFor(() -> local.getAdapter().getItemCount() == 2);
        View row = local.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        assertTrue(games.isFinishing());
        // Robolectric does not route activity results by itself, so the list's result code and
        // intent are passed to the main screen by hand.
        shadowOf(main).receiveResult(request, shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());
        String name = text(row.findViewById(R.id.game_name));
        assertEquals(name, text(main.findViewById(R.id.select_game_title)));
        // A fresh main screen still shows the name, so the choice must be stored outside the
        // activity.
        assertEquals(name, text(mainScreen().findViewById(R.id.select_game_title)));
    }

    ShadowDownloadManager downloads() {
        return shadowOf(app.getSystemService(DownloadManager.class));
    }

    /** Ends the latest download with this status and file content; returns the activity the app started. */
    Intent complete(int status, byte[] content) throws Exception {
        // Request ids are taken as positions in request order, so with three requests the newest
        // is id 2.
        long id = downloads().getRequestCount() - 1;
        DownloadManager.Request request = downloads().getRequest(id);
        // The destination is a file URI, and its directory may not exist yet, so it is created
        // before the content is written.
        File file = new File(Uri.parse(shadowOf(request).getDestination().toString()).getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        shadowOf(request).setStatus(status);
        // The broadcast carries the id so the app can look the request up, and idling the main
        // looper runs its receiver before the started activity is read.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the app started nothing, which the failed and tampered cases rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    static void assertInstall(Intent intent) {
        // An install is recognised only by the APK MIME type on the intent.
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void downloadsInstallGamesAndCheckedUpdates() throws Exception {
        RecyclerView row = mainScreen().findViewById(R.id.recommend_game);
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        // startedService gives the intent the tap sent, and the test runs the service itself,
        // raising the start id on each command.
        Intent download = startedService("com.hehe.download");
        ServiceController<AccelerateService> service =
                Robolectric.buildService(AccelerateService.class, download).create().startCommand(0, 1);
        // The first command queues one request for the game's APK under the backend's base URL.
        assertEquals(BackendServer.baseUrl() + "files/games/huangye.apk",
                shadowOf(downloads().getRequest(0)).getUri().toString());
        // A second tap while the download is pending still toasts that the download was created,
        // but adds no request, so the count stays 1.
        service.withIntent(download).startCommand(0, 2);
        assertEquals("荒野行动已创建下载", lastToast());
        assertEquals(1, downloads().getRequestCount());

        // A failed download with empty content starts nothing and toasts the failure.
        assertNull(complete(STATUS_FAILED, new byte[0]));
        assertEquals("荒野行动下载失败", lastToast());
        // complete ends the newest request again, still id 0, this time successfully with one byte
        // of content, and that leads to an install.
        assertInstall(complete(STATUS_SUCCESSFUL, new byte[] {1}));
        // downloaded before: a tap installs it at once
        service.withIntent(download).startCommand(0, 3);
        assertInstall(shadowOf(app).getNextStartedActivity());

        // An already installed game is only reported with a toast, and no new download request is
        // made.
        installGame("穿越火线：枪战王者", "com.example.cf");
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        service.withIntent(startedService("com.hehe.download")).startCommand(0, 4);
        assertEquals("穿越火线：枪战王者已安装", lastToast());
        assertEquals(1, downloads().getRequestCount());

        // an app update installs only when the file's MD5 matches
        byte[] apk = "new version".getBytes("UTF-8");
        // The signum of 1 keeps the digest positive, so a first byte of 0x80 or more gives no
        // minus sign. %032X pads with zeros to 32 upper-case hex digits.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        Intent update = new Intent(app, AccelerateService.class).setAction("com.hehe.update")
                .putExtra("update", new UpdateResponse(app.getPackageName(), md5, BackendServer.baseUrl() + "app.apk"));
        // The update intent carries the app's own package name, the expected MD5 and the file URL.
        service.withIntent(update).startCommand(0, 5);
        assertInstall(complete(STATUS_SUCCESSFUL, apk));
        service.withIntent(update).startCommand(0, 6);
        // The second update queues a new request, and its content does not hash to md5, so no
        // install activity starts.
        assertNull(complete(STATUS_SUCCESSFUL, "tampered".getBytes("UTF-8")));
    }
}
