package actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.solvero.youtuberskin.ui.DetailMapsActivity;

/**
 * Starts the game from the install-success dialog, so that it loads the installed map. Without
 * the game on the device, a Toast says so.
 */
public final class OpenGameListener implements DialogInterface.OnClickListener {

    /**
     * The package whose launch intent is looked up; the tests register their fake game under it.
     */
    public static final String GAME_PACKAGE = "com.mojang.minecraftpe";

    private final DetailMapsActivity detailMapsActivity;

    public OpenGameListener(DetailMapsActivity detailMapsActivity) {
        this.detailMapsActivity = detailMapsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Null when the package is missing or has no launchable activity, which leads to the
        // Toast.
        Intent intent = detailMapsActivity.getPackageManager().getLaunchIntentForPackage(GAME_PACKAGE);
        if (intent != null) {
            detailMapsActivity.startActivity(intent);
        } else {
            Toast.makeText(detailMapsActivity, "MCPE is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
