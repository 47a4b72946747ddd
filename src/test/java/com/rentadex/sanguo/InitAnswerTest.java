/*
 * Checks what each state in the /v2/init answer makes the game do. Every start sends its count in
 * X-App-Vists. States 2 and 4 show a dialog whose OK opens the update link or the sign-up screen,
 * and state 3 leads to the real-name screen. Any other state, or no server at all, only shows a
 * dialog. startWith must set the answer before the game starts, and pressOk then reads the dialog
 * that answer produced.
 */
package com.rentadex.sanguo;

import static com.rentadex.sanguo.GameHosts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melredor.RealNameActivity;
import com.solnomex.account.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitAnswerTest {
    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /**
     * Checks that the newest dialog shows the msg set for that state, clicks OK and drains the
     * main looper so the click's work runs. It returns what the game started, or null if it
     * started nothing.
     */
    private Intent pressOk(PlatformActivity game, int state) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("state " + state, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Old forms are cleared so a test sees only what this start posts.
     */
    private PlatformActivity startWith(int state) {
        server.forms.clear();
        server.initState = state;
        server.initMsg = "state " + state;
        return startGame();
    }

    @Test
    public void eachStartCountsAVisitAndUpdateOrSignUpAnswersOpenTheirTarget() {
        startWith(1);
        // freshProcess runs only in setUp, so the count grows across starts within one test: 1,
        // then 2.
        assertEquals("1", server.headers.get("/v2/init").getFirst("X-App-Vists"));
        server.updateUrl = "https://downloads.example/sanguo-2.apk";
        PlatformActivity game = startWith(2);
        assertEquals("2", server.headers.get("/v2/init").getFirst("X-App-Vists"));
        assertEquals("https://downloads.example/sanguo-2.apk", pressOk(game, 2).getDataString());
        game = startWith(4);
        assertEquals(SignUpActivity.class.getName(), pressOk(game, 4).getComponent().getClassName());
    }

    @Test
    public void anotherStateOrNoAnswerShowsAnExitDialog() {
        startWith(9);
        assertEquals("state 9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With no server the init request gets no answer. The dialog shadow is reset so the dialog
        // found next belongs to this start.
        server.stop();
        server = null;
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(PlatformActivity.class).setup();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("網絡連接失敗"));
    }

    @Test
    public void realNameAnswerOpensTheRealNameScreenWhichSendsBothFields() {
        Intent intent = pressOk(startWith(3), 3);
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.ml_real_name);
        EditText idCard = (EditText) screen.findViewById(R.id.ml_id_card);
        name.setText("趙雲");
        screen.findViewById(R.id.ml_real_name_submit).performClick();
        // The ID card field is still empty, so a toast must appear and no /v2/RealName form may
        // reach the server.
        settle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(server.forms.containsKey("/v2/RealName"));

        idCard.setText("A123456789");
        screen.findViewById(R.id.ml_real_name_submit).performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("趙雲", server.forms.get("/v2/RealName").get("name"));
        assertEquals("A123456789", server.forms.get("/v2/RealName").get("idCard"));
    }
}
