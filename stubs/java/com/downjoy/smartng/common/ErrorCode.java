/* Stand-in for the platform's common library (com.downjoy.smartng.common): the error codes that the
 * platform's servers answer with, by name, in a response's errorCode field. */
package com.downjoy.smartng.common;

public enum ErrorCode {
    UNKOWN_ERROR("未知错误"),
    /** The ticket is unknown or no longer valid: the client is to drop it. */
    TICKET_INVALID("登录已失效，请重新登录");

    private final String msg;

    ErrorCode(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
