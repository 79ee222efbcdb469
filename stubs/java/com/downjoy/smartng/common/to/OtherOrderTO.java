/* Stand-in for the platform's common library (com.downjoy.smartng.common): an order that the pay
 * server created. */
package com.downjoy.smartng.common.to;

public class OtherOrderTO {
    private Long id;
    private String orderId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
