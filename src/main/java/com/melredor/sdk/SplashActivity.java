/*
 * Splash screen that fades ml_splash_img from transparent to opaque and lets
 * SplashAnimationListener start the game activity when the fade ends; layout and view IDs are
 * looked up by name at runtime.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resID = getResources().getIdentifier("ml_splash", "layout", getPackageName());

        setContentView(resID);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        //设置动画重复模式
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //设置动画循环次数 0次
        alphaAnimation.setRepeatCount(0);
        // Repeat count 0 means one 2000 ms fade, so the reverse repeat mode never takes effect.
        alphaAnimation.setDuration(2000);

        int id = getResources().getIdentifier("ml_splash_img", "id", getPackageName());
        ImageView img_splash = findViewById(id);
        // If the image ID is not in the current layout, a fresh copy of ml_splash is inflated and
        // its first child, which must be an ImageView, is used instead.
        if (img_splash == null) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(
                    getResources().getIdentifier("ml_splash", "layout", getPackageName()), null
            );
            img_splash = (ImageView) view.getChildAt(0);
        }
        img_splash.setAnimation(alphaAnimation);
        //监听动画
        alphaAnimation.setAnimationListener(new SplashAnimationListener(this));
    }
}
