// Stand-in for the game box's start hook (outside code that talks to its own server). It does
// nothing here.
package com.game.plugin;

import android.content.Context;

public class protocol {
    public static void r(Context context) {
    }
}
