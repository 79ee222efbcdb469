/* Stand-in for the YayaWan sign-in and billing SDK: the answer to login and member. */
package com.yayawan.platform;

import com.yayawan.platform.model.User;

public interface YayaWanCallback {
    void onSuccess(User user, int code);

    void onError(int code);

    void onCancel();
}
