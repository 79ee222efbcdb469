/* Stand-in for the platform's common library (com.downjoy.smartng.common): a server's answer, as
 * ResponseTOUtil.decode maps it from JSON. */
package com.downjoy.smartng.common.to;

import com.downjoy.smartng.common.ErrorCode;

public class ResponseTO<T> {
    private boolean success;
    private ErrorCode errorCode;
    private String ticket;
    private T businessResult;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public T getBusinessResult() {
        return businessResult;
    }

    public void setBusinessResult(T businessResult) {
        this.businessResult = businessResult;
    }
}
