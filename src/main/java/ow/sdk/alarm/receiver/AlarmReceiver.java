/*
 * Turns an alarm broadcast from UnityAlarmAdapter into a high-priority notification. It reads the
 * title, message and ringtone extras and builds a notification whose tap launches the player
 * activity. It uses either the default sound or a file ringtone, puts the notification on the
 * "Alarms" channel and posts it under one fixed id.
 */
package ow.sdk.alarm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import ow.sdk.OWSDKUnityPlayerActivity;
import ow.sdk.notification.receiver.NotificationReceiver;

// 鬧鐘的receiver
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Extra keys shared with UnityAlarmAdapter.scheduleAlarm, which writes them.
     */
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_MSG = "MSG";
    public static final String KEY_RINGTONE = "RINGTONE";

    // 收到訊息
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String title = bundle.getString(KEY_TITLE);
        String msg = bundle.getString(KEY_MSG);
        String ringtone = bundle.getString(KEY_RINGTONE);

        // An explicit MAIN/LAUNCHER intent for the player activity, so tapping the notification
        // opens the app the way its launcher icon does.
        Intent i = new Intent( context, OWSDKUnityPlayerActivity.class );
        i.setAction( Intent.ACTION_MAIN );
        i.addCategory( Intent.CATEGORY_LAUNCHER );
        // The notification id as request code keeps this one-shot intent apart from the scheduled notifications'.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.MAX_VALUE, i, PendingIntent.FLAG_ONE_SHOT);

        // 顯示通知的行為
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, null)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                .setContentTitle(title)                                                     // Title
                .setContentText(msg)                                                        // Text of the notification
                .setStyle( new NotificationCompat.BigTextStyle().bigText( msg ) )           // Text of the big notification
                .setAutoCancel(true)                                                        // Auto cancel
                .setContentIntent(contentIntent)                                            // Action when tap notification.
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)    // 無聲音的通知
                .setPriority(NotificationCompat.PRIORITY_HIGH)                              // 優先顯示的通知
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);                       // 手機鎖定時，可在鎖定畫面顯示此通知

        // A null path means no custom ringtone was passed, and the system's default notification
        // sound plays.
        if(ringtone == null)
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));  // 通知顯示時播放的聲音
        else{
            // The file is exposed through FileProvider under the package name plus
            // ".ow.share.provider". That authority has to match a provider in the manifest whose
            // paths cover the file, or getUriForFile throws.
            notificationBuilder.setSound(
                    FileProvider.getUriForFile(
                            context,
                            context.getApplicationContext().getPackageName() + ".ow.share.provider",
                            new File(ringtone)
                    )
            );
        }

        // 發出通知內容
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later this puts the notification on a channel derived from its sound
        // and vibration.
        NotificationReceiver.setChannel(notificationManager, notificationBuilder, "Alarms");
        // Because the id is fixed, a new alarm notification replaces one still shown. It also
        // stays clear of counter ids, which reach at most Integer.MAX_VALUE-2.
        notificationManager.notify(Integer.MAX_VALUE, notificationBuilder.build());
    }
}
