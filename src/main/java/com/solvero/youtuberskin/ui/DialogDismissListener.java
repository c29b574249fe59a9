/*
 * A click listener that just dismisses its dialog; it is the download button's no-coins "No"
 * button.
 */
package com.solvero.youtuberskin.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
