package cn.brivalio.middleware.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.brivalio.middleware.util.ClientUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳服务: 运行期间定时刷新 ticket.
 */
public class HeartbeatService extends Service {
    private static final long INTERVAL = 60 * 1000;
    private Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        ClientUtil.heartbeat();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, INTERVAL);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
