/* Stand-in for the platform's common library (com.downjoy.smartng.common): hex MD5, handed on to
 * commons-codec. */
package com.downjoy.smartng.common.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MessageDigestUtil {
    public static String getMD5(String data) {
        return DigestUtils.md5Hex(data);
    }
}
