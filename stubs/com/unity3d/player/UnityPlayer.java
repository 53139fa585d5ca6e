/*
 * Stand-in for Unity's UnityPlayer (the engine is not to be had here): each message that the
 * plug-in sends to the game is logged under the tag "Unity" as object.method(arg).
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
