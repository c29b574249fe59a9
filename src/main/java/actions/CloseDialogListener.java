package actions;

import android.content.DialogInterface;

/**
 * Dismisses the install-success dialog when "Close" is chosen.
 */
public final class CloseDialogListener implements DialogInterface.OnClickListener {

    /**
     * Ignores which, so any button given this listener only dismisses.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
