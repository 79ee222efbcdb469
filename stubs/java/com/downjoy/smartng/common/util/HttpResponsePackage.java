/* Stand-in for the platform's common library (com.downjoy.smartng.common): an HTTP answer's headers
 * and text. */
package com.downjoy.smartng.common.util;

import java.util.List;
import java.util.Map;

public class HttpResponsePackage {
    private final Map<String, List<String>> headers;
    private final String returnData;

    public HttpResponsePackage(Map<String, List<String>> headers, String returnData) {
        this.headers = headers;
        this.returnData = returnData;
    }

    public String getReturnData() {
        return returnData;
    }
}
