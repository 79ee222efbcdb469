package cn.brivalio.middleware.thread;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.HTTPUtil;

import com.downjoy.smartng.common.to.UserTO;
import com.downjoy.smartng.common.util.ParameterUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把已安装的应用连同用户和渠道发送到统计服务器.
 */
public class CollectAppsThread implements Runnable {
    private Context ctx;
    private UserTO user;
    private Integer promptChannel;

    public CollectAppsThread(Context ctx, UserTO user, Integer promptChannel) {
        this.ctx = ctx;
        this.user = user;
        this.promptChannel = promptChannel;
    }

    public void run() {
        try {
            List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
            String[] apps = new String[packages.size()];
            for (int i = 0; i < apps.length; i++) {
                apps[i] = packages.get(i).packageName;
            }
            Map<String, String[]> params = new HashMap<String, String[]>();
            params.put("userid", new String[] { String.valueOf(user.getId()) });
            params.put("username", new String[] { user.getName() });
            params.put("prtchid", new String[] { String.valueOf(promptChannel) });
            params.put("apps", apps);
            HTTPUtil.httpPost(ClientUtil.MESSAGE_CENTER_QUEUE_URL, ParameterUtil.mapToUrl(params), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
