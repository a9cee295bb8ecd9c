/*
 * Store entry used in the goods detail and prepare-store lists. It carries purchase fields and a
 * selection flag, and it is shown as list item type t, which starts at 1.
 */
package com.gallarel.baen.http;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gallarel.utils.TimeUtil;

public class StoreLocationData implements MultiItemEntity {
    public String name;
    public String id;
    public String storeId;
    public String storeName;
    public String distance;
    public String longitude;
    public String latitude;

    public String saasStoreId;
    public String stationId;//部门id
    public String isBuy;//是否可购买
    public String buyTime;

    public boolean isChecked = false;//命名是否选中
    public int t = 1;

    /**
     * Overwrites distance with its formatted value on each call; null is treated as "0", and
     * non-numeric text throws NumberFormatException from Float.valueOf.
     */
    public String getDistance() {
        distance = distance == null?"0":distance;
        distance = TimeUtil.decima1Format.format(Float.valueOf(distance));
        return distance;
    }

    @Override
    public int getItemType() {
        return t;
    }
}
