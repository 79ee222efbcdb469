package cn.brivalio.middleware.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录中间件打开的 Activity, exit 时全部关闭 (进程不退出, 结果返回给游戏).
 */
public class BrivaLioApplication {
    private static BrivaLioApplication instance;
    private List<Activity> activities = new ArrayList<Activity>();

    public static synchronized BrivaLioApplication getInstance() {
        if (instance == null) {
            instance = new BrivaLioApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
