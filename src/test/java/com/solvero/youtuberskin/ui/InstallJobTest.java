/*
 * Tests of the Install button, switching SDK_INT with reflection. Forced to Android 10, a served
 * archive is unzipped into worldsFolder/"Test Map": 200 of 250 coins are spent and the 50 left is
 * saved. An archive that is not a zip gives no success dialog and spends nothing. An entry named
 * "../outside.txt" is not written. The success dialog starts the game only when a launcher
 * activity for its package exists. With SDK_INT untouched, Install shows "Failed Install", and its
 * positive button runs the free download instead.
 */
package com.solvero.youtuberskin.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import actions.OpenGameListener;

import com.modsminecraft.rainbow.R;

import config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Install button: the unzip into the worlds folder up to Android 10, the download offer after. */
public class InstallJobTest extends MapJobTest {

    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Builds a zip in memory. A name ending in "/" becomes a directory entry with no data; every
     * other name gets the same content. For example, {"db/", "db/level.dat"} gives one folder and
     * one file.
     */
    private static byte[] zip(String[] names, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write(content);
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Installs the served archive on Android 10 and waits until the install tells its result. */
    private DetailMapsActivity installOnAndroid10(byte[] archive) throws Exception {
        // Q is Android 10, which makes Install take the unzip path. The test that leaves SDK_INT
        // alone gets the download offer instead.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        served.put("/world.zip", archive);
        // 250 coins clears the 200 an install costs, so success leaves 50.
        DetailMapsActivity activity = openFirstMap("/world.zip", 250);
        activity.findViewById(R.id.tb_install).performClick();
        // The horizontal style shows a progress bar rather than the spinner used for downloads.
        assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(activity.progressDialog).getProgressStyle());
        // Any Toast text will do. The wait ends only once a Toast exists and the dialog is closed,
        // whether the unzip worked or failed.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void installOnAndroid10UnzipsIntoWorldsFolderAndSpendsCoins() throws Exception {
        // The directory entry comes before its file, and level.dat must come out inside db/.
        DetailMapsActivity activity = installOnAndroid10(zip(new String[] {"db/", "db/level.dat"}, "level data".getBytes("UTF-8")));

        assertEquals("Install Success!!", latestDialogTitle());
        assertArrayEquals("level data".getBytes("UTF-8"), Files.readAllBytes(new File(activity.extractPath, "db/level.dat").toPath()));
        // extractPath is the map title's folder under worldsFolder.
        assertEquals(new File(activity.worldsFolder, "Test Map"), new File(activity.extractPath));
        // 250 minus 200 gives 50. The same value is stored under "id" in "Settings", where
        // ListMapActivity reads the balance.
        assertEquals(50, AppConfig.coins);
        assertEquals(50, activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("id", -1));
    }

    @Test
    public void failedUnzipShowsNoSuccessAndKeepsTheCoins() throws Exception {
        // Opening this as a zip fails. Reading -1 back means the balance key was never written.
        DetailMapsActivity activity = installOnAndroid10("not a zip".getBytes("UTF-8"));

        assertNull(latestDialogTitle());
        assertEquals(250, AppConfig.coins);
        assertEquals(-1, activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("id", -1));
    }

    @Test
    public void entryLeavingTheWorldFolderIsNotWritten() throws Exception {
        // Written as-is under worldsFolder/"Test Map", this name would resolve to
        // worldsFolder/outside.txt.
        DetailMapsActivity activity = installOnAndroid10(zip(new String[] {"../outside.txt"}, "level data".getBytes("UTF-8")));

        assertFalse(new File(activity.worldsFolder, "outside.txt").exists());
    }

    @Test
    public void extractEntryCopiesTheFileBytes() throws Exception {
        // No served archive is needed here, and the balance does not matter. The archive is
        // written by hand and one entry is extracted directly.
        DetailMapsActivity activity = openFirstMap("/world.zip", 0);
        File archive = new File(activity.appFolder, "world.zip");
        Files.write(archive.toPath(), zip(new String[] {"level.dat"}, "level data".getBytes("UTF-8")));
        try (ZipFile zipFile = new ZipFile(archive)) {
            // Creates the inner task from this activity and calls extractEntry without running the
            // whole task.
            activity.new UnzipTask().extractEntry(zipFile, zipFile.getEntry("level.dat"), activity.extractPath);
        }
        assertArrayEquals("level data".getBytes("UTF-8"), Files.readAllBytes(new File(activity.extractPath, "level.dat").toPath()));
    }

    @Test
    public void openStartsTheGameOrSaysItIsMissing() {
        DetailMapsActivity activity = openFirstMap("/world.zip", 250);
        // The dialog is shown directly. With no game package registered, the positive button gives
        // the Toast.
        DetailMapsActivity.showInstallSuccessDialog(activity);
        clickLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("MCPE is not installed", ShadowToast.getTextOfLatestToast());

        ComponentName game = new ComponentName(OpenGameListener.GAME_PACKAGE, OpenGameListener.GAME_PACKAGE + ".MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // getLaunchIntentForPackage returns an intent only when an activity of the package has a
        // MAIN/LAUNCHER filter.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        DetailMapsActivity.showInstallSuccessDialog(activity);
        clickLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void installOnAndroid11OffersTheDownload() throws Exception {
        // These bytes are never unzipped; they only make the download succeed.
        served.put("/world.zip", new byte[] {1, 2, 3});
        DetailMapsActivity activity = openFirstMap("/world.zip", 200);

        activity.findViewById(R.id.tb_install).performClick();
        assertEquals("Failed Install", latestDialogTitle());
        clickLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        waitUntil(() -> !loading.isShowing());
        // The download after "Failed Install" leaves the 200 coins untouched.
        assertEquals(200, AppConfig.coins);
    }
}
