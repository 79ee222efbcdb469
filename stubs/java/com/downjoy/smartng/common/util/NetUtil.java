/* Stand-in for the platform's common library (com.downjoy.smartng.common): after a failed connection,
 * host names are looked up afresh from then on (the JVM's name cache is switched off). */
package com.downjoy.smartng.common.util;

import java.security.Security;

public class NetUtil {
    public static void clearDNSCache() {
        Security.setProperty("networkaddress.cache.ttl", "0");
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
    }
}
