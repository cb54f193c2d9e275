// Replacement for the LDNetDiagno network diagnosis library (no registry serves it): the diagnosis of a
// domain, run off the main thread: the app and device given, the network type, the DNS lookup, a timed
// TCP connect to each address and a ping through the system's ping command. No JNI trace.
package LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import LDNetDiagnoUtils.LDNetUtil;

public class LDNetDiagnoService {
    private static final int PORT = 80;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int PING_COUNT = 3;

    private final Context context;
    private final String appCode, appName, appVersion, uid, deviceId, domain;
    private final String carrierName, isoCountryCode, mobileCountryCode, mobileNetCode;
    private final LDNetDiagnoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    private boolean useJniTrace;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion,
                                String uid, String deviceId, String domain, String carrierName,
                                String isoCountryCode, String mobileCountryCode, String mobileNetCode,
                                LDNetDiagnoListener listener) {
        this.context = context;
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.uid = uid;
        this.deviceId = deviceId;
        this.domain = domain;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    public void setIfUseJNICTrace(boolean use) {
        useJniTrace = use;
    }

    /** Starts the diagnosis on its own thread; the listener hears from it on the main thread. */
    public void execute() {
        new Thread(this::diagnose, "LDNetDiagno").start();
    }

    private void diagnose() {
        step("App: " + appName + " (" + appCode + "), version " + appVersion + "\n"
                + "User: " + uid + "\n"
                + "Device: " + deviceId + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + "\n"
                + "Carrier: " + carrierName + ", ISO " + isoCountryCode + ", MCC " + mobileCountryCode
                + ", MNC " + mobileNetCode + "\n"
                + "Domain: " + domain + "\n"
                + "Network type: " + networkType() + "\n");

        Map<String, Object> dns = LDNetUtil.getDomainIp(domain);
        InetAddress[] addresses = (InetAddress[]) dns.get("remoteInet");
        StringBuilder names = new StringBuilder();
        for (InetAddress address : addresses) {
            names.append(names.length() == 0 ? "" : ",").append(address.getHostAddress());
        }
        step("DNS lookup of " + domain + ": " + (addresses.length == 0 ? "failed" : names)
                + " (" + dns.get("useTime") + " ms)\n");

        StringBuilder connects = new StringBuilder();
        for (InetAddress address : addresses) {
            connects.append(connect(address));
        }
        step(connects.toString());

        step(addresses.length == 0 ? "Ping: no address to ping\n" : ping(addresses[0].getHostAddress()));
        // Unlike the LDNetDiagno library, which traces the route either through its JNI code or,
        // with this flag off, by ping, this stub traces nothing and with the flag set only logs
        // that no trace is available.
        if (useJniTrace) {
            step("Traceroute: no JNI trace in this build\n");
        }
        String whole = log.toString();
        mainHandler.post(() -> listener.OnNetDiagnoFinished(whole));
    }

    private void step(String text) {
        log.append(text);
        mainHandler.post(() -> listener.OnNetDiagnoUpdated(text));
    }

    private String networkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    private String connect(InetAddress address) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, PORT), CONNECT_TIMEOUT_MS);
            return "TCP connect to " + address.getHostAddress() + ":" + PORT + ": connected in "
                    + (System.currentTimeMillis() - start) + " ms\n";
        } catch (IOException e) {
            return "TCP connect to " + address.getHostAddress() + ":" + PORT + ": failed after "
                    + (System.currentTimeMillis() - start) + " ms (" + e.getMessage() + ")\n";
        }
    }

    private String ping(String host) {
        StringBuilder out = new StringBuilder("Ping " + host + ":\n");
        Process process;
        try {
            process = new ProcessBuilder("ping", "-c", String.valueOf(PING_COUNT), host)
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            return out.append("no ping command on this system (").append(e.getMessage()).append(")\n").toString();
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            if (!process.waitFor(PING_COUNT * 5L, TimeUnit.SECONDS)) {
                process.destroy();
            }
        } catch (IOException | InterruptedException e) {
            out.append("ping failed: ").append(e.getMessage()).append('\n');
        }
        return out.toString();
    }
}
