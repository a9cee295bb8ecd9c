/*
 * Gson shape of the clearance page response. data holds the advertising banners and the clearance
 * groups, and each group is a picture plus its goods list.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.BannerData;
import com.gallarel.baen.GoodsData;

import java.util.List;

public class ClearanceGoodsData {
    //{"data":{"advertising":[{},{}],"clearList":[{},{}]}}
    public Data data;
    public static class Data{
        public List<BannerData> advertising;
        public List<ClearList> clearList;
    }
    public static class ClearList {
        public String pic;
        public List<GoodsData> goodsList;
    }
}
