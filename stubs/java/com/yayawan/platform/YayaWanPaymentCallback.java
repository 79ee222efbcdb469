/* Stand-in for the YayaWan sign-in and billing SDK: the answer to payment. */
package com.yayawan.platform;

import com.yayawan.platform.model.Order;
import com.yayawan.platform.model.User;

import java.io.Serializable;

public interface YayaWanPaymentCallback extends Serializable {
    void onSuccess(User user, Order order, int code);

    void onError(int code);

    void onCancel();
}
