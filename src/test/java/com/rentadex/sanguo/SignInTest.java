/*
 * Checks the sign-in path. The account SDK's uid and token go to /v2/User, and the server's answer
 * becomes MLSDK's token and a LoginCallback to Unity. Switching account clears both tokens and
 * sends a LogoutCallback. A missing Android id or a skipped init must end with no token.
 */
package com.rentadex.sanguo;

import static com.rentadex.sanguo.GameHosts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.provider.Settings;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.verify.MelreDorToken;
import com.solnomex.account.HWGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void signInIsVerifiedByTheServerAndSwitchAccountLogsOut() throws Exception {
        PlatformActivity game = startGame();
        signIn(game);

        assertTrue(logged("onResult:login success"));
        // The first dialog shown is taken as the verifying progress dialog, and it must be
        // dismissed once the answer arrives.
        ProgressDialog verifying = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(game.getString(R.string.ml_login_verify), shadowOf(verifying).getMessage().toString());
        assertFalse(verifying.isShowing());
        MelreDorToken token = MLSDK.getInstance().getUToken();
        // The server echoes the posted uid as sdkUserID.
        assertEquals("5a8e01c4d7b2f963", token.getSdkUserID());
        assertTrue(unity("LoginCallback(platform_id=" + token.getUserID() + "&token=" + token.getToken() + "&username=5a8e01c4d7b2f963)"));
        Map<String, String> posted = server.forms.get("/v2/User");
        String time = server.headers.get("/v2/User").getFirst("X-App-Time");
        // Recomputes the signature from the posted form, the X-App-Time header that was sent and
        // the key. It must equal the X-App-Sign header the game sent.
        assertEquals(MLHttpUtils.Sign(posted, Collections.singletonMap("X-App-Time", time), "9f3c2a7d5e1b4c8a"),
                server.headers.get("/v2/User").getFirst("X-App-Sign"));

        game.HXSwitchAccount();
        assertTrue(waitFor(() -> unity("LogoutCallback()")));
        assertNull(MLSDK.getInstance().getUToken());
        assertNull(HWGame.getSessionToken());
    }

    @Test
    public void aRefusedSignInGetsNoToken() {
        // With no Android id, the account SDK's uid is null, so no valid token can come back.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        PlatformActivity game = startGame();
        game.HXLogin();
        assertTrue(waitFor(() -> logged("Login error, fail to get token")));
        assertFalse(unity("LoginCallback"));
        assertNull(MLSDK.getInstance().getUToken());
    }

    @Test
    public void aFailedSignInReportsItsCodeAndSwitchAccountThenDoesNothing() throws Exception {
        PlatformActivity game = startGame();
        // Meant to leave HWGame's inited flag false, so Login reports code -1, which is logged as
        // fail-1, and nothing is posted.
        resetStatics(HWGame.class);
        game.HXLogin();
        settle();
        assertTrue(logged("onResult:login fail-1"));
        assertFalse(server.forms.containsKey("/v2/User"));

        game.HXSwitchAccount();
        settle();
        assertFalse(unity("LogoutCallback"));
    }
}
