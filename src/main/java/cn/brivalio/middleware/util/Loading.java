package cn.brivalio.middleware.util;

import android.content.Context;

/**
 * 加载中的提示.
 */
public class Loading {
    private static SafeProgressDialog dialog;

    public static void show(Context ctx) {
        hide();
        dialog = new SafeProgressDialog(ctx);
        dialog.setMessage("加载中...");
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
