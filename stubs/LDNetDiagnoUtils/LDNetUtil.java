// Replacement for the LDNetDiagno network diagnosis library (no registry serves it): its DNS lookup.
package LDNetDiagnoUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class LDNetUtil {
    /**
     * Looks the domain up. "remoteInet": the addresses (empty when it does not resolve or is blank);
     * "useTime": how long the lookup took, in milliseconds.
     */
    public static Map<String, Object> getDomainIp(String domain) {
        Map<String, Object> map = new HashMap<>();
        long start = System.currentTimeMillis();
        InetAddress[] addresses = new InetAddress[0];
        try {
            if (domain != null && !domain.trim().isEmpty()) {
                addresses = InetAddress.getAllByName(domain);
            }
        } catch (UnknownHostException | SecurityException e) {
            // it does not resolve: addresses stays empty
        }
        map.put("remoteInet", addresses);
        map.put("useTime", String.valueOf(System.currentTimeMillis() - start));
        return map;
    }
}
