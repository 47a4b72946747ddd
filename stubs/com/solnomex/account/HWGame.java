package com.solnomex.account;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the SolnoMex account SDK (a sign-in service): signs the device in with its Android id
 * as uid and a fresh random token; fails with a code when init was not called.
 */
public class HWGame {
    private static boolean inited;
    private static String sessionToken;

    public static void init(Context context, String webClientId, String billingKey, String productIds, HWOnLoginListener listener) {
        inited = true;
    }

    public static void Login(Context context, HWOnLoginListener listener) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (!inited) {
            result.put("code", "-1");
            listener.onFailure(result);
            return;
        }
        sessionToken = UUID.randomUUID().toString();
        result.put("uid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        result.put("token", sessionToken);
        listener.onSuccess(result);
    }

    public static void logout(Context context, String loginType, HWOnLoginListener listener) {
        sessionToken = null;
    }

    public static String getSessionToken() {
        return sessionToken;
    }
}
