/*
 * Forwards MqttService's broadcasts to the Dart side over the given MethodChannel: the broadcast's
 * action picks the method name, and the message extra is passed as the argument.
 */
package com.rensanor.mqtt.func;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensanor.mqtt.service.MqttService;

import io.flutter.plugin.common.MethodChannel;

/**
 * Hands the push service's broadcasts to Dart: onMessageReceived, onConnectionLost and
 * onDeliveryComplete, each with the message text.
 */
public class MqttReceiver extends BroadcastReceiver {
    private final MethodChannel channel;

    public MqttReceiver(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is absent, null is passed on as the argument.
        String text = intent.getStringExtra(MqttService.EXTRA_MESSAGE);
        // String.valueOf turns a null action into "null", which falls to default; switching on a
        // null String would throw NullPointerException.
        switch (String.valueOf(intent.getAction())) {
            case MqttService.ACTION_MESSAGE_RECEIVED:
                channel.invokeMethod("onMessageReceived", text);
                break;
            case MqttService.ACTION_CONNECTION_LOST:
                channel.invokeMethod("onConnectionLost", text);
                break;
            case MqttService.ACTION_DELIVERY_COMPLETE:
                channel.invokeMethod("onDeliveryComplete", text);
                break;
            default:
                break;
        }
    }
}
