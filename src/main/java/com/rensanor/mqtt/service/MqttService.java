/*
 * Runs the push connection as a started service. onStartCommand reads the broker and profiles that
 * MqttsdkpluginPlugin holds in static fields and hands them to the shared PushProxy on a new
 * thread; onDestroy disconnects. PushProxy owns the single MqttClient, and its synchronized
 * methods let only one connect or disconnect run at a time. MqttCallback events become broadcasts
 * within the app, which MqttReceiver turns into Dart calls, and each arrived message also becomes
 * a notification.
 */
package com.rensanor.mqtt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.rensanor.mqtt.entity.Notifications;
import com.rensanor.mqtt.sdk.profile.CredentialProfile;
import com.rensanor.mqtt.sdk.profile.TerminalProfile;
import com.rensanor.mqttsdkplugin.MqttsdkpluginPlugin;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the push connection: connects to MqttsdkpluginPlugin.broker with the plug-in's credential
 * and terminal profiles, subscribes to the terminal's topic, publishes the terminal profile, and
 * reports each message, a lost connection and a delivered message as this app's broadcasts.
 */
public class MqttService extends Service {
    public static final String ACTION_MESSAGE_RECEIVED = "com.mqtt.MESSAGE_RECEIVED";
    public static final String ACTION_CONNECTION_LOST = "com.mqtt.CONNECTION_LOST";
    public static final String ACTION_DELIVERY_COMPLETE = "com.mqtt.DELIVERY_COMPLETE";
    public static final String CATEGORY = "com.rensanor.mqttsdkplugin";
    public static final String EXTRA_MESSAGE = "message";
    private static final String TAG = MqttService.class.getSimpleName();

    /**
     * Static, so one client is shared by every start of the service and isConnected can be asked
     * from outside.
     */
    public static final PushProxy pushProxy = new PushProxy();

    /** The terminal's topic: {appId}/terminal/{terminalNumber}. */
    public static String topic(CredentialProfile credential, TerminalProfile terminal) {
        // Example: appId "a1" and terminal number "T9" give "a1/terminal/T9".
        return credential.getAppId() + "/terminal/" + terminal.getTerminalNumber();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String broker = MqttsdkpluginPlugin.broker;
        CredentialProfile credential = MqttsdkpluginPlugin.credentialProfile;
        TerminalProfile terminal = MqttsdkpluginPlugin.terminalProfile;
        if (broker == null || credential == null || terminal == null) {
            // Restarted in a process where nothing registered: no connection to keep.
            stopSelf();
            // Not sticky here, so the system does not keep restarting a service that has nothing
            // to do.
            return START_NOT_STICKY;
        }
        Context context = getApplicationContext();
        // Connecting blocks on the network, so it runs on its own thread instead of the main
        // thread that calls onStartCommand.
        new Thread(() -> pushProxy.connect(context, broker, credential, terminal), "MqttService").start();
        // Sticky, so the system restarts the service if it is killed; on restart the static fields
        // are checked again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Because disconnect is synchronized, it waits for a connect still running on the other
        // thread.
        pushProxy.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class PushProxy {
        private MqttClient client;

        public synchronized boolean isConnected() {
            return client != null && client.isConnected();
        }

        synchronized void connect(Context context, String broker, CredentialProfile credential, TerminalProfile terminal) {
            // Any earlier client is closed first, so each start replaces the connection instead of
            // adding one.
            disconnect();
            try {
                // The terminal number is the MQTT client id; MemoryPersistence keeps in-flight QoS
                // state in memory only, so it is lost with the process.
                client = new MqttClient(broker, terminal.getTerminalNumber(), new MemoryPersistence());
                client.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        // A null cause message is sent as the text "null".
                        report(context, ACTION_CONNECTION_LOST, String.valueOf(cause.getMessage()));
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                        report(context, ACTION_MESSAGE_RECEIVED, text);
                        Notifications.I.show(text);
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        // The text is the delivered message's id, as a string.
                        report(context, ACTION_DELIVERY_COMPLETE, String.valueOf(token.getMessageId()));
                    }
                });
                MqttConnectOptions options = new MqttConnectOptions();
                options.setUserName(credential.getAppId());
                // String.valueOf turns a null secret into the password "null" instead of throwing.
                options.setPassword(String.valueOf(credential.getAppSecret()).toCharArray());
                client.connect(options);
                // The subscription uses QoS 1 and only happens after connect succeeds; any
                // MqttException skips the rest of the steps.
                client.subscribe(topic(credential, terminal), 1);
                // The terminal profile goes to the app's topic {appId}/terminals.
                byte[] profile = new Gson().toJson(terminal).getBytes(StandardCharsets.UTF_8);
                client.publish(credential.getAppId() + "/terminals", profile, 1, false);
            } catch (MqttException e) {
                // If the client was created but the connect failed, it stays assigned but
                // unconnected: isConnected reports false, and the next start or disconnect closes
                // it.
                Log.e(TAG, "could not connect to " + broker, e);
            }
        }

        synchronized void disconnect() {
            if (client == null) {
                return;
            }
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                Log.w(TAG, "could not close the connection", e);
            }
            // The field is cleared even when closing threw.
            client = null;
        }

        private static void report(Context context, String action, String text) {
            // The category and setPackage limit delivery to receivers in this app that match both
            // the action and the category.
            Intent intent = new Intent(action).addCategory(CATEGORY).setPackage(context.getPackageName());
            context.sendBroadcast(intent.putExtra(EXTRA_MESSAGE, text));
        }
    }
}
