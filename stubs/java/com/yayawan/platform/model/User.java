/* Stand-in for the YayaWan sign-in and billing SDK: a signed-in account. */
package com.yayawan.platform.model;

import java.math.BigInteger;

public class User {
    private final BigInteger uid;
    private final String userName;
    private String token;

    public User(BigInteger uid, String userName) {
        this.uid = uid;
        this.userName = userName;
    }

    public BigInteger getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
