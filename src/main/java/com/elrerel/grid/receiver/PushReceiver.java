package com.elrerel.grid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrerel.grid.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's broadcasts. A message that arrives is passed on as
 * "com.elrerel.grid.push.update" (MainActivity refreshes its unread count); a notification the
 * user opens starts MainActivity with push=true and the type, bId and id the notification carries.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            context.sendBroadcast(new Intent("com.elrerel.grid.push.update"));
        } else if (TextUtils.equals(intent.getAction(), JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            Intent main = new Intent(context, MainActivity.class);
            // Started from outside an activity, so it needs a task of its own.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.putExtra("push", true);
            try {
                JSONObject fields = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_FIELDS));
                main.putExtra("type", fields.optString("type"));
                main.putExtra("bId", fields.optString("bId"));
                main.putExtra("id", fields.optString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.startActivity(main);
        }
    }
}
