/*
 * Response whose data is a JSON array of ShopDate store entries.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.ShopDate;

import java.util.List;

public class HomeItemShopData {
    //{"data":[{},{}]}
    public List<ShopDate> data;
}
