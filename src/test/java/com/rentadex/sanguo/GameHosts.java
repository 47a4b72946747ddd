/*
 * Static helpers shared by the tests: freshProcess rebuilds the SDK singletons, the test SDK
 * server and the billing binding before each test, startGame launches PlatformActivity and waits
 * for its init log, and waitFor pumps the main looper so work posted from background threads runs.
 * Results are observed only through log lines, which logged and unity search.
 */
package com.rentadex.sanguo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingService;
import com.melredor.MelreDorUser;
import com.melredor.server.SDKServer;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.solnomex.account.HWGame;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/** The hosts' part for the tests and the start: the SDK server and billing stand-ins, a fresh process, the game's launch. */
public class GameHosts {
    static SDKServer server;
    static InAppBillingService billing;

    /** A fresh process: no SDK singletons, a new SDK server and billing service. */
    static void freshProcess() throws Exception {
        // Nulling the singleton fields makes each getInstance build a new object, as in a new
        // process.
        resetStatics(MLSDK.class, SolnoMexSDK.class, SolnomexGooglePaySDK.class, MelreDorUser.class, HWGame.class);
        if (server != null) {
            server.stop();
        }
        // The server reads the app's own config file; any server from an earlier test is stopped
        // first.
        server = SDKServer.start("src/main/assets/ml_developer_config.properties");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a8e01c4d7b2f963");
        billing = new InAppBillingService();
        // Binding the billing intent for the com.android.vending package now connects to the local
        // billing object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
    }

    /**
     * Non-final statics are set to false or null; the classes given must hold no other primitive
     * non-final statics, since Field.set rejects null for them.
     */
    static void resetStatics(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? false : null);
                }
            }
        }
    }

    static PlatformActivity startGame() {
        // Counting Init logs first means only a log written after this launch ends the wait.
        int inits = ShadowLog.getLogsForTag("Init").size();
        PlatformActivity activity = Robolectric.buildActivity(PlatformActivity.class).setup().get();
        waitFor(() -> ShadowLog.getLogsForTag("Init").size() > inits);
        // A wait timeout is ignored here; settle then gives background work another 600 ms.
        settle();
        return activity;
    }

    static void signIn(PlatformActivity activity) {
        activity.HXLogin();
        waitFor(() -> unity("LoginCallback"));
    }

    /** Runs the main looper until the condition holds (background threads post to it), ten seconds at most. */
    static boolean waitFor(Callable<Boolean> condition) {
        try {
            // Idling before each check runs whatever background threads have posted; the bound is
            // 500 rounds with 20 ms sleeps.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return true;
                Thread.sleep(20);
            }
            return false;
        } catch (Exception e) {
            // Exceptions from the condition are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Lets the background work that is under way finish. */
    static void settle() {
        long end = System.currentTimeMillis() + 600;
        // The condition depends only on time, so this always idles the looper for about 600 ms.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    static boolean unity(String call) {
        // Matches any log containing PlatformListener. followed by the call text, so LoginCallback
        // also matches lines such as LoginCallback(...).
        return logged("PlatformListener." + call);
    }
}
