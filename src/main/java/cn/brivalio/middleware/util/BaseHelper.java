package cn.brivalio.middleware.util;

import cn.brivalio.middleware.service.Service;
import cn.brivalio.middleware.service.ServiceImpl;

public class BaseHelper {
    private static Service service;

    public static synchronized Service getServiceInstance() {
        if (service == null) {
            service = new ServiceImpl();
        }
        return service;
    }
}
