/*
 * Shows one map, picked by its position in MapData.maps, with a web preview, a banner ad and two
 * buttons that each need at least 200 coins. Download shows a spinner and hands the map URL to
 * DownloadMapRunnable on a new thread. Install, below Android 11, runs DownloadTask to stream the
 * zip to zipPath; a successful download calls unzipMaps, which starts UnzipTask to extract into
 * extractPath. On Android 11 and later, Install offers Download instead. Both tasks share the
 * progressDialog field, and only a successful extraction takes 200 coins and saves the balance
 * under "id" in the "Settings" preferences.
 */
package com.solvero.youtuberskin.ui;

import actions.CloseDialogListener;
import actions.DownloadMapRunnable;
import actions.OpenGameListener;

import ads.BannerAds;
import ads.MediationBanners;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.modsminecraft.rainbow.R;

import config.AppConfig;

import data.MapData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import util.ZipProcessor;

public class DetailMapsActivity extends AppCompatActivity {

    /**
     * Index into MapData.maps; onCreate always overwrites it from the intent extras, then the
     * saved state, then a fallback of 1.
     */
    public int position = DEFAULT_POSITION;
    public static final int DEFAULT_POSITION = 0;
    public File appFolder;
    public ProgressDialog progressDialog;
    public File worldsFolder;
    /**
     * Set in onCreate after the download listener is attached; the install path and UnzipTask read
     * them. zipPath is one fixed file, so each install overwrites the last downloaded zip.
     */
    public String downloadUrl, zipPath, extractPath;
    public WebView webView;
    public DetailMapsActivity.DownloadTask downloadTask;


    /**
     * Callers pass fileName as "/" + title + ".zip". The dialog is not dismissed here; it is
     * handed to the runnable with the activity and URL, and that runnable runs on a new plain
     * thread.
     */
    public static void startDownload(DetailMapsActivity detailMapsActivity, String DownloadUrl, String fileName) {
        ProgressDialog progressDialog = new ProgressDialog(detailMapsActivity);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        new Thread(new DownloadMapRunnable(detailMapsActivity, DownloadUrl, fileName, progressDialog)).start();
    }

    /**
     * Built on the UI thread from UnzipTask.onPostExecute after a successful extraction; Open goes
     * to OpenGameListener and Close to CloseDialogListener.
     */
    public static void showInstallSuccessDialog(DetailMapsActivity detailMapsActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(detailMapsActivity);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_baseline_add_to_home_screen_24);
        builder.setTitle("Install Success!!");
        builder.setMessage("Please open or restart your MCPE");
        builder.setPositiveButton("Open", new OpenGameListener(detailMapsActivity));
        builder.setNegativeButton("Close", new CloseDialogListener());
        builder.create().show();
    }


    /**
     * The spinner is stored in the shared field so UnzipTask.onPostExecute can dismiss it. It is
     * not cancelable, so the user waits until extraction ends.
     */
    public final void unzipMaps() throws IOException {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        UnzipTask task = new UnzipTask();
        task.execute(zipPath, extractPath);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_skin_add_map);
        // Extras win over saved state; if extras exist without "position", Bundle.getInt returns
        // 0, the first map.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            position = bd.getInt("position");
        } else if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        } else {
            position = 1;
        }

        // On API 30 and above, both folders point at Documents/<app_name>. Below that, worlds go
        // straight into Minecraft's minecraftWorlds directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            worldsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+ "/" + getString(R.string.app_name));
            appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getString(R.string.app_name));

        } else {
            worldsFolder = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/");
            appFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));

        }

        if (!worldsFolder.exists()) {
            worldsFolder.mkdirs();
        }
        if (!appFolder.exists()) {
            appFolder.mkdirs();

        }

        //Banner Ad
        RelativeLayout adContainer = findViewById(R.id.layAds);
        // The configured network string picks the banner call, and each call also gets the backup
        // network and id. A value matching no case shows no banner.
        switch (AppConfig.adNetwork) {
            case "ADMOB":
                MediationBanners.showAdmobBanner(this, adContainer, AppConfig.backupAdNetwork, AppConfig.mediationBannerId, AppConfig.backupBannerId, AppConfig.admobExtra1, AppConfig.admobExtra2, AppConfig.admobExtra3, AppConfig.admobExtra4, AppConfig.admobExtra5);
                break;
            case "GOOGLE-ADS":
                BannerAds.showGoogleAdsBanner(this, adContainer, AppConfig.backupAdNetwork, AppConfig.bannerId, AppConfig.backupBannerId);
                break;
            case "FACEBOOK":
                BannerAds.showFacebookBanner(this, adContainer, AppConfig.backupAdNetwork, AppConfig.bannerId, AppConfig.backupBannerId);
                break;
            case "APPLOVIN-M":
                MediationBanners.showApplovinMBanner(this, adContainer, AppConfig.backupAdNetwork, AppConfig.mediationBannerId, AppConfig.backupBannerId);
                break;
            case "APPLOVIN-D":
                BannerAds.showApplovinDBanner(this, adContainer, AppConfig.backupAdNetwork, AppConfig.bannerId, AppConfig.backupBannerId);
                break;
            case "STARTAPP":
                BannerAds.showStartAppBanner(this, adContainer, AppConfig.backupAdNetwork, AppConfig.backupBannerId);
                break;
            case "IRON":
                BannerAds.showIronBanner(this, adContainer, AppConfig.backupAdNetwork, AppConfig.bannerId, AppConfig.backupBannerId);
                break;
        }


        ((Button) findViewById(R.id.tb_download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The coins are only checked here, not spent. They are deducted only after a
                // successful install in UnzipTask.onPostExecute.
                if (AppConfig.coins >= 200) {
                    // For a map titled "Castle" the file name becomes "/Castle.zip".
                    startDownload(DetailMapsActivity.this, MapData.maps.get(position).downloadUrl, "/" + MapData.maps.get(position).title + ".zip");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailMapsActivity.this);
                    builder.setCancelable(true);
                    builder.setIcon(R.drawable.ic_baseline_local_activity_24);
                    builder.setTitle("No coins");
                    String pesan = getString(R.string.enough_coins);
                    builder.setMessage(pesan);
                    builder.setPositiveButton("Get Coins", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // Closes both the list screen held in ListMapActivity.instance and
                            // this screen.
                            ListMapActivity.instance.finish();
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", new DialogDismissListener());
                    builder.create().show();
                }
            }
        });

        this.downloadUrl = MapData.maps.get(this.position).downloadUrl;
        this.zipPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
        // Each map extracts into its own world folder named after its title, for example
        // .../minecraftWorlds/Castle/.
        this.extractPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/" + MapData.maps.get(this.position).title + "/";

        // Made up front so the install listener can check its status before the first run.
        this.downloadTask = new DownloadTask();


        ((Button) findViewById(R.id.tb_install)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (AppConfig.coins >= 200) {

                    // Android 11 and later cannot write into the MCPE folder, so the Download
                    // button sends the user through startDownload instead.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DetailMapsActivity.this);
                        builder.setCancelable(true);
                        builder.setIcon(R.drawable.ic_baseline_add_alert_24);
                        builder.setTitle("Failed Install");
                        String pesan = "Cant Install Maps to folder MCPE for Android 11 or higher, please select Download";
                        builder.setMessage(pesan);
                        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                startDownload(DetailMapsActivity.this, MapData.maps.get(position).downloadUrl, "/" + MapData.maps.get(position).title + ".zip");
                            }
                        });
                        builder.setNegativeButton("Close", new InstallCloseListener());
                        builder.create().show();

                    } else {
                        // An AsyncTask can only run once, so every install needs a fresh task
                        if (downloadTask.getStatus() != AsyncTask.Status.PENDING) {
                            downloadTask = new DownloadTask();
                        }
                        // Uses the downloadUrl captured in onCreate, not a fresh lookup of the
                        // current position.
                        downloadTask.execute(downloadUrl);
                    }


                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailMapsActivity.this);
                    builder.setCancelable(true);
                    builder.setIcon(R.drawable.ic_baseline_local_activity_24);
                    builder.setTitle("No coins");
                    String pesan = getString(R.string.enough_coins);
                    builder.setMessage(pesan);
                    builder.setPositiveButton("Get Coins", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // Same behaviour as the download button's no-coins dialog: closes the
                            // list screen and this one.
                            ListMapActivity.instance.finish();
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", new NoCoinsCloseListener());
                    builder.create().show();
                }
            }
        });

        ((TextView) findViewById(R.id.txt_judul)).setText(MapData.maps.get(this.position).title);

        webView = (WebView) findViewById(R.id.webview);
        // Enable ZoomControls
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Show the map's preview page
        webView.loadUrl(MapData.maps.get(this.position).previewUrl);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreation that arrives without intent extras restore the same map.
        outState.putInt("position", this.position);

    }

    /**
     * Public and takes a View, which matches a layout android:onClick handler; it just closes the
     * screen.
     */
    public void keluar(View v) {
        finish();
    }

    /**
     * Reports its result through status ("true" or "false"), set on the background thread and read
     * in onPostExecute; the String it returns is always null.
     */
    public final class DownloadTask extends AsyncTask<String, String, String> {
        public String status = "";

        public DownloadTask() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog with a horizontal, non-cancelable bar that
            // onProgressUpdate fills as a percentage.
            DetailMapsActivity.this.progressDialog = new ProgressDialog(DetailMapsActivity.this);
            DetailMapsActivity.this.progressDialog.setMessage("Downloading...");
            DetailMapsActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            DetailMapsActivity.this.progressDialog.setCancelable(false);
            DetailMapsActivity.this.progressDialog.show();
        }

        @Override
        public final String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Used as the denominator for the percentage: with 2048 bytes, after the first
                // 1024 bytes total is 1024 and 100*1024/2048 publishes "50". The multiplication
                // uses a long, so large files do not overflow an int.
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(DetailMapsActivity.this.zipPath);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count != -1) {
                        total += count;
                        publishProgress("" + ((int) ((100 * total) / fileLength)));
                        output.write(data, 0, count);
                    } else {
                        output.close();
                        input.close();
                        this.status = "true";
                        return null;
                    }
                }
            } catch (Exception e) {
                this.status = "false";
                return null;
            }
        }

        @Override
        public final void onProgressUpdate(String... strings) {
            Log.d("ANDRO_ASYNC", strings[0]);
            // The published percentage string is parsed back to an int for the dialog.
            DetailMapsActivity.this.progressDialog.setProgress(Integer.parseInt(strings[0]));

        }

        @Override
        public final void onPostExecute(String s) {
            DetailMapsActivity.this.progressDialog.dismiss();
            // The unzip starts only after a successful download. The success dialog and the coin
            // deduction wait for it in UnzipTask.onPostExecute.
            if (this.status.equalsIgnoreCase("true")) {
                try {
                    DetailMapsActivity.this.unzipMaps();

                } catch (IOException e) {
                    // A failure here is only logged; no toast is shown.
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(DetailMapsActivity.this, "Download failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Takes the zip path as params[0] and the target directory as params[1]. It returns true only
     * if every entry extracts and ZipProcessor.process finishes without throwing.
     */
    public final class UnzipTask extends AsyncTask<String, Void, Boolean> {

        /**
         * A directory that already exists passes. Otherwise mkdirs is tried, and a failure throws
         * RuntimeException, which doInBackground catches and reports as false.
         */
        public final void ensureDirectory(File dir) {
            if (dir.exists()) {
                // all good
            } else if (!dir.mkdirs()) {
                throw new RuntimeException("Can not create dir " + dir);
            }
        }

        /**
         * Canonical paths resolve ".." and symlinks before the comparison. With target /w and
         * entry "../x", the path becomes /x and is rejected. Adding the separator stops a sibling
         * such as /w2 from passing as inside /w.
         */
        private File resolveEntry(String targetDirectory, ZipEntry entry) throws IOException {
            String basePath = new File(targetDirectory).getCanonicalPath();
            File target = new File(targetDirectory, entry.getName());
            String targetPath = target.getCanonicalPath();
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            return target;
        }

        /**
         * Directory entries only create folders. File entries get their parent created, then their
         * bytes are copied in 1024-byte chunks.
         */
        public final void extractEntry(ZipFile zipFile, ZipEntry entry, String targetDirectory) throws IOException {
            if (entry.isDirectory()) {
                ensureDirectory(resolveEntry(targetDirectory, entry));
            } else {
                BufferedInputStream is = null;
                BufferedOutputStream os = null;
                File targetFile = null;

                targetFile = resolveEntry(targetDirectory, entry);

                // Archives may list a file before its folder's own entry, or leave that folder
                // out, so parents are created as needed.
                if (!targetFile.getParentFile().exists()) {
                    ensureDirectory(targetFile.getParentFile());
                }

                is = new BufferedInputStream(zipFile.getInputStream(entry));
                os = new BufferedOutputStream(new FileOutputStream(targetFile));

                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                os.close();
                is.close();
            }
        }

        @Override
        public final Boolean doInBackground(String... params) {
            String zipPath = params[0];
            String directoryPath = params[1];
            File zipFile = new File(zipPath);

            // Try-with-resources closes the archive. The first failing entry stops the loop and
            // returns false, and any files already written stay on disk.
            try (ZipFile zip = new ZipFile(zipFile)) {
                for (final Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    extractEntry(zip, entry, directoryPath);
                }
                // Runs after all entries are written, over the activity's zip and extract paths;
                // if it throws, the install also counts as failed.
                new ZipProcessor(DetailMapsActivity.this.zipPath, extractPath, 2).process();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            // Dismisses the dialog whether or not extraction succeeded.
            progressDialog.dismiss();
            if (result) {
                showInstallSuccessDialog(DetailMapsActivity.this);
                // Installing a map costs 200 coins
                AppConfig.coins -= 200;

                // Saves the reduced balance so it persists; the key is "id" in the private
                // "Settings" preferences.
                SharedPreferences.Editor editor = DetailMapsActivity.this.getSharedPreferences("Settings", MODE_PRIVATE).edit();
                editor.putInt("id", AppConfig.coins);
                editor.apply();
                // The app name is appended with no space before it.
                Toast.makeText(DetailMapsActivity.this, "Save Success to Folder" + getString(R.string.app_name), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(DetailMapsActivity.this, "Install Failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
