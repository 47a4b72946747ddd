package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer: a message to the game's scripts is printed and logged
 * as object.method(message).
 */
public class UnityPlayer {
    /**
     * Unlike Unity, no game object receives the message.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + "(" + message + ")";
        System.out.println("Unity: " + line);
        Log.i("Unity", line);
    }
}
