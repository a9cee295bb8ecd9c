/*
 * Sectioned list entry for clearance goods. One constructor builds a header row with a title that
 * still carries a GoodsData; the other builds a plain goods row.
 */
package com.gallarel.baen;

import com.chad.library.adapter.base.entity.SectionEntity;

public class HomeClearnceData extends SectionEntity<GoodsData> {
    public HomeClearnceData(boolean isHeader, String header,GoodsData goodsData) {
        super(isHeader, header);
        // t is the SectionEntity payload field, so even a header row keeps its goods.
        t = goodsData;
    }
    public HomeClearnceData(GoodsData goodsData) {
        super(goodsData);
    }
}
