/*
 * Dialog button handler that dismisses the dialog and opens RealNameActivity from the SDK's host
 * activity, which keeps running underneath.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.melredor.RealNameActivity;

final class RealNameDialogListener implements DialogInterface.OnClickListener {
    RealNameDialogListener(MLSDK parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent i = new Intent(parent.activity, RealNameActivity.class);
        parent.activity.startActivity(i);
    }

    final MLSDK parent;
}
