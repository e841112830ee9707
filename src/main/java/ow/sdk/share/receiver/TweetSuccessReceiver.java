/*
 * Forwards each received broadcast to Unity as a success reply, reading the target from static
 * fields at receive time, so the share call that set them last is the one answered.
 */
package ow.sdk.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * Receives Twitter Kit's tweet-upload success broadcast and tells Unity "1:" on the object and
 * method that the latest UnityTWAdapter.shareImage call set.
 */
public class TweetSuccessReceiver extends BroadcastReceiver {
    public static String CB_OBJ;
    public static String CB_METHOD;

    @Override
    public void onReceive(Context context, Intent intent) {
        UnityPlayer.UnitySendMessage(CB_OBJ, CB_METHOD, "1:");
    }
}
