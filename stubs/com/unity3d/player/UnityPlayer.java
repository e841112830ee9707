// Stand-in for Unity's UnityPlayer (the engine, not rebuilt). UnitySendMessage writes each message
// to the log, tag "Unity", as "object.method: message", so that runs and tests read what the game
// would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + ": " + msg);
    }
}
