/*
 * Shows a real-name form whose layout and views are found by resource name at runtime. Pressing
 * submit checks both fields, then signs them and POSTs them on a new thread to the server's
 * /v2/RealName path. The reply is handled on the UI thread: state 1 closes the activity, and
 * anything else shows a toast with the server message or the network-failure default.
 */
package com.melredor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.ResourceHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证界面
 */
public class RealNameActivity extends Activity {
    private EditText nameText;
    private EditText idCardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_real_name"));
        nameText = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_real_name"));
        idCardText = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_id_card"));
        findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_real_name_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("name", nameText.getText().toString());
        params.put("idCard", idCardText.getText().toString());
        // Only empty text is rejected; a field holding only spaces passes and is sent to the
        // server.
        if (params.get("name").length() == 0 || params.get("idCard").length() == 0) {
            Toast.makeText(this, "請輸入真實姓名和身份證號碼", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // This default is kept whenever the request throws, including when sendPost
                // returns null and the JSON parse fails.
                String msg = "網絡連接失敗";
                try {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("X-App-Time", Long.toString(System.currentTimeMillis()));
                    // Sign is evaluated before the put, so the signature covers the params and
                    // X-App-Time only.
                    header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));
                    JSONObject json = new JSONObject(MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/v2/RealName", params, header));
                    // A null message marks success; optString gives empty text if the reply has no
                    // msg field.
                    msg = json.getInt("state") == 1 ? null : json.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String error = msg;
                // The request thread has no looper for a toast, so the result is handled on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (error == null) {
                            finish();
                        } else {
                            Toast.makeText(RealNameActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
