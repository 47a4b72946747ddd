/*
 * Lazily created singleton whose pay copies MLPayParams.extension into orderID and then passes the
 * same params object to SolnoMexSDK.pay.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.SolnoMexSDK;

/**
 * 支付接口，转交给渠道SDK
 */
public class MelreDorPay {
    private static MelreDorPay instance;

    private MelreDorPay() {

    }

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    public void pay(Activity context, MLPayParams data) {
        //游戏订单号作为支付订单号
        data.setOrderID(data.getExtension());
        // The params object is changed in place, so the caller's object keeps the new order ID
        // after this call.
        SolnoMexSDK.getInstance().pay(data);
    }
}
