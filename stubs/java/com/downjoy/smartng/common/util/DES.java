/* Stand-in for the platform's common library (com.downjoy.smartng.common): DES encryption of a text
 * with the key it is given (its first eight bytes), as Base64. */
package com.downjoy.smartng.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
    public static String encode(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes("utf-8"))));
        return Base64.encode(cipher.doFinal(data.getBytes("utf-8")));
    }
}
