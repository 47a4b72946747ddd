/*
 * Wraps the Checkout billing library into a single in-app purchase flow with server-side
 * verification. init must run first: it connects billing, registers the purchase flow and loads
 * the inventory, which InventoryCallback stores as mProduct. buyProduct either re-verifies and
 * consumes an owned purchase of the same SKU, or launches a new purchase whose result returns
 * through onActivityResult. That result is checked with the order server via send2ServerVerify
 * and, if accepted, consumed; a successful consume reloads the inventory and fires the listener's
 * onPaySuccess.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnomex.u8sdk.manlingsdk.util.HttpConnectionUtil;
import com.solnomex.u8sdk.manlingsdk.util.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.ResponseCodes;
import org.solovyev.android.checkout.Sku;

public class SolnomexGooglePaySDK {
	private Activity mActivity;
	private String mPubKey = null;
	private List<String> skuList = null;
	private Map<String, String> mBuyParamMap = null;
	private Billing mBilling = null;
	private ActivityCheckout mCheckout = null;
	private Inventory mInventory;
	/**
	 * Starts as an empty in-app product, so before the first inventory load buyProduct sees no
	 * owned purchases and always starts a new purchase.
	 */
	private Inventory.Product mProduct = Inventory.Products.empty().get(ProductTypes.IN_APP);

	private OnLoginListener callback;

	private InventoryCallback mInventoryCallback;

	/**
	 * Created lazily without synchronization, so getInstance is meant to be called from one
	 * thread.
	 */
	private static SolnomexGooglePaySDK instance = null;

	private String mBuySkuId = null;

	private SolnomexGooglePaySDK() {

	}

	public static SolnomexGooglePaySDK getInstance() {
		if(instance == null) {
			instance = new SolnomexGooglePaySDK();
		}
		return instance;
	}

	private List<String> getInAppSkus() {
		return skuList;
	}

	/**
	 * Used for consume: success reloads the inventory and reports payment success, while an error
	 * only reloads and never notifies the listener.
	 */
	private <T> RequestListener<T> makeRequestListener() {
		return new RequestListener<T>() {
			@Override
			public void onSuccess(@Nonnull T result) {
				LogUtil.d("cosume success!");
				reloadInventory();
                if(callback != null) { callback.onPaySuccess(); }
			}

            @Override
            public void onError(int response, @Nonnull Exception e) {
                LogUtil.d("consume error!");
                reloadInventory();
            }
        };
    }

	public void init(Context context, String key, List<String> skuList, OnLoginListener listener) {
		callback = listener;
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		mActivity = (Activity)context;
		mPubKey = key;
		this.skuList = skuList;
		mBilling = new Billing(mActivity, new Billing.DefaultConfiguration() {

			@Override
			@Nonnull
			public String getPublicKey() {
				return mPubKey;
			}
		});
		mInventoryCallback = new InventoryCallback();
		mCheckout = Checkout.forActivity(mActivity, mBilling);
		mCheckout.start();
		// Registers the flow that buyProduct later fetches with getPurchaseFlow; its
		// PurchaseListener receives results passed on by onActivityResult.
		mCheckout.createPurchaseFlow(new PurchaseListener());
		mInventory = mCheckout.makeInventory();
		reloadInventory();
	}

	public void onDestroy() {
		mCheckout.stop();
	}

	/**
	 * Requests all purchases plus details for the current in-app SKUs; the result arrives
	 * asynchronously in InventoryCallback.
	 */
	private void reloadInventory() {
		mInventory.load(Inventory.Request.create()
						.loadAllPurchases()
						.loadSkus(ProductTypes.IN_APP, skuList),
				mInventoryCallback
		);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so the purchase flow and its PurchaseListener handle the result before
		// the extras are read here.
		mCheckout.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("SolnomexGooglePaySDK requestCode:" + requestCode);
        if(null == data) return;
        try{
            // Reads 0 when the RESPONSE_CODE extra is absent.
            int response = data.getIntExtra(EXTRA_RESPONSE, 0);
            if(resultCode == Activity.RESULT_OK && response == ResponseCodes.OK) {
                String purchaseData = data.getStringExtra(EXTRA_PURCHASE_DATA);
                String purchaseSignature = data.getStringExtra(EXTRA_PURCHASE_SIGNATURE);
                LogUtil.d("data:" + purchaseData);
                LogUtil.d("signature:" + purchaseSignature);
                if(purchaseData != null && purchaseSignature != null) {
                    boolean success = send2ServerVerify(purchaseData, purchaseSignature);
					if(success) {
						// The consume token is the purchaseToken field of the purchase JSON;
						// malformed JSON is logged by the catch below and nothing is consumed.
						consume(new JSONObject(purchaseData).getString("purchaseToken"));
					}
                }
            }

        } catch (RuntimeException | JSONException e) {
            LogUtil.d(e.getMessage());
        }
    }

    static final int RC_PAY = 0xCAFE;
    static final String EXTRA_RESPONSE = "RESPONSE_CODE";
    static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String EXTRA_PURCHASE_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * Posts the purchase JSON, its signature and the current order id to the verify URL; true only
     * when the reply JSON has "state" equal to 1, and any runtime or JSON error gives false.
     */
    private boolean send2ServerVerify(String purchaseData, String purchaseSignature) {
        // Needs mBuyParamMap set by buyProduct; without it this throws NullPointerException, which
        // onActivityResult's catch absorbs.
        String orderId = mBuyParamMap.get("OrderId");
        String url = mBuyParamMap.get("OrderVeriryUrl");

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("data", purchaseData);
        data.put("signature", purchaseSignature);
        data.put("orderId", orderId);
        data.put("haiwai", "google");
        try {
            return new JSONObject(HttpConnectionUtil.postHttpData(url, data)).getInt("state") == 1;
        } catch (RuntimeException | JSONException e) {
            return false;
        }
    }

    public void buyProduct(Map<String, String> params) {
        LogUtil.d("buyProduct:" + params.get("ProductId"));
        mBuyParamMap = params;
        mBuySkuId = params.get("ProductId");
        boolean hasOrder = false;
        // Checks the purchases from the last inventory load, so an unconsumed purchase of the same
        // SKU is verified and consumed instead of bought again.
        for(Purchase p : mProduct.getPurchases()) {
            LogUtil.d("orderId:" + p.orderId + ";signature:" + p.signature);
            if(p.sku.equals(mBuySkuId)) {
                hasOrder = true;
                boolean success = send2ServerVerify(p.data, p.signature);
                if(success) {
                    consume(p.token);
                }
            }
        }
        if(!hasOrder) {
			// whenReady waits until the billing service is connected before issuing the request.
			mCheckout.whenReady(new Checkout.EmptyListener() {
				@Override
				public void onReady(BillingRequests requests) {

					requests.purchase(ProductTypes.IN_APP, mBuySkuId, null, mCheckout.getPurchaseFlow());
				}
			});
		}
    }

	private void consume(final String token) {

		mCheckout.whenReady(new Checkout.EmptyListener() {
			@Override
			public void onReady(@Nonnull BillingRequests requests) {
				requests.consume(token, makeRequestListener());
			}
		});
	}

    private void purchase(Sku sku) {
        RequestListener<Purchase> purchaseListener = makeRequestListener();
        mCheckout.startPurchaseFlow(sku, null, purchaseListener);
    }

    public List<String> getSkuList() {
        return skuList;
    }

    /**
     * Needs init to have run, since reloading uses mInventory.
     */
    public void setSkuList(ArrayList<String> srcSkuList) {
        skuList = srcSkuList;
        reloadInventory();
    }

    @Nonnull
    public Billing getBilling() {
        return mBilling;
    }

    /**
     * Either outcome only refreshes the inventory; verification and consuming are done in
     * onActivityResult.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase result) {
            LogUtil.d("buy success!");
            reloadInventory();
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            LogUtil.d("buy error!");
            reloadInventory();
        }
    }

    private class InventoryCallback implements Inventory.Callback {

        @Override
        public void onLoaded(Inventory.Products products) {
            // Replaces the cached in-app product that buyProduct consults for owned purchases.
            mProduct = products.get(ProductTypes.IN_APP);
            if (!mProduct.supported) {
                // billing is not supported, user can't purchase anything
            	LogUtil.e("billing is not supported, user can't purchase anything");
            }
        }
    }

}
