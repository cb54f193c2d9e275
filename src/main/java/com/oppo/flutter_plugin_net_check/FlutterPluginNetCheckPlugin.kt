/*
 * Exposes two Flutter method-channel calls. One runs a network diagnosis against a domain and
 * returns the finished log. The other resolves a domain's IP addresses on a background thread and
 * returns them comma-joined. onAttachedToEngine must run first to set the channel and context, and
 * onAttachedToActivity supplies the activity used to post the address reply. The ping path keeps
 * its pending Result in a field that the listener's finish callback completes later, while the
 * address path captures its Result in a closure.
 */
package com.oppo.flutter_plugin_net_check

import LDNetDiagnoService.LDNetDiagnoListener
import LDNetDiagnoService.LDNetDiagnoService
import LDNetDiagnoUtils.LDNetUtil
import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.net.InetAddress

/** FlutterpluginNetCheckPlugin */
class FlutterPluginNetCheckPlugin : FlutterPlugin, MethodCallHandler, LDNetDiagnoListener,
    ActivityAware {

    /**
     * The Dart side must send exactly these method names, since onMethodCall compares them with
     * call.method.
     */
    val GET_PING_INFO = "getPingInfo"
    val GET_DORMAIN_IP = "getDormainIP"

    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    private lateinit var activity: Activity
    private lateinit var pingInfoResult: MethodChannel.Result

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side must open a channel with this same name for calls to reach this handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_plugin_net_check")
        // The diagnosis service gets the application context, so the ping path does not depend on
        // an attached activity.
        context = flutterPluginBinding.applicationContext
        channel.setMethodCallHandler(this)
    }

    /**
     * Only a ping call replaces pingInfoResult, so the diagnosis callback answers the most recent
     * ping call, whatever other calls arrive meanwhile.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == GET_PING_INFO) {
            pingInfoResult = result
            // The arguments are cast unchecked to a string map, and PingInfoBean reads the
            // appVersion, userID and dormain keys from it.
            val jsonData = call.arguments as Map<String, String>
            val pingInfo = PingInfoBean(jsonData)

            // Passing this plugin as the listener routes the service's progress and completion
            // back into OnNetDiagnoUpdated and OnNetDiagnoFinished.
            var ld_diagnory = LDNetDiagnoService( context,
                "testDemo", "网络诊断应用",
                pingInfo.appVersion.toString(), pingInfo.userID.toString(), "deviceID(option)",
                pingInfo.dormain.toString(), "carriname",
                "ISOCountyCode", "MobilCountryCode", "MobileNetCode",
                this)

            ld_diagnory.setIfUseJNICTrace(false);
            /* 开始诊断 */
            ld_diagnory.execute()
        } else if (call.method == GET_DORMAIN_IP) {
            val jsonData = call.arguments as Map<String, String>

            // The lookup runs off the calling thread, and the reply is posted back through the
            // activity's UI thread, where method-channel replies are sent.
            val getIPThread = object : Runnable {
                override fun run() {
                    var result_ip: String = ""
                    val dormain: String? = jsonData.get("dormain")
                    var remoteIPList : ArrayList<String> = ArrayList()
                    // The "remoteInet" entry of the returned map is cast to an array of
                    // InetAddress.
                    var ip_list = LDNetUtil.getDomainIp(dormain).get("remoteInet") as Array<InetAddress>
                    if (ip_list.size != 0) {
                        for (ip in ip_list) {
                            remoteIPList.add(ip.hostAddress)
                            result_ip = result_ip + ip.hostAddress +"," //这里ip转string
                        }
                        // This drops the trailing comma, so two addresses A and B become "A,B,"
                        // and then "A,B".
                        result_ip = result_ip.substring(0,result_ip.length-1)
                    }
                    activity.runOnUiThread(object : Runnable{
                        override fun run() {
                            result.success(result_ip)
                        }
                    })
                }

            }
            val getIpThread = Thread(getIPThread)
            getIpThread.start()
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun OnNetDiagnoFinished(log: String?) {
        // The full log completes the Result saved by the latest ping call.
        pingInfoResult.success(log)
    }

    /**
     * Intermediate progress is discarded, and only the final log reaches Dart.
     */
    override fun OnNetDiagnoUpdated(log: String?) {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The activity is stored once, and the other activity callbacks leave it unchanged.
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {

    }
}
