package com.ixbenex.godslayeryyw;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 把更新的步骤报告给更新服务器; 在后台线程发送, 失败忽略.
 */
public class TrackingManager {
	private static final String TRACKING_URL = "http://update-server.example:8018/tracking";

	public static void PostTracking(int step) {
		PostTracking(step, "");
	}

	public static void PostTracking(final int step, final String detail) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(TRACKING_URL + "?step=" + step
							+ "&detail=" + URLEncoder.encode(detail, "utf-8")).openConnection();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					// 报告失败不影响更新
				}
			}
		}.start();
	}
}
