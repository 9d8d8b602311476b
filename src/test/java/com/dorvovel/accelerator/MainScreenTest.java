/*
 * Robolectric tests of what AccelerateActivity does at start against the test backend. It fills
 * the recommended game list and sends behaviour logs. When the backend offers an upgrade it shows
 * AlertUpdateDialog, whose button starts AccelerateService with the update action. The test builds
 * that service from the started intent and queries DownloadManager to check that exactly one
 * download was queued under the app's label.
 */
package com.dorvovel.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvovel.accelerator.activity.AccelerateActivity;
import com.dorvovel.accelerator.backend.BackendServer;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.service.AccelerateService;
import com.dorvovel.accelerator.view.dialog.AlertUpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's recommended games, behaviour logs and update check. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void initFillsTheRecommendedGamesAndLogs() {
        AccelerateActivity main = launch(AccelerateActivity.class);
        RecyclerView row = main.findViewById(R.id.recommend_game);
        // The adapter is set and the list shown only after the backend answers, so the test waits
        // for both.
        waitFor(() -> row.getAdapter() != null && row.getVisibility() == View.VISIBLE);
        // The backend supplies four recommended games, and their icons come from the backend.
        assertEquals(4, row.getAdapter().getItemCount());
        assertIconsFromBackend(row);
        waitFor(() -> BackendServer.behaviorLogs().size() >= 2);
        // The start sends a type 1 log and then a type 4 log.
        assertEquals("[1, 4]", logTypes()); // init, banner shown
    }

    @Test
    public void anUpdateWithAUrlIsOfferedAndDownloadedUnderTheAppLabel() {
        String url = BackendServer.baseUrl() + "files/app/accelerator.apk";
        // The upgrade is set before launch, so the update check made at start finds it.
        BackendServer.setUpgrade("com.dorvovel.accelerator", "0123456789abcdef0123456789abcdef", url);
        launch(AccelerateActivity.class);
        // The dialog appears after an asynchronous check, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update_btn).performClick();
        Intent sent = startedService("com.hehe.update");
        assertEquals("com.hehe.update", sent.getAction());
        assertEquals(url, ((UpdateResponse) sent.getSerializableExtra("update")).url);

        // The started intent is not run by itself, so the test builds the service, and one start
        // command queues the download.
        AccelerateService service = Robolectric.buildService(AccelerateService.class, sent).create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query returns all downloads, and the count of 1 shows the command queued
        // exactly one.
        Cursor c = dm.query(new DownloadManager.Query());
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(app.getString(R.string.app_name), c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        assertEquals(url, c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
    }
}
