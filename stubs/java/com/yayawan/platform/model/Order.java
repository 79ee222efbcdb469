/* Stand-in for the YayaWan sign-in and billing SDK: an order to pay. */
package com.yayawan.platform.model;

public class Order {
    private final String id;
    private final Long money;
    private final int count;
    private final String goods;

    public Order(String id, Long money, int count, String goods) {
        this.id = id;
        this.money = money;
        this.count = count;
        this.goods = goods;
    }
}
