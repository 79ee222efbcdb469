package cn.brivalio.middleware.util;

import com.downjoy.smartng.common.util.DES;

public class YunLibraryHelper {
    private static YunLibraryHelper instance;

    public static synchronized YunLibraryHelper getInstance() {
        if (instance == null) {
            instance = new YunLibraryHelper();
        }
        return instance;
    }

    /**
     * DES 加密, 密钥为配置中的 secretKey.
     */
    public String encryption(String data) {
        try {
            return DES.encode(data, ClientUtil.getElementValue("secretKey"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
