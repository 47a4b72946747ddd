/*
 * Waits for the splash fade to end, then starts com.rentadex.sanguo.PlatformActivity by class name
 * and finishes the splash so Back does not return to it.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        try {
            // If that class cannot be loaded, the exception is only printed and the splash stays
            // on screen.
            Class<?> cls = Class.forName("com.rentadex.sanguo.PlatformActivity");
            Intent intent = new Intent(activity, cls);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }

    final SplashActivity activity;
}
