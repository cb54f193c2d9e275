package io.flutter.plugins;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the engine; the engine calls it by reflection.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    flutterEngine.add(new com.oppo.flutter_plugin_net_check.FlutterPluginNetCheckPlugin());
    flutterEngine.add(new com.belribex.h5_hybrid_plugin.H5HybridPlugin());
    com.rensanor.mqttsdkplugin.MqttsdkpluginPlugin.registerWith(flutterEngine.registrarFor("com.rensanor.mqttsdkplugin.MqttsdkpluginPlugin"));
  }
}
