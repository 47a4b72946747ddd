/*
 * Central singleton that the game initialises with its activity. init loads the developer
 * properties from assets, counts launches, creates the user plugin and starts an InitTask, whose
 * JSON answer reaches postInit and chooses a dialog or a handler message. Login, verification and
 * logout results pass through it to the game's listener, and the latest successful token is kept
 * for later calls. Its lifecycle methods fan each event out to every registered adapter. init must
 * run before anything that reads activity, sdkParams or the handler.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melredor.MelreDorUser;
import com.melredor.sdk.verify.MelreDorToken;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * SDK核心：保存上下文、参数与回调，并把Activity生命周期分发给各插件
 */
public class MLSDK {
    private static MLSDK instance;

    public Activity activity;
    /**
     * Launch count including the current one, stored in the mlsdk preferences; the first launch
     * gives 1.
     */
    public int visits;
    public long initTime;
    public MLUpdater updater;
    /**
     * Set only for init state 2, before the update dialog is shown, so that dialog's listener can
     * read it.
     */
    public String updateUrl;
    public Dialog loadingDialog;

    private Handler mainThreadHandler;
    private MLSDKParams sdkParams;
    private MelreDorListener listener;
    private MelreDorToken tokenData;
    /**
     * Kept in registration order; an adapter added twice receives every event twice.
     */
    private final List<MLActivityCallbackAdapter> activityCallbacks = new ArrayList<MLActivityCallbackAdapter>();

    private MLSDK() {

    }

    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.mainThreadHandler = new MLSDKMessageHandler(this);
        this.updater = new MLUpdater(activity);

        // If the asset is missing or unreadable the error is printed and the empty Properties is
        // used, so every sdkParams lookup returns null.
        Properties props = new Properties();
        try {
            InputStream in = activity.getAssets().open("ml_developer_config.properties");
            props.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sdkParams = new MLSDKParams(props);

        //启动次数
        SharedPreferences prefs = activity.getSharedPreferences("mlsdk", Context.MODE_PRIVATE);
        // Example: a stored 4 gives visits 5, which apply writes back asynchronously.
        this.visits = prefs.getInt("visits", 0) + 1;
        prefs.edit().putInt("visits", visits).apply();

        // Must follow the activity assignment, because MelreDorUser.init builds its plugin from
        // MLSDK.getInstance().activity.
        MelreDorUser.getInstance().init();
        new InitTask(this).execute();
    }

    /**
     * Expects the init response body. State 1 does nothing, states 2 to 4 show a blocking
     * one-button dialog with the server's msg, any other state sends message 30 carrying msg to
     * the handler, and text that is not JSON or lacks a state sends empty message 32.
     */
    public void postInit(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int state = json.getInt("state");
            String msg = json.optString("msg");
            switch (state) {
                case 1:
                    break;
                case 2:
                    updateUrl = json.optString("url");
                    showDialog(msg, new UpdateDialogListener(this));
                    break;
                case 3:
                    showDialog(msg, new RealNameDialogListener(this));
                    break;
                case 4:
                    showDialog(msg, new SignUpDialogListener(this));
                    break;
                default:
                    mainThreadHandler.obtainMessage(30, msg).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mainThreadHandler.sendEmptyMessage(32);
        }
    }

    /**
     * Not cancelable and with only a positive button, so the given listener is the only way the
     * dialog ends.
     */
    private void showDialog(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public void customDialog(String msg) {
        showDialog(msg, new ExitDialogListener(this));
    }

    public void customDialog() {
        customDialog("網絡連接失敗，請檢查網絡後重新進入遊戲");
    }

    /**
     * Returns empty text when the device reports no ID or the lookup throws, for example without
     * phone-state permission.
     */
    public String getImei(Activity activity) {
        try {
            String imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The library call blocks and throws when made on the main thread; any failure returns empty
     * text.
     */
    public String getAdvertisingID(Activity activity) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setSDKListener(MelreDorListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(MLActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    /**
     * setSDKListener must have run before any of these listener callbacks, or they throw
     * NullPointerException.
     */
    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLoginResult(Map result) {
        listener.onLoginResult(result);
        // The listener receives the raw channel result first, then the same map is handed to a
        // VerifyTask.
        new VerifyTask(this).execute(new Map[]{result});
    }

    public void onAuthResult(MelreDorToken token) {
        // A failed token leaves any earlier successful token in place; only onLogout clears it.
        if (token.isSuc()) {
            tokenData = token;
        }
        listener.onAuthResult(token);
    }

    public void onLogout() {
        tokenData = null;
        listener.onLogout();
    }

    public MelreDorToken getUToken() {
        return tokenData;
    }

    public MLSDKParams getSDKParams() {
        return sdkParams;
    }

    public String getMainURL() {
        return sdkParams.getString("ML_SERVER_URL");
    }

    public String getAppKey() {
        return sdkParams.getString("ML_APPKEY");
    }

    /**
     * Throws NumberFormatException if ML_CHANNEL is absent or not a whole number.
     */
    public int getCurrChannel() {
        return Integer.parseInt(sdkParams.getString("ML_CHANNEL"));
    }

    public String getCurrChannelBid() {
        return sdkParams.getString("ML_CHANNEL_BID");
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Requires init to have set activity.
     */
    public void runOnMainThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public void onCreate() {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onCreate();
    }

    public void onStart() {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onStart();
    }

    public void onResume() {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onResume();
    }

    public void onPause() {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onPause();
    }

    public void onStop() {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onStop();
    }

    public void onDestroy() {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onDestroy();
    }

    public void onRestart() {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onRestart();
    }

    public void onNewIntent(Intent intent) {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (MLActivityCallbackAdapter callback : activityCallbacks) callback.onActivityResult(requestCode, resultCode, data);
    }
}
