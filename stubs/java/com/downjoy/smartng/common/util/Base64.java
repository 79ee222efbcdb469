/* Stand-in for the platform's common library (com.downjoy.smartng.common): Base64, handed on to
 * commons-codec, whose decoder is lenient (it takes the config's secretKey, which is not strict Base64). */
package com.downjoy.smartng.common.util;

public class Base64 {
    public static byte[] decode(String data) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(data);
    }

    public static String encode(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
    }
}
