// Stand-in for Unity's UnityPlayerActivity (the engine, not rebuilt): an Activity whose onCreate
// sets UnityPlayer.currentActivity, as Unity's does. It runs no game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
