/*
 * A single-instance enum, I, that posts each pushed message as its own system notification. init
 * must run before show, because show uses the stored context. On Android O and later a channel is
 * created before each notification is built, and ids come from a counter so each message gets a
 * new id.
 */
package com.rensanor.mqtt.entity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.rensanor.mqttsdkplugin.MqttsdkpluginPlugin;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows each pushed message as a notification. Its own words follow MqttsdkpluginPlugin.language
 * at the time it is shown: "zh_CN" Chinese, anything else English.
 */
public enum Notifications {
    I;

    private static final String CHANNEL_ID = "mqtt_push";
    private final AtomicInteger nextId = new AtomicInteger(1);
    private Context context;
    private int smallIcon;

    public void init(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Without setSmallIcon the icon id stays 0.
     */
    public void setSmallIcon(int icon) {
        this.smallIcon = icon;
    }

    public void show(String message) {
        boolean zh = "zh_CN".equals(MqttsdkpluginPlugin.language);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    zh ? "推送消息" : "Push messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon)
                .setContentTitle(zh ? "新消息" : "New message")
                .setContentText(message)
                .setAutoCancel(true);
        // Ids count up from 1, one per message shown.
        manager.notify(nextId.getAndIncrement(), builder.build());
    }
}
