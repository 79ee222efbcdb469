package cn.brivalio.middleware.platform;

/**
 * 游戏传入的回调监听器.
 */
public interface YunPlatformCallbackListener {

    public interface ResultListener {
    }
}
