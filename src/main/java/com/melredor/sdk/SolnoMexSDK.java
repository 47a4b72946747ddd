/*
 * Process-wide bridge between MLSDK, the HWGame account SDK and the SolnomexGooglePaySDK billing
 * SDK. Initialization reads the Google client ID, billing key and comma-separated product IDs from
 * MLSDKParams, registers an activity callback that forwards results and destruction to the billing
 * SDK, initializes both SDKs and reports code 1 through MLSDK.onResult. login, pay and logout then
 * report their outcomes as numeric codes through MLSDK.onResult, and login also passes its raw
 * result map to onLoginResult. initSDK has to run first, because login uses the stored activity
 * and pay uses the billing SDK it initializes.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solnomex.account.HWGame;
import com.solnomex.account.HWOnLoginListener;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SolnoMexSDK {

    enum SDKState {
        StateDefault,
        StateIniting,//初始化中
        StateInited,//初始化成功
        StateLogin,//登陆中
        StateLogined,//已经登陆
    }

    /**
     * Created lazily by getInstance on first call and never reset, so the stored activity and
     * login type last for the process lifetime.
     */
    private static SolnoMexSDK instance;
    private Activity context;
    private String mGoogleWebClientId = null;
    private String mGoogleBillPubKey = null;
    private String mProductIdStr = null;
    /**
     * Set by a successful login from its haiwai value, defaulting to solnomex; logout does nothing
     * while it is null and does not clear it afterwards.
     */
    private String mLoginType = null;
    private String appToken = null;

    /**
     * Moves from Default to Inited in initSDK, to Login when login starts and to Logined on
     * success; a failed login leaves it at Login.
     */
    private SDKState state = SDKState.StateDefault;//状态

    private static final String TAG = "GameSDK";

    private SolnoMexSDK() {

    }


    public static SolnoMexSDK getInstance() {
        if (instance == null) {
            instance = new SolnoMexSDK();
        }
        return instance;
    }


    /**
     * google_product_id must resolve to a non-null string, because initSDK splits it without a
     * null check.
     */
    private void parseSDKParams(MLSDKParams sdkParams) {

        mGoogleWebClientId = sdkParams.getString("google_web_client_id");
        mGoogleBillPubKey = sdkParams.getString("google_billing_public_key");
        mProductIdStr = sdkParams.getString("google_product_id");
        Log.e("GameSDK", "mProductIdStr:" + mProductIdStr);
    }

    /**
     * 初始化SDK
     *
     * @param applicationContext SDK为我们提供的初始化后的上下文，在后续的操作中需要用到改Activity类
     * @param sdkParams          SDK为我们提供的参数，他是在我们初始化时由SDK为我们封装的一个类
     */
    public void initSDK(Activity applicationContext, MLSDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK(applicationContext);
    }

    /**
     * Returns an empty string when sdkParams is null; otherwise caches the Adjust_AppToken value
     * in appToken and returns it.
     */
    public String getAppToken(MLSDKParams sdkParams) {
        String token = "";
        if (sdkParams == null) {
            Log.e("GameSDK", "MLSDKParams is null! ");
        } else {
            appToken = sdkParams.getString("Adjust_AppToken");
            Log.e("GameSDK", "appToken = " + appToken);
            token = appToken;
        }
        return token;
    }

    /**
     * 真正初始化
     *
     * @param applicationContext SDK为我们提供的初始化后的上下文，在后续的操作中需要用到改Activity类
     */
    private void initSDK(Activity applicationContext) {
        //Activity上下文
        context = applicationContext;
        // For example, a product string a,b,c gives the three IDs a, b and c for the billing SDK,
        // while HWGame receives the unsplit string.
        String[] productIds = mProductIdStr.split(",");

        //一、其他平台的初始化操作
        //回调
        MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
            @Override
            public void onCreate() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // The billing SDK receives every activity result after the adapter's default
                // handling, with no filtering by request code.
                SolnomexGooglePaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                SolnomexGooglePaySDK.getInstance().onDestroy();
            }


        });
        HWGame.init(context, mGoogleWebClientId, mGoogleBillPubKey, mProductIdStr, null);
        //二、google支付初始化
        SolnomexGooglePaySDK.getInstance().init(context, mGoogleBillPubKey, Arrays.asList(productIds), new OnLoginListener() {

            @Override
            public void onSuccess(HashMap<String, String> result) {

            }

            // Reports code 11 once, then logs each failure-map entry whose value is non-empty;
            // empty values are skipped.
            @Override
            public void onFailure(HashMap<String, String> result) {
                MLSDK.getInstance().onResult(11, "fail");

                Set<Map.Entry<String, String>> entrys = result.entrySet();
                String value = null;
                for (Map.Entry<String, String> entity : entrys) {
                    value = entity.getValue();
                    if (value != null && value.length() > 0) {
                        Log.e("GameSDK", "key:" + entity.getKey() + "   " + "value:" + entity.getValue());
                    }
                }

            }

            @Override
            public void onPaySuccess() {
                // A finished purchase is reported as code 10; onSuccess above reports nothing.
                MLSDK.getInstance().onResult(10, "suc");
            }
        });


        //初始化状态已经完成
        state = SDKState.StateInited;
        // Reported as soon as both init calls return, regardless of any later onFailure from the
        // billing listener.
        MLSDK.getInstance().onResult(1, "init success");

    }

    /**
     * 登陆
     */
    public void login() {
        this.state = SDKState.StateLogin;
        HWGame.Login(this.context, new HWOnLoginListener() {
            // Reports code 5 with the SDK's code appended to the text, e.g. a code of 1001 gives
            // login fail1001, and leaves the state at Login.
            public void onFailure(HashMap result) {
                Log.d("GameSDK", "sdk:" + result.get("code"));
                MLSDK.getInstance().onResult(5, "login fail" + result.get("code"));
            }

            public void onPaySuccess() {
            }

            public void onSuccess(HashMap result) {
                state = SDKState.StateLogined;
                // A missing or empty haiwai entry means the default solnomex login type; any other
                // value is stored as text for logout.
                if ((result.get("haiwai") == null) || "".equals(result.get("haiwai"))) {
                    mLoginType = "solnomex";
                } else {
                    mLoginType = result.get("haiwai").toString();
                    Log.d("GameSDK", mLoginType);
                }
                // Code 4 is sent before the raw map reaches onLoginResult, so listeners see the
                // success code first.
                MLSDK.getInstance().onResult(4, "login success");
                MLSDK.getInstance().onLoginResult(result);
            }
        });
    }

    /**
     * 支付
     */
    public void pay(MLPayParams payParams) {

        try {
            //验证码
            MelreDorToken gameToken = MLSDK.getInstance().getUToken();
            // Without a verified MLSDK token the purchase is refused with a toast, and no result
            // code is reported.
            if (gameToken == null) {
                Toast.makeText(MLSDK.getInstance().getContext(), "Login timeout, please login again", Toast.LENGTH_SHORT).show();
                return;
            }
            // The path ends with a slash so the channel number can be appended directly below.
            final String pay_url = MLSDK.getInstance().getMainURL() + "/v2/Pay/Callback/";

            Map<String, String> params = new HashMap();
            params.put("SolnomexOrderId", payParams.getOrderID());//订单号
            params.put("OrderId", payParams.getOrderID());//订单号
            params.put("ServerId", payParams.getServerId());//区服ID
            params.put("ServerName", payParams.getServerName());//区服名
            params.put("RoleId", payParams.getRoleId());//角色ID
            params.put("RoleName", payParams.getRoleName());//角色名称
            params.put("Level", payParams.getRoleLevel() + "");    //角色等级
            // The price's text form gets .00 appended, e.g. 6 becomes 6.00.
            params.put("Amount", payParams.getPrice() + ".00");                //游戏价格体系下的价格
            params.put("AccountId", gameToken.getSdkUserID());
            //传入的商品IDs必须来自你游戏自身，和GoogleProduct中用到的商品ID保持一致，并且产品名称不能使用中文
            params.put("ProductId", payParams.getProductId());

            if (pay_url != null && pay_url.length() > 0) {
                // For example, channel 1033 gives a verify URL ending in /v2/Pay/Callback/1033.
                String OrderVerify_url = pay_url + MLSDK.getInstance().getCurrChannel();
                Log.e("TAG", "OrderVeriryUrl is:" + OrderVerify_url);
                params.put("OrderVeriryUrl", OrderVerify_url);
                // The outcome arrives later through the billing listener registered in initSDK, as
                // code 10 or 11.
                SolnomexGooglePaySDK.getInstance().buyProduct(params);
            } else {
                Log.e("TAG", "OrderVeriryUrl is null!");
            }
        } catch (Exception e) {
            // Any exception while building the order, such as a null payParams, is reported as
            // code 11 with the exception message.
            MLSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Acts only after a successful login has set the login type; onLogout is sent after
        // HWGame.logout returns.
        if (mLoginType != null) {
            HWGame.logout(context, mLoginType, null);
            MLSDK.getInstance().onLogout();
        }
    }

}
