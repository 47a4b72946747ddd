/*
 * Shows the login verification loading dialog for VerifyTask and stores it in MLSDK.loadingDialog,
 * where VerifyTask.onPostExecute dismisses it.
 */
package com.melredor.sdk;

import android.content.res.Resources;
import android.util.Log;

import com.melredor.sdk.utils.LoadingDialog;
import com.melredor.sdk.utils.ResourceHelper;

import java.util.Locale;

final class VerifyDialogRunnable implements Runnable {
    VerifyDialogRunnable(VerifyTask parent) {
        this.parent = parent;
    }

    public final void run() {
        String msg = "登陆验证中";

        try {
            msg = parent.parent.activity.getResources().getString(ResourceHelper.getIdentifier(this.parent.parent.activity, "R.string.ml_login_verify"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();

            Locale l = parent.parent.activity.getResources().getConfiguration().locale;
            String language = l.getLanguage();
            Log.e("MLSDK", "language :" + language);
            if (language.endsWith("en")) {
                msg = "login_verify";
            } else {
                msg = "登陆验证中";
            }
        }
        // The dialog is built on MLSDK's context rather than the activity above, and is shown only
        // when creation returns non-null.
        parent.parent.loadingDialog = LoadingDialog.createLoadingDialog(MLSDK.getInstance().getContext(), msg);
        if (parent.parent.loadingDialog != null)
            parent.parent.loadingDialog.show();
    }

    final VerifyTask parent;
}
