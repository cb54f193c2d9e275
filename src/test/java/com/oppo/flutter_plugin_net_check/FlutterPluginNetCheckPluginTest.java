/*
 * Calls the "flutter_plugin_net_check" channel through MainActivity's Flutter engine, waiting on
 * each ChannelResult with a limit of 60. getDormainIP must answer comma-separated addresses, and
 * an empty string for a name that cannot be resolved or is empty. getPingInfo must return one log
 * text holding the app version, the user, the domain, the resolved address, a TCP connect line and
 * a ping line. Both methods must answer on the main thread, and any other method must be reported
 * as not implemented.
 */
package com.oppo.flutter_plugin_net_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rensanor.guide.ChannelResult;
import com.rensanor.guide.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class FlutterPluginNetCheckPluginTest {
    private static final String CHANNEL = "flutter_plugin_net_check";
    private FlutterEngine engine;

    @Before
    public void start() {
        engine = Robolectric.setupActivity(MainActivity.class).getFlutterEngine();
    }

    private ChannelResult call(String method, Map<String, String> args) throws InterruptedException {
        ChannelResult result = new ChannelResult();
        assertTrue(engine.deliver(CHANNEL, new MethodCall(method, args), result));
        // Blocks until the answer arrives, so the callers can read value and onMainThread right
        // away.
        return result.await(60);
    }

    @Test
    public void domainIpAnswersAddressesOnMainThread() throws Exception {
        Map<String, String> args = new HashMap<>();
        args.put("dormain", "localhost");
        ChannelResult result = call("getDormainIP", args);
        assertTrue(result.onMainThread);
        assertTrue(String.valueOf(result.value), ("," + result.value + ",").contains(",127.0.0.1,"));

        // The ".invalid" top-level domain is reserved and never resolves, so the answer must be an
        // empty string.
        args.put("dormain", "no-such-host.invalid");
        assertEquals("", call("getDormainIP", args).value);
        args.put("dormain", "");
        assertEquals("", call("getDormainIP", args).value);
    }

    @Test
    public void pingInfoAnswersTheWholeDiagnosis() throws Exception {
        Map<String, String> args = new HashMap<>();
        args.put("appVersion", "2.0");
        args.put("userID", "u7");
        args.put("dormain", "localhost");
        ChannelResult result = new ChannelResult();
        // The diagnosis is delivered without awaiting, so the name lookup below runs while it is
        // still in progress.
        assertTrue(engine.deliver(CHANNEL, new MethodCall("getPingInfo", args), result));
        // a name lookup while the diagnosis runs keeps its own answer
        ChannelResult lookup = call("getDormainIP", Map.of("dormain", "localhost"));
        result.await(60);
        assertTrue(String.valueOf(lookup.value), ("," + lookup.value + ",").contains(",127.0.0.1,"));
        assertTrue(result.onMainThread);
        String log = (String) result.value;
        // Port 80 is expected in the TCP connect line.
        for (String part : new String[]{"2.0", "u7", "Domain: localhost", "127.0.0.1", "TCP connect to 127.0.0.1:80", "Ping 127.0.0.1:"}) {
            assertTrue(part + " in " + log, log.contains(part));
        }
    }

    @Test
    public void otherMethodIsNotImplemented() throws Exception {
        assertTrue(call("traceroute", new HashMap<>()).notImplemented);
    }
}
