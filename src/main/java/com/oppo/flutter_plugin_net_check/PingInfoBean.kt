/*
 * Copies three expected keys from the channel's argument map into string fields.
 */
package com.oppo.flutter_plugin_net_check

class PingInfoBean(data: Map<String, String>) {
    var appVersion : String = ""
    var userID : String = ""
    var dormain : String = ""

    init {
        // A missing key yields the text "null", because toString on null returns "null".
        appVersion = data.get("appVersion").toString()
        userID = data.get("userID").toString()
        dormain = data.get("dormain").toString()
    }
}
