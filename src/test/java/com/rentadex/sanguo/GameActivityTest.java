/*
 * Robolectric tests that drive the launch, exit, update download and store-link flows of
 * PlatformActivity against the test SDK server, each starting from a fresh process in setUp.
 * Outcomes are read from log lines through logged and unity, from the forms and headers the server
 * recorded, and from the intents and dialogs the shadows captured.
 */
package com.rentadex.sanguo;

import static com.rentadex.sanguo.GameHosts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void launchGoesThroughSplashToInitSuccessAndInitCallback() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlatformActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PlatformActivity game = startGame();
        assertTrue(logged("onResult:init success"));
        // The server recorded the init form and headers; a non-empty X-App-AdvId means an
        // advertising ID was read and sent.
        assertEquals("10233", server.forms.get("/v2/init").get("channelId"));
        assertFalse(server.headers.get("/v2/init").getFirst("X-App-AdvId").isEmpty());
        // States 2 to 4 in MLSDK.postInit each show an alert, so none may exist after a successful
        // init.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After a successful init, HXInit must answer the game with InitCallback().
        game.HXInit();
        assertTrue(unity("InitCallback()"));
    }

    @Test
    public void exitAsksAndStayKeepsTheGame() {
        PlatformActivity game = startGame();
        game.HXExitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出確認", shadowOf(dialog).getTitle().toString());
        assertEquals("一會再玩", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click dismisses through the main looper, so waitFor pumps it until the dialog
        // closes.
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertFalse(game.isFinishing());
    }

    @Test
    public void downloadResumesTheTmpFileReportsProgressAndInstalls() throws Exception {
        // Seed 7 makes the 5000 random bytes identical on every run.
        byte[] apk = new byte[5000];
        new java.util.Random(7).nextBytes(apk);
        List<String> ranges = new ArrayList<String>();
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/sanguo.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // The Range value is reduced to its digits: bytes=1200- gives 1200, so the reply is
            // 206 with the last 3800 bytes.
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(206, apk.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, from, apk.length - from);
            out.close();
        });
        files.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File dir = new File(Environment.getExternalStorageDirectory(), "Download");
            dir.mkdirs();
            // A 1200-byte partial file in Download/sanguo.apk.tmp must make the download resume
            // from there instead of starting over.
            FileOutputStream earlier = new FileOutputStream(new File(dir, "sanguo.apk.tmp"));
            earlier.write(apk, 0, 1200);
            earlier.close();

            PlatformActivity game = startGame();
            game.DownLoadGame("http://127.0.0.1:" + files.getAddress().getPort() + "/sanguo.apk", "sanguo.apk");
            assertTrue(waitFor(() -> unity("DownLoadGameCallback(0)")));

            // Exactly one request, asking only for the missing tail.
            assertEquals(Arrays.asList("bytes=1200-"), ranges);
            assertArrayEquals(apk, Files.readAllBytes(new File(dir, "sanguo.apk").toPath()));
            assertFalse(new File(dir, "sanguo.apk.tmp").exists());
            int last = -1;
            // Progress lines must never decrease and must end at 100; digits are pulled from text
            // such as DownLoadGameProgressCallback(57), giving 57.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith("PlatformListener.DownLoadGameProgressCallback(")) {
                    int percent = Integer.parseInt(item.msg.replaceAll("\\D", ""));
                    assertTrue(percent >= last);
                    last = percent;
                }
            }
            assertEquals(100, last);
            // The finished file is handed on through an ACTION_VIEW intent with the APK MIME type
            // and its final path.
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(new File(dir, "sanguo.apk").getPath(), install.getData().getPath());
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            files.stop(0);
        }
    }

    @Test
    public void downloadWithoutStorageOrWithAFailingUrlAnswersMinusOne() {
        PlatformActivity game = startGame();
        // With external storage unmounted the download must report -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        game.DownLoadGame("http://127.0.0.1:1/none.apk", "none.apk");
        assertTrue(waitFor(() -> unity("DownLoadGameCallback(-1)")));

        // Clearing the log keeps the first -1 line from satisfying the second wait.
        ShadowLog.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A failing URL on the SDK server must also give -1 and start no install.
        game.DownLoadGame(MLSDK.getInstance().getMainURL() + "/none.apk", "none.apk");
        assertTrue(waitFor(() -> unity("DownLoadGameCallback(-1)")));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void googlePlayOpensTheStoreAppOrElseItsPage() {
        PlatformActivity game = startGame();
        game.GotoGooglePlay();
        Intent market = shadowOf(game).getNextStartedActivity();
        // The first choice is the store app, addressed by its package and a market details URI.
        assertEquals("com.android.vending", market.getComponent().getPackageName());
        assertEquals("market://details?id=com.rentadex.sanguo", market.getDataString());

        // With activity checking on, startActivity throws for intents nothing resolves, so the
        // store-app intent fails and only the registered browser can take the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rentadex.sanguo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(page, browser);
        game.GotoGooglePlay();
        assertEquals(page.getData(), shadowOf(game).getNextStartedActivity().getData());
    }
}
