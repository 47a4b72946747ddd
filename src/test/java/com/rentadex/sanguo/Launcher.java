/*
 * Runs the game once from its splash screen, then replays scripted calls by reflection so the
 * output can be read by hand; it asserts nothing.
 */
package com.rentadex.sanguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melredor.sdk.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The start: does the hosts' part and no more. It starts the SDK server stand-in and binds the billing
 * stand-in, launches SplashActivity as Android's launcher would, creates the activity that the splash
 * started, then calls the PlatformActivity methods named in -Dcalls ("Name arg arg;Name ...") as the
 * game's Unity scripts would, and prints the log and every Unity message.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameHosts.freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The result of waitFor is ignored, so if no Init log appears in time the run goes on
        // instead of failing.
        GameHosts.waitFor(() -> !ShadowLog.getLogsForTag("Init").isEmpty());
        GameHosts.settle();

        // With no -Dcalls the split gives one empty string, whose name matches no method, so
        // nothing is called. "HXLogin;HXSwitchAccount" makes two calls with no arguments.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            for (Method method : game.getClass().getMethods()) {
                // The loop does not stop at the first match, so every public overload with this
                // name and argument count is called.
                if (method.getName().equals(words[0]) && method.getParameterTypes().length == words.length - 1) {
                    Object[] args = new Object[words.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        // Only int parameters are parsed. Every other argument stays a String, and
                        // because words are split on spaces, no argument can contain one.
                        args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                    }
                    System.out.println("Game script calls " + call.trim());
                    method.invoke(game, args);
                    GameHosts.settle();
                }
            }
        }
    }
}
