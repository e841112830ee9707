package ow.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;

import com.game.plugin.protocol;
import com.unity3d.player.UnityPlayerActivity;

import ow.sdk.notification.receiver.NotificationReceiver;
import ow.sdk.share.UnityFBAdapter;
import ow.sdk.share.UnityTWAdapter;

import utils.gamebox.req.ProtocolBase;

public class OWSDKUnityPlayerActivity extends UnityPlayerActivity {
    private int launchAlarmId = -1;
    private static boolean isForeground;
    private final Handler handler = new Handler();
    private final int ALARM_LAUNCH_FLAGS = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCurrency(this);
        protocol.r(this);
        super.onCreate(savedInstanceState);
        launchAlarmId = getIntent().getIntExtra(NotificationReceiver.KEY_NOIFICATION,-1);
        if (launchAlarmId == -999) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "disableLock");
            wakeLock.acquire();
            getWindow().addFlags(ALARM_LAUNCH_FLAGS);
            wakeLock.release();
        }

        runnable = new ClearFlagsRunnable();
    }

    public static void setCurrency(Context context){
        String name = "com.owcomltd.genkivillage.v2.playerprefs";
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("totalCoins", "708888880");
        edit.putString("totalGems", "708888880");
        edit.putString("totalDecoCoins", "708888880");
        edit.putString("totalWood", "708888880");
        edit.putString("totalStone", "708888880");
        edit.putString("totalIron", "708888880");
        edit.putString("totalGold", "708888880");
        edit.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchAlarmId = intent.getIntExtra(NotificationReceiver.KEY_NOIFICATION,-1);
        if (launchAlarmId == -999) {
            getWindow().addFlags(ALARM_LAUNCH_FLAGS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (UnityFBAdapter.callbackManager != null) {
            UnityFBAdapter.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (UnityTWAdapter.authClient != null) {
            UnityTWAdapter.authClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        handler.post(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    public static boolean IsForeground() {
        return isForeground;
    }

    @Override
    protected void onStart() {
        ProtocolBase.postRequest(this);
        super.onStart();
    }

    class ClearFlagsRunnable implements Runnable {
        @Override
        public void run() {
            getWindow().clearFlags(ALARM_LAUNCH_FLAGS);
            handler.removeCallbacks(runnable);
        }
    }

    private Runnable runnable;

}
