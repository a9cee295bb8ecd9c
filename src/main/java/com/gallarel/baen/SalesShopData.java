/*
 * ShopDate subtype whose own int type field hides ShopDate's string type field. getItemType
 * returns this int rather than ShopDate's t.
 */
package com.gallarel.baen;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SalesShopData extends ShopDate implements MultiItemEntity {
    public int type = 1;
    public SalesShopData(int type){
        this.type = type;
    }
    @Override
    public int getItemType() {
        return type;
    }
}
