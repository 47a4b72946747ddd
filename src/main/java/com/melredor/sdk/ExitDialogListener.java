/*
 * Dialog button handler that closes the dialog, finishes the SDK's host activity and then ends the
 * whole process with exit code 0.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    ExitDialogListener(MLSDK parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.activity.finish();
        System.exit(0);
    }

    final MLSDK parent;
}
