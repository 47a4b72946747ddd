/*
 * Dialog button handler that dismisses the dialog and opens SignUpActivity from the SDK's host
 * activity, which keeps running underneath.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.solnomex.account.SignUpActivity;

final class SignUpDialogListener implements DialogInterface.OnClickListener {
    SignUpDialogListener(MLSDK parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent i = new Intent(parent.activity, SignUpActivity.class);
        parent.activity.startActivity(i);
    }

    final MLSDK parent;
}
