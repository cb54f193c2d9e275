/*
 * Connects a Flutter method channel named "mqttsdkplugin" to an MQTT push service. registerWith
 * creates the channel, keeps it in a static field and installs a handler bound to the host
 * activity, and onMethodCall dispatches on the method name. registerNotification turns JSON
 * arguments into credential and terminal profiles, stored statically with the broker and language.
 * Only when storage write permission is already granted does it start MqttService, register a
 * receiver that holds the channel, and set up notifications. Its reply is a one-entry map keyed
 * "success" or "failed", so registerWith must run before any call reaches register.
 */
package com.rensanor.mqttsdkplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.rensanor.mqtt.entity.MqttAppInfo;
import com.rensanor.mqtt.entity.MqttDeviceInfo;
import com.rensanor.mqtt.entity.MqttRegisterInfo;
import com.rensanor.mqtt.entity.Notifications;
import com.rensanor.mqtt.func.MqttReceiver;
import com.rensanor.mqtt.sdk.profile.CredentialProfile;
import com.rensanor.mqtt.sdk.profile.TerminalProfile;
import com.rensanor.mqtt.service.MqttService;
import com.rensanor.mqtt.utils.SysUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.HashMap;
import java.util.Map;

public class MqttsdkpluginPlugin implements MethodCallHandler {

  private static final String TAG = MqttsdkpluginPlugin.class.getSimpleName();
  private Activity activity;
  /**
   * Static, so values set by registerNotification can be reached without this instance; the
   * profiles and broker stay null until that call parses them.
   */
  public static CredentialProfile credentialProfile;
  public static TerminalProfile terminalProfile;
  public static MethodChannel channel;
  public static String broker;
  /**
   * Defaults to "en_US" until registerNotification or setLanguage overwrites it.
   */
  public static String language = "en_US";

  public MqttsdkpluginPlugin(Activity activity) {
    this.activity = activity;
  }

  /** Plugin registration. */
  public static void registerWith(Registrar registrar) {
    // Stored before the handler is installed because register later hands this same channel to
    // MqttReceiver; registering again replaces it for later receivers.
    channel = new MethodChannel(registrar.messenger(), "mqttsdkplugin");
    channel.setMethodCallHandler(new MqttsdkpluginPlugin(registrar.activity()));
  }

  private Activity getActivity() {
    return this.activity;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
      if (call.method.equals("getPlatformVersion")) {
          result.success("Android 版本" + android.os.Build.VERSION.RELEASE + ", 厂商 " + android.os.Build.BRAND + ", 手机型号 " + android.os.Build.MODEL + ", 系统版本 " + SysUtils.getModVersion(android.os.Build.BRAND));
      } else if (call.method.equals("registerNotification")) {
        // The arguments carry the app secret, so they are not logged
        Log.d(TAG, "registerNotification called");
        // The arguments are read through toString as JSON and mapped onto MqttRegisterInfo, which
        // supplies both the device and the app parts.
        MqttRegisterInfo mqttRegisterInfo = new Gson().fromJson(call.arguments.toString(), MqttRegisterInfo.class);
        MqttDeviceInfo deviceInfo = mqttRegisterInfo.getDeviceInfo();
        MqttAppInfo appInfo = mqttRegisterInfo.getAppInfo();
        credentialProfile = new CredentialProfile(appInfo.getAppId(), appInfo.getAppSecret());
        String modVersion = SysUtils.getModVersion(android.os.Build.BRAND);
        // If the vendor ROM version comes back as "Unknown", the Android release is reported
        // instead; for example, release "13" becomes the version "13".
        if (modVersion.equals("Unknown")) {
          modVersion = android.os.Build.VERSION.RELEASE;
        }
        // The terminal type must be numeric text, or Integer.valueOf throws, so "2" gives 2. A
        // null or empty model or brand falls back to the Build values.
        terminalProfile = new TerminalProfile(
                deviceInfo.getTerminalNumber(),
                Integer.valueOf(deviceInfo.getTerminalType()),
                appInfo.getAccountId(),
                deviceInfo.getTerminalModel() == null || "".equals(deviceInfo.getTerminalModel()) ? android.os.Build.MODEL : deviceInfo.getTerminalModel(),
                deviceInfo.getTerminalBrand() == null || "".equals(deviceInfo.getTerminalBrand()) ? android.os.Build.BRAND : deviceInfo.getTerminalBrand(),
                modVersion
        );
        Log.d(TAG, terminalProfile.toString());
        broker = appInfo.getBroker();
        language = appInfo.getLanguage();
        // The result is answered inside checkPermission or register, never here, so exactly one
        // reply is sent.
        checkPermission(result);
      } else if (call.method.equals("checkConnect")) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        // Replies with a map such as {"connect": true}, read from the service's static proxy.
        map.put("connect", MqttService.pushProxy.isConnected());
        result.success(map);
      } else if (call.method.equals("setLanguage")) {
        language = call.arguments.toString();
        Log.d(TAG, "language = " + language);
        result.success(null);
      } else if (call.method.equals("getSystemVersion")) {
        String modVersion = SysUtils.getModVersion(android.os.Build.BRAND);
        Log.d(TAG, "systemVersion = " + modVersion);
        result.success(modVersion);
      } else {
        result.notImplemented();
      }
  }

  private void checkPermission(Result result) {
    // Only the check is made here, with no permission request; without the grant the call still
    // succeeds but carries the "failed" key.
    if (ActivityCompat.checkSelfPermission(getActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      register(result);
    } else {
      // 使用map查看原因
      Map<String, String> map = new HashMap<String, String>();
      map.put("failed", "存储权限不足");
      result.success(map);
    }
  }

  private void register(Result result) {
    MqttReceiver mqttReceiver = new MqttReceiver(channel);
    Intent intent = new Intent();
    intent.setClass(this.getActivity(), MqttService.class);
    // The service is started before the receiver is registered, and RECEIVER_NOT_EXPORTED keeps
    // broadcasts from other apps out of it.
    activity.startService(intent);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.mqtt.MESSAGE_RECEIVED");
    filter.addAction("com.mqtt.CONNECTION_LOST");
    filter.addAction("com.mqtt.DELIVERY_COMPLETE");
    filter.addCategory("com.rensanor.mqttsdkplugin");
    ContextCompat.registerReceiver(getActivity(), mqttReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    Notifications.I.init(getActivity().getApplicationContext());
    int icon = getActivity().getApplicationInfo().icon;
    // An icon value of 0 means the application declares no icon, so the plugin's own launcher
    // drawable is used.
    if (icon != 0) {
      Notifications.I.setSmallIcon(icon);
    } else {
      Notifications.I.setSmallIcon(R.drawable.ic_launcher);
    }
    Map<String, String> map = new HashMap<String, String>();
    map.put("success", "准备工作完成");
    result.success(map);
  }

  public static String[] permis = {
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

}
