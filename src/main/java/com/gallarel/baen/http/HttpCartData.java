/*
 * Cart response whose data holds two CartData lists, effec and fail.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.CartData;

import java.util.List;

public class HttpCartData {
    public Data data;

    public static class Data {
        public List<CartData> effec;
        public List<CartData> fail;
    }
}
