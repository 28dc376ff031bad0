/*
 * Posts a system notification for an incoming video call that opens BeCallingActivity when tapped,
 * and removes all of the app's notifications on request. showCallNotification is used by
 * LiveMessageDispatcher.notifyIfLocked while the lock screen restricts input.
 */
package com.solrozo.video.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solrozo.video.VideoApplication;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper {
    /**
     * Each notification takes the next id, starting at 1, so repeated calls add new notifications
     * rather than replacing the previous one.
     */
    private static AtomicInteger notificationIdCounter = new AtomicInteger();

    public static void showCallNotification(Context context){
        Log.d("yeying", "pushNotification context" + context.getPackageName());
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent studentIntent = new Intent(context, BeCallingActivity.class);
            studentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent; the intent has no extras, so every one of them opens the same screen.
            PendingIntent contentIntent = PendingIntent.getActivity(VideoApplication.context, 0,
                    studentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(contentIntent)
                    .setContentTitle("您有视频通讯请求")
                    .setTicker("您有视频通讯请求")
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(),
                                    context.getApplicationInfo().icon)).setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContentText("您有视频通讯请求");


            notificationManager.notify(notificationIdCounter.incrementAndGet(), builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification this app has posted, not only call notifications.
     */
    public static void cancelAllNotifications(Context context){
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
