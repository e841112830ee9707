/*
 * Schedules stored notifications as exact alarms and, when one fires, posts it and keeps the
 * stored list in step. scheduleAlarm puts the entry's JSON into a broadcast keyed by its id.
 * onReceive parses that JSON back and posts a notification only while the player activity is not
 * in the foreground. It then drops a one-shot entry from storage, or, for a repeating entry, sets
 * the next alarm and stores the advanced entry.
 */
package ow.sdk.notification.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import ow.sdk.OWSDKUnityPlayerActivity;
import ow.sdk.notification.UnityNotificationAdapter;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * JSON field names of a stored entry. "body" is also the intent extra holding the whole entry
     * and the preferences key of the list, and "id" also keys the stored id counter.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MSG = "message";
    public static final String KEY_DATE = "date";
    public static final String KEY_REPEAT = "repeat"; 
    public static final String KEY_ID = "id";
    public static final String KEY_SMAIL_ICON = "smailIcon";
    public static final String KEY_BIG_ICON = "bigIcon";               
    public static final String KEY_VIBRATE = "vibrate";
    public static final String KEY_BODY = "body";
    public static final String KEY_RINGTONE = "ringtone";
    public static final String KEY_NOIFICATION = "notification";

    /**
     * Serves as the default id when preferences hold no counter yet, and
     * UnityNotificationAdapter.scheduleNotification writes the next id here.
     */
    public static int ID_COUNTER = 0;

    /**
     * Resolves names such as "R.drawable.icon": removing "R." gives "drawable.icon", which splits
     * into type "drawable" and name "icon" for getIdentifier. An empty value, a part count other
     * than two, or an unknown name (id 0) returns defaultID.
     */
    private static int getDrawableID(Context ctx, String ValueStr, int defaultID){
        if(ValueStr != null && !ValueStr.isEmpty()){
            ValueStr = ValueStr.replace("R.", "");
            if(ValueStr.startsWith(".")) ValueStr = ValueStr.substring(1);
            String[] aryStr = ValueStr.split("\\.");
            if(aryStr.length == 2){
                int id = ctx.getResources().getIdentifier(aryStr[1], aryStr[0], ctx.getApplicationContext().getPackageName());
                return id > 0 ? id : defaultID;
            }
        }
        return defaultID;
    }

    /**
     * Picks the large icon by the form of the value: none gives the app icon, "R.type.name" goes
     * through getDrawableID, an asset path is read from the APK assets, and anything else is
     * decoded as a file path. A failed read leaves null.
     */
    private static Bitmap getBigIcon(Context ctx, String ValueStr){
        Bitmap bmp = null;
        if(ValueStr == null || ValueStr.isEmpty())
            bmp = BitmapFactory.decodeResource(ctx.getResources(), ctx.getApplicationInfo().icon);
        else if (ValueStr.matches("^R\\.([a-zA-Z]+)\\.(.+)$"))
            bmp = BitmapFactory.decodeResource(ctx.getResources(), getDrawableID(ctx, ValueStr, 0));
        else {
            if (ValueStr.indexOf("/android_asset") >= 0) {
                try {
                    if (ValueStr.startsWith("file://"))
                        ValueStr = ValueStr.replace("file://", "");
                    if (ValueStr.startsWith("/android_asset"))
                        ValueStr = ValueStr.replace("/android_asset/", "");

                    InputStream in = ctx.getAssets().open(ValueStr);
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
                bmp = BitmapFactory.decodeFile(ValueStr);
        }
        return bmp;
    }

    /**
     * From Android 8 on a notification without a channel is dropped, and its channel's sound,
     * vibration and lights are the ones that apply, so each mix of them gets its own channel.
     */
    public static void setChannel(NotificationManager notificationManager, NotificationCompat.Builder builder, String name) {
        // Below Android 8, sound, vibration and lights come from the builder itself, so no channel
        // is made.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Notification plain = builder.build();   // still without a channel, so it keeps its sound and defaults
        boolean vibrate = (plain.defaults & Notification.DEFAULT_VIBRATE) != 0;
        // The id joins the name, the vibrate flag and the sound URI, e.g. "Notifications:true:"
        // plus the default sound URI. Creating an existing id again leaves its first sound and
        // vibration in place, so the same mix reuses one channel.
        NotificationChannel channel = new NotificationChannel(name + ":" + vibrate + ":" + plain.sound, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(plain.sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        channel.enableVibration(vibrate);
        channel.enableLights(true);
        notificationManager.createNotificationChannel(channel);
        builder.setChannelId(channel.getId());
    }

    /**
     * Sets the entry's alarm at its stored date, under its id, with the body moved one repeat
     * period on (an unknown repeat code adds 0). UnityNotificationAdapter.scheduleNotification
     * calls it for a new entry, and NotificationBootReceiver for each stored entry after a reboot.
     */
    public static void scheduleAlarm(Context context, JSONObject json) throws JSONException {
        int notificationId = json.optInt(KEY_ID);
        // A repeating entry's date is already one period ahead, so the next alarm fires then
        // while the body moves one more period on.
        long triggerTime = json.optLong(KEY_DATE);
        int repeat = json.optInt(KEY_REPEAT, 0);
        long repeatTime = 0;
        if(repeat != 0) {
            switch (repeat) {
                // Periods in milliseconds for codes 1 to 7: 365 days, 30 days, a day, an hour, a
                // minute, a second and a week. Code 1 gives 31,536,000,000, which exceeds int,
                // hence the 1000L long arithmetic.
                case 1: repeatTime = 1000L * 60 * 60 * 24 * 365; break;
                case 2: repeatTime = 1000L * 60 * 60 * 24 * 30; break;
                case 3: repeatTime = 1000L * 60 * 60 * 24; break;
                case 4: repeatTime = 1000L * 60 * 60; break;
                case 5: repeatTime = 1000L * 60; break;
                case 6: repeatTime = 1000; break;
                case 7: repeatTime = 1000L * 60 * 60 * 24 * 7; break;
            }
            // json is changed in place, so the caller's object now holds the next date. E.g. date
            // 1,000,000 with repeat 4 becomes 4,600,000, while this alarm still fires at
            // 1,000,000.
            json.put(KEY_DATE, triggerTime + repeatTime);
        }

        Intent newIntent = new Intent(context, NotificationReceiver.class);
        newIntent.putExtra(KEY_BODY, json.toString());
        // Since extras are ignored in matching, the id alone lets cancelNotification find this
        // alarm again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, newIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // setAlarmClock takes wall-clock milliseconds and fires on time even in Doze. The null
        // argument gives the system no intent for showing the alarm's details.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, null), pendingIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        else alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    @Override  
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra(KEY_BODY);

        try {
            JSONObject json = new JSONObject(body);

            // A notification is posted only when IsForeground() returns false, while the storage
            // update below runs in both cases.
            if(!OWSDKUnityPlayerActivity.IsForeground()) {
                Intent i = new Intent(context, OWSDKUnityPlayerActivity.class);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                // Each notification id gets its own one-shot intent, so tapping one leaves the others working.
                PendingIntent contentIntent = PendingIntent.getActivity(context, json.optInt(KEY_ID), i, PendingIntent.FLAG_ONE_SHOT);

                String msg = json.optString(KEY_MSG);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, null)
                        .setSmallIcon( getDrawableID(context, json.optString(KEY_SMAIL_ICON), context.getApplicationInfo().icon)) // smailIcon
                        .setLargeIcon(getBigIcon(context, json.optString(KEY_BIG_ICON)))                                          // bigIcon

                        .setContentTitle(json.optString(KEY_TITLE))                         // Title
                        .setContentText(msg)                                                // Text of the notification
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))       // Text of the big notification
                        .setAutoCancel(true)                                                // Auto cancel
                        .setContentIntent(contentIntent)                                    // Action when tap notification.
                        .setPriority(NotificationCompat.PRIORITY_HIGH)                      // 優先顯示的通知
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);               // 手機鎖定時，可在鎖定畫面顯示此通知

                // 推送手機震動
                if(json.optBoolean(KEY_VIBRATE, true))  notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);   // 推送的通知種類。　震動與燈光
                else                                    notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS); // 推送的通知種類。　只有燈光

                // 推送手機的聲音
                String ringTone = json.optString(KEY_RINGTONE, null);   // 自定義鈴聲路徑
                // A missing key yields null through optString's fallback, and an empty path also
                // falls back to the default sound.
                if (ringTone == null || ringTone.isEmpty())
                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                else {
                    // getUriForFile throws when the file lies outside the provider's configured
                    // paths. The catch below then skips both posting and the storage update.
                    notificationBuilder.setSound(
                            FileProvider.getUriForFile(
                                    context,
                                    context.getApplicationContext().getPackageName() + ".ow.share.provider",
                                    new File(ringTone)
                            )
                    );
                }

                // 發出通知內容
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // This call has to come after the sound and defaults are set, because setChannel
                // reads them from a trial build.
                setChannel(notificationManager, notificationBuilder, "Notifications");

                // Because the entry id is the notification id, a repeating entry's next firing
                // replaces its earlier notification if that one is still shown.
                notificationManager.notify(json.optInt(KEY_ID), notificationBuilder.build());
            }

            // A one-shot entry leaves storage once it fires, while a repeating entry stays with the
            // date of its next alarm's body.
            if(json.optInt(KEY_REPEAT, 0) == 0) { UnityNotificationAdapter.removeNotification(context, json.optInt(KEY_ID)); }
            else {                                                                                          // 要重複發送
                // The stored date is advanced one more period. E.g. an hourly entry firing at
                // 1,000,000 arrives with 4,600,000, sets that alarm and is stored with 8,200,000.
                scheduleAlarm(context, json);
                UnityNotificationAdapter.removeNotification(context, json.optInt(KEY_ID));
                UnityNotificationAdapter.addNotification(context, json);
            }
        } catch (Exception  e) {
            // Any failure, a malformed body included, is only logged, and the activity start below
            // still runs.
            e.printStackTrace();
        }


        // While the player activity is not in the foreground, it is also started here, carrying
        // the notification extra.
        if(!OWSDKUnityPlayerActivity.IsForeground()){
            Intent broadcastIntent = new Intent();
            broadcastIntent.setClassName(context.getPackageName(), OWSDKUnityPlayerActivity.class.getName());
            broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
            broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            broadcastIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            broadcastIntent.putExtra(KEY_NOIFICATION, -999);

            try {
                context.startActivity(broadcastIntent);
            } catch (Exception e) {
            }
        }
    }
}
