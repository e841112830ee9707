package ow.sdk.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ow.sdk.notification.receiver.NotificationReceiver;

public class UnityNotificationAdapter
{
    // 把新的Notification加進持久化存儲
    public static void addNotification(Context ctx, JSONObject json) throws JSONException {
        // Appends without checking ids, so adding the same entry twice stores it twice.
        JSONArray list = new JSONArray(listNotifications(ctx));
        list.put(json);
        updateNotifications(ctx, list.toString());
    }

    // 從持久化存儲移除一個Notification
    public static void removeNotification(Context ctx, int removeId) throws JSONException {
        JSONArray list = new JSONArray(listNotifications(ctx));
        JSONArray newList = new JSONArray();
        for(int i = 0; i < list.length(); i++){
            JSONObject item = list.getJSONObject(i);
            // optInt gives 0 when "id" is missing, so such entries are dropped when removeId is 0.
            // Every entry with a matching id is removed, not just the first.
            if(item.optInt(NotificationReceiver.KEY_ID) != removeId)
                newList.put(item);
        }

        updateNotifications(ctx, newList.toString());
    }

    // 從持久化存儲取出現有的Notification陣列的ＪＳＯＮ字串
    public static String listNotifications(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(UnityNotificationAdapter.class.getName(), Context.MODE_MULTI_PROCESS);
        // An empty store reads as "[]", so callers can always parse the result as a JSONArray.
        return sp.getString(NotificationReceiver.KEY_BODY, "[]");
    }

    // 更新持久化存儲的Notification陣列的ＪＳＯＮ字串
    public static void updateNotifications(Context ctx, String JsonArrayStr){
        SharedPreferences sp = ctx.getSharedPreferences(UnityNotificationAdapter.class.getName(), Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so a listNotifications right after sees the new array.
        sp.edit().putString(NotificationReceiver.KEY_BODY, JsonArrayStr).commit();
    }

    // 生成Notification ,返回生成的Notification的ＪＳＯＮ字串
    public static String scheduleNotification(String notificationJson) {
        // 取用目前的編號，並把計數器往前推
        SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences(UnityNotificationAdapter.class.getName(), Context.MODE_MULTI_PROCESS);
        int notificationId = sp.getInt(NotificationReceiver.KEY_ID, NotificationReceiver.ID_COUNTER);
        // The counter cycles 0..Integer.MAX_VALUE-2 without overflow: MAX_VALUE-2 plus 1 is
        // MAX_VALUE-1, which mod MAX_VALUE-1 is 0. It is stored beside the list, so a new process
        // goes on from the last id instead of reusing stored ones.
        NotificationReceiver.ID_COUNTER = (notificationId + 1) % (Integer.MAX_VALUE - 1);
        sp.edit().putInt(NotificationReceiver.KEY_ID, NotificationReceiver.ID_COUNTER).commit();

        try {
            // notificationJson carries the whole notification as a JSON object string, and its id
            // field is overwritten with the counter value.
            JSONObject rtnJson = new JSONObject(notificationJson);
            rtnJson.put(NotificationReceiver.KEY_ID, notificationId);

            // A missing date reads as 0, and an RTC time in the past fires at once. For repeats the
            // stored date moves one period ahead, e.g. repeat 3 adds 86,400,000 ms, while the first
            // alarm still fires at the original time. The counter value is the request code, which
            // cancelNotification rebuilds from the stored id.
            NotificationReceiver.scheduleAlarm(UnityPlayer.currentActivity, rtnJson);

            // 保存這筆新的Notification
            UnityNotificationAdapter.addNotification(UnityPlayer.currentActivity, rtnJson);

            return rtnJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when any JSON step fails.
        return null;
    }

    // 從持久化存儲取消指定Notification
    public static void cancelNotification(String notificationJson){
        try {
            JSONObject json = new JSONObject(notificationJson);
            int notificationId = json.optInt(NotificationReceiver.KEY_ID);
            Intent intent = new Intent(UnityPlayer.currentActivity, NotificationReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            // 移除這筆Notification
            UnityNotificationAdapter.removeNotification(UnityPlayer.currentActivity, notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 從持久化存儲取出所有現有的Notification陣列的ＪＳＯＮ字串
    public static String getNotifications() {
        return listNotifications(UnityPlayer.currentActivity);
    }
}
