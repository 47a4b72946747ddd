/*
 * Dialog button handler that dismisses the dialog and passes MLSDK's updateUrl to its updater's
 * GoUpdatePackage.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class UpdateDialogListener implements DialogInterface.OnClickListener {
    UpdateDialogListener(MLSDK parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.updater.GoUpdatePackage(parent.updateUrl);
    }

    final MLSDK parent;
}
