/*
 * Tests of the Download button on the first map, which is opened from the list and points at
 * MapJobTest's local server. With 200 coins the served bytes land unchanged in appFolder as "Test
 * Map.zip" and the balance stays 200. A missing path closes the loading dialog with "Download
 * failed" and leaves no file. With 199 coins a "No coins" dialog appears. Its negative button only
 * closes it, while its positive button finishes both this screen and the list.
 */
package com.solvero.youtuberskin.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import com.modsminecraft.rainbow.R;

import config.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Download button and the no-coins dialogs. */
public class DownloadJobTest extends MapJobTest {

    @Test
    public void downloadSavesTheArchiveInTheAppFolderWithoutSpendingCoins() throws Exception {
        byte[] archive = "test archive bytes".getBytes("UTF-8");
        served.put("/map.zip", archive);
        // 200 coins passes. The 199-coin test below shows one coin fewer is refused.
        DetailMapsActivity activity = openFirstMap("/map.zip", 200);

        activity.findViewById(R.id.tb_download).performClick();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        // The copy happens in the background. Idling the main looper lets the posted dismiss run.
        waitUntil(() -> !loading.isShowing());

        // The saved name is the map title followed by ".zip".
        assertArrayEquals(archive, Files.readAllBytes(new File(activity.appFolder, "Test Map.zip").toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Map saved"));
        assertEquals(200, AppConfig.coins);
    }

    @Test
    public void failedDownloadClosesTheDialogAndSaysSo() throws Exception {
        // Nothing is put in served for this path, so the server answers 404.
        DetailMapsActivity activity = openFirstMap("/missing.zip", 200);

        activity.findViewById(R.id.tb_download).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());

        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.appFolder, "Test Map.zip").exists());
    }

    @Test
    public void withoutCoinsDownloadAsksForCoins() {
        DetailMapsActivity activity = openFirstMap("/map.zip", 199);

        activity.findViewById(R.id.tb_download).performClick();
        assertEquals("No coins", latestDialogTitle());
        clickLatestDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // latestDialogTitle gives null once the dialog is no longer showing.
        assertEquals(null, latestDialogTitle());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tb_download).performClick();
        clickLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
        // instance is the ListMapActivity that openFirstMap built to reach this screen.
        assertTrue(ListMapActivity.instance.isFinishing());
        assertTrue(activity.isFinishing());
    }
}
