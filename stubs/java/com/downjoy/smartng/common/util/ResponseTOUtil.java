/* Stand-in for the platform's common library (com.downjoy.smartng.common): maps a server's JSON answer
 * into a ResponseTO, handed on to jackson-mapper-asl. */
package com.downjoy.smartng.common.util;

import com.downjoy.smartng.common.ErrorCode;
import com.downjoy.smartng.common.to.ResponseTO;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ResponseTOUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** null when nothing or no JSON came back. */
    public static <T> ResponseTO<T> decode(String json, TypeReference<ResponseTO<T>> ref) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return MAPPER.readValue(json, ref);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the server dropped the ticket. */
    public static boolean isLogoutRequest(ResponseTO<?> to) {
        return to.getErrorCode() == ErrorCode.TICKET_INVALID;
    }
}
