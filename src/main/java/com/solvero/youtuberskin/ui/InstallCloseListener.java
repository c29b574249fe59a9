/*
 * A click listener for the Android 11 failed-install dialog's Close button; it just dismisses the
 * dialog.
 */
package com.solvero.youtuberskin.ui;

import android.content.DialogInterface;

public final class InstallCloseListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
