package cn.brivalio.middleware.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取配置文件 config.properties (服务器地址, 渠道).
 */
public class PropUtil {
    private static Properties props;

    public static synchronized String getStringValue(String key) {
        if (props == null) {
            props = new Properties();
            try {
                InputStream is = PropUtil.class.getResourceAsStream("/config.properties");
                props.load(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return props.getProperty(key);
    }
}
