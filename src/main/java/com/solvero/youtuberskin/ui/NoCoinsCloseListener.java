/*
 * A click listener for the install button's no-coins "No" button; it just dismisses the dialog.
 */
package com.solvero.youtuberskin.ui;

import android.content.DialogInterface;

public final class NoCoinsCloseListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
