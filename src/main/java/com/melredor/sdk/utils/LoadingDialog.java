/*
 * Builds a non-cancelable progress dialog without showing it, so the caller must show and later
 * dismiss it.
 */
package com.melredor.sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }
}
