/*
 * Copies the bytes at downloadUrl into the path appFolder + fileName, then posts to the UI thread
 * to close the progress dialog and show one long Toast. The copy runs on whatever thread calls
 * run; only the dialog and the Toast go through runOnUiThread. There are two outcomes: a "Map
 * saved to" message once the whole stream is written, or "Download failed" for any IOException. No
 * coin balance is read or changed.
 */
package actions;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.solvero.youtuberskin.ui.DetailMapsActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the archive at the given URL as appFolder + fileName, then closes the progress dialog on the
 * UI thread and tells the user how it went. A download spends no coins.
 */
public final class DownloadMapRunnable implements Runnable {

    private final DetailMapsActivity detailMapsActivity;
    private final String downloadUrl, fileName;
    private final ProgressDialog progressDialog;

    public DownloadMapRunnable(DetailMapsActivity detailMapsActivity, String downloadUrl, String fileName, ProgressDialog progressDialog) {
        this.detailMapsActivity = detailMapsActivity;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        String message;
        // Resources open in the order they are declared. A URL that cannot be opened, such as an
        // HTTP 404, throws before the FileOutputStream exists, so no file is created. A failure
        // during the copy keeps whatever bytes were already written.
        try (InputStream input = new BufferedInputStream(new URL(downloadUrl).openStream());
             OutputStream output = new FileOutputStream(detailMapsActivity.appFolder + fileName)) {
            // This is a 1 KiB buffer. Each read may fill only part of it, so only the first count
            // bytes are written. A read returns -1 only at the end of the stream.
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            // This line is reached only when the loop ended without an exception.
            message = "Map saved to " + detailMapsActivity.appFolder;
        } catch (IOException e) {
            message = "Download failed";
        }
        // message is assigned in two branches, so it is not effectively final. The anonymous
        // Runnable needs this final copy.
        final String result = message;
        detailMapsActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The tests wait for this dismiss before they check the Toast and the saved file.
                progressDialog.dismiss();
                Toast.makeText(detailMapsActivity, result, Toast.LENGTH_LONG).show();
            }
        });
    }
}
