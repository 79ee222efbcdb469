/* Stand-in for the platform's common library (com.downjoy.smartng.common): a request's parameters as
 * the text that is signed and as a URL query. */
package com.downjoy.smartng.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class ParameterUtil {
    /** key=value pairs joined by '&', keys sorted, the sign itself left out, values as they are. */
    public static String getSignData(Map<String, String[]> params) {
        Map<String, String[]> sorted = new TreeMap<String, String[]>(params);
        sorted.remove("sign");
        return join(sorted, false);
    }

    /** The URL query of the parameters, names and values encoded. */
    public static String mapToUrl(Map<String, String[]> params) {
        return join(params, true);
    }

    private static String join(Map<String, String[]> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String v = value == null ? "" : value;
                sb.append(encode ? URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) : entry.getKey())
                        .append('=').append(encode ? URLEncoder.encode(v, StandardCharsets.UTF_8) : v);
            }
        }
        return sb.toString();
    }
}
