/*
 * Response to order creation, giving the new order's id and total.
 */
package com.gallarel.baen.http;

public class CreateOrderDate {
    //创建订单
    public Data data;

    public static class Data {
        public String id;
        public String total;
    }
}
