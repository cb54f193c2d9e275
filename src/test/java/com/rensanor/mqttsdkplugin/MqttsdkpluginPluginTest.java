/*
 * End-to-end Robolectric tests of the "mqttsdkplugin" method channel on MainActivity's Flutter
 * engine. Each test calls the plugin as Dart would, through `engine.deliver`, and waits on the
 * main looper for the answer. The push test starts an in-process Moquette broker on a free port
 * and registers the device. It then starts the MqttService that registration requests and follows
 * messages both ways: the profile the plugin publishes, the pushes that reach Dart and
 * notifications, the language switch and the loss of the connection.
 */
package com.rensanor.mqttsdkplugin;

import static com.rensanor.guide.MainLooperWait.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.gson.Gson;
import com.rensanor.guide.ChannelResult;
import com.rensanor.guide.MainActivity;
import com.rensanor.mqtt.service.MqttService;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class MqttsdkpluginPluginTest {
    private static final String CHANNEL = "mqttsdkplugin";
    private FlutterEngine engine;
    private Application app;

    @Before
    public void start() {
        // A fresh activity for each test; the engine it exposes also records what the plugin sends
        // to Dart.
        engine = Robolectric.setupActivity(MainActivity.class).getFlutterEngine();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * `deliver` returning true means a handler is registered on the channel. The wait is 10
     * seconds of main-looper runs, and the call fails by assertion if no answer comes.
     */
    private ChannelResult call(String method, Object args) throws InterruptedException {
        ChannelResult result = new ChannelResult();
        assertTrue(engine.deliver(CHANNEL, new MethodCall(method, args), result));
        return result.await(10);
    }

    /**
     * For a given broker URI, gives the registration JSON with device T100 (type "2") and app
     * "app1"; `appId` and `terminalNumber` later form the topics used below.
     */
    private static String registration(String broker) {
        return "{\"deviceInfo\": {\"terminalNumber\": \"T100\", \"terminalType\": \"2\"},"
                + " \"appInfo\": {\"appId\": \"app1\", \"appSecret\": \"s3cret\", \"accountId\": \"acc\","
                + " \"broker\": \"" + broker + "\", \"language\": \"en_US\"}}";
    }


    @Test
    public void versionsComeFromTheVendorProperty() throws Exception {
        assertTrue(((String) call("getPlatformVersion", null).value).startsWith("Android 版本"));
        // With the default Robolectric brand no vendor version is known; once BRAND is "Xiaomi"
        // and the MIUI property is set, that property's value is returned.
        assertEquals("Unknown", call("getSystemVersion", null).value);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        assertEquals("V14", call("getSystemVersion", null).value);
    }

    @Test
    public void registrationNeedsStorageAndAppInfo() throws Exception {
        // Before any registration there is no connection.
        assertEquals(Collections.singletonMap("connect", false), call("checkConnect", null).value);
        // No storage permission is granted yet in this test and the broker port is 1, so
        // registering answers with a "failed" key instead of an error.
        assertTrue(((Map<?, ?>) call("registerNotification", registration("tcp://127.0.0.1:1")).value).containsKey("failed"));
        // A registration without `appInfo` throws out of the delivery itself instead of answering
        // through the result.
        assertThrows(NullPointerException.class, () -> call("registerNotification", "{\"deviceInfo\": {\"terminalType\": \"1\"}}"));
    }

    @Test
    public void aRestartedServiceWithoutRegistrationStopsItself() {
        // Clears the plugin's static registration state, as after a process restart, so the
        // service finds nothing to connect with.
        MqttsdkpluginPlugin.broker = null;
        MqttsdkpluginPlugin.credentialProfile = null;
        MqttsdkpluginPlugin.terminalProfile = null;
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pushedMessagesReachDartAndNotifications() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; the socket is closed before the broker binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        // Plain TCP only, no persistence and anonymous clients, so no file or login setup is
        // needed.
        config.setProperty("websocket_port", "disabled");
        Server broker = new Server();
        broker.startServer(config);
        String uri = "tcp://127.0.0.1:" + port;
        try {
            MqttClient publisher = new MqttClient(uri, "publisher", new MemoryPersistence());
            publisher.connect();
            List<String> profiles = new CopyOnWriteArrayList<>();
            // Captures the terminal profile the plugin publishes to "<appId>/terminals" after
            // connecting.
            publisher.subscribe("app1/terminals", 1, (topic, message) -> profiles.add(new String(message.getPayload())));
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertTrue(((Map<?, ?>) call("registerNotification", registration(uri)).value).containsKey("success"));
            // Robolectric only records the requested start, so the service is built and started by
            // hand with that same intent.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MqttService.class.getName(), started.getComponent().getClassName());
            ServiceController<MqttService> service = Robolectric.buildService(MqttService.class, started).create().startCommand(0, 1);
            waitFor(10, MqttService.pushProxy::isConnected);
            assertEquals(Collections.singletonMap("connect", true), call("checkConnect", null).value);
            List<MethodCall> sent = engine.sentToDart(CHANNEL);
            // "onDeliveryComplete" reaching Dart shows that the profile publish was acknowledged
            // by the broker.
            waitFor(10, () -> profiles.size() == 1 && sent.stream().anyMatch(c -> "onDeliveryComplete".equals(c.method)));
            Map<?, ?> profile = new Gson().fromJson(profiles.get(0), Map.class);
            assertEquals(new HashSet<>(Arrays.asList("terminalNumber", "terminalType", "accountId", "model", "brand", "systemVersion")), profile.keySet());
            // Gson reads JSON numbers into a Map as Double, so 2.0 shows that `terminalType` was
            // published as a number, though registration gave the string "2".
            assertEquals(Arrays.asList("T100", 2.0, "acc", Build.MODEL), Arrays.asList(profile.get("terminalNumber"), profile.get("terminalType"), profile.get("accountId"), profile.get("model")));

            // The topic "<appId>/terminal/<terminalNumber>" is the one the service listens on for
            // this device.
            publisher.publish("app1/terminal/T100", "hello".getBytes(), 1, false);
            waitFor(10, () -> sent.stream().anyMatch(c -> "onMessageReceived".equals(c.method)));
            assertTrue(sent.stream().anyMatch(c -> "onMessageReceived".equals(c.method) && "hello".equals(c.arguments)));
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(10, () -> shadowOf(manager).getAllNotifications().size() == 1);
            assertEquals("New message", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

            // After `setLanguage` the next notification title is expected in Chinese; the log line
            // confirms the language was stored.
            call("setLanguage", "zh_CN");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MqttsdkpluginPlugin");
            assertEquals("language = zh_CN", logs.get(logs.size() - 1).msg);
            publisher.publish("app1/terminal/T100", "second".getBytes(), 1, false);
            waitFor(10, () -> shadowOf(manager).getAllNotifications().size() == 2);
            assertTrue(shadowOf(manager).getAllNotifications().stream()
                    .anyMatch(n -> "新消息".equals(n.extras.getString(Notification.EXTRA_TITLE))));
            publisher.disconnect();

            // Stopping the broker under a connected client must make the plugin report
            // "onConnectionLost" to Dart.
            broker.stopServer();
            waitFor(10, () -> sent.stream().anyMatch(c -> "onConnectionLost".equals(c.method)));
            service.destroy();
        } finally {
            // Runs even when an assertion above fails, so the broker's port and threads do not
            // outlive the test.
            broker.stopServer();
        }
    }
}
