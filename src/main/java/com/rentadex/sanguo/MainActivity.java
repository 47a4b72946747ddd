package com.rentadex.sanguo;

import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏的Unity主界面
 */
public class MainActivity extends UnityPlayerActivity {
}
