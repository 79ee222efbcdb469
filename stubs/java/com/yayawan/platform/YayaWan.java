/* Stand-in for the YayaWan sign-in and billing SDK, which is not rebuilt here. login signs in one
 * stand-in account, member shows nothing and returns, and payment always answers unpaid. */
package com.yayawan.platform;

import android.app.Activity;

import com.yayawan.platform.model.Order;
import com.yayawan.platform.model.User;

import java.math.BigInteger;
import java.util.UUID;

public class YayaWan {
    private static final User USER = new User(BigInteger.valueOf(10001L), "yyw_player");

    public static void login(Activity activity, YayaWanCallback callback) {
        USER.setToken(UUID.randomUUID().toString());
        callback.onSuccess(USER, 0);
    }

    public static void member(Activity activity, YayaWanCallback callback) {
        callback.onSuccess(USER, 0);
    }

    public static void payment(Activity activity, Order order, YayaWanPaymentCallback callback) {
        callback.onCancel();
    }
}
