/*
 * Drives HXPay through the billing service and the SDK server. Paying needs a sign-in, and a buy
 * request answered as unpaid gives no result. A purchase answer fed to onActivityResult is posted
 * to the pay callback. It is consumed and reported as success only when the server answers state
 * 1.
 */
package com.rentadex.sanguo;

import static com.rentadex.sanguo.GameHosts.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Request code these tests pass to onActivityResult with each purchase answer.
     */
    private static final int PLAY_REQUEST = 0xCAFE;
    private PlatformActivity game;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        game = startGame();
    }

    /**
     * Only the product name, product id and order change between calls; the order comes back as
     * orderId in the callback form.
     */
    private void pay(String productName, String productID, String order) {
        game.HXPay("1", 30, productName, productID, "desc", "sign", "", "Zhao", "77", "12", order, "s1", "", "gold", "USD", 300, "S1", 0);
    }

    /**
     * Builds the extras of a purchase answer. Its data JSON carries the token that consumption and
     * the callback's data field are checked against.
     */
    private static Intent playAnswer(int responseCode) {
        return new Intent()
                .putExtra("RESPONSE_CODE", responseCode)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.11\",\"productId\":\"tw_sgc_gacraze_m1t4g250\",\"purchaseToken\":\"tok-11\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
    }

    @Test
    public void payBeforeSignInAsksToSignInAgain() {
        pay("gold", "101", "order-1");
        settle();
        assertEquals("Login timeout, please login again", ShadowToast.getTextOfLatestToast());
        assertTrue(billing.buys.isEmpty());
    }

    @Test
    public void theBillingServiceIsAskedForTheStoreProductAndAnUnpaidAnswerGivesNoResult() {
        signIn(game);
        pay("gold", "101", "order-2");
        assertTrue(waitFor(() -> logged("buy error!")));
        pay("web10086", "101", "order-3");
        assertTrue(waitFor(() -> billing.buys.size() == 2));
        settle();
        // The first request asked for a store sku rather than the name given, while the second
        // used its name as given. Both were answered as unpaid, so no success is logged.
        assertEquals(Arrays.asList("tw_sgc_gacraze_m1t4g250", "web10086"), billing.buys);
        assertFalse(logged("onResult:suc"));
    }

    @Test
    public void aPaidAnswerIsSentToTheServerConsumedAndReported() {
        // Set before signing in, so the pay callback answers state 1 and consumption can follow.
        server.payState = 1;
        signIn(game);
        pay("gold", "101", "order-5");
        settle();
        game.onActivityResult(PLAY_REQUEST, Activity.RESULT_OK, playAnswer(0));
        assertTrue(waitFor(() -> logged("onResult:suc") && server.forms.containsKey("/v2/Pay/Callback/10233")));
        assertEquals(Arrays.asList("tok-11"), billing.consumed);
        Map<String, String> callback = server.forms.get("/v2/Pay/Callback/10233");
        assertEquals("order-5", callback.get("orderId"));
        assertEquals("google", callback.get("haiwai"));
        assertEquals("c2lnbmF0dXJl", callback.get("signature"));
        assertTrue(callback.get("data").contains("tok-11"));
    }

    @Test
    public void anAnswerWithoutDataWithAFailedCodeOrThatTheServerRefusesConsumesNothing() {
        signIn(game);
        pay("gold", "101", "order-6");
        settle();
        // A null intent and response code 1 must each be dropped without a callback. The code 0
        // answer reaches the server, which answers the default payState 0, so nothing is consumed.
        game.onActivityResult(PLAY_REQUEST, Activity.RESULT_OK, null);
        game.onActivityResult(PLAY_REQUEST, Activity.RESULT_OK, playAnswer(1));
        settle();
        assertFalse(server.forms.containsKey("/v2/Pay/Callback/10233"));
        game.onActivityResult(PLAY_REQUEST, Activity.RESULT_OK, playAnswer(0));
        settle();
        assertEquals("order-6", server.forms.get("/v2/Pay/Callback/10233").get("orderId"));
        assertTrue(billing.consumed.isEmpty());
        assertFalse(logged("onResult:suc"));
    }
}
