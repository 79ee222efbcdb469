package cn.brivalio.middleware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 中间件的 SharedPreferences.
 */
public class SharePreferencesEditor {
    private SharedPreferences preferences;

    public SharePreferencesEditor(Context ctx) {
        preferences = ctx.getSharedPreferences("brivalio_middleware", Context.MODE_PRIVATE);
    }

    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
