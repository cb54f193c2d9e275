/*
 * Reads a phone vendor's own system version for a given brand. The lowercased brand picks a system
 * property key, and the value comes from the platform's hidden SystemProperties class through
 * reflection. An unlisted brand, a failed reflective lookup, or a null or empty value all yield
 * "Unknown".
 */
package com.rensanor.mqtt.utils;

import java.lang.reflect.Method;
import java.util.Locale;

public class SysUtils {
    /**
     * The vendor system version that the device's system properties hold for the brand, or
     * "Unknown" where there is none.
     */
    public static String getModVersion(String brand) {
        String key;
        // A null brand becomes the empty string, which no case matches, so it reaches the default.
        // Locale.ROOT keeps the lowercasing the same whatever the device language.
        switch (brand == null ? "" : brand.toLowerCase(Locale.ROOT)) {
            case "huawei":
            case "honor":
                key = "ro.build.version.emui";
                break;
            case "xiaomi":
            case "redmi":
                key = "ro.miui.ui.version.name";
                break;
            case "oppo":
            case "realme":
            case "oneplus":
                key = "ro.build.version.opporom";
                break;
            case "vivo":
                key = "ro.vivo.os.version";
                break;
            case "meizu":
                key = "ro.build.display.id";
                break;
            default:
                return "Unknown";
        }
        String value = systemProperty(key);
        return value == null || value.isEmpty() ? "Unknown" : value;
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
