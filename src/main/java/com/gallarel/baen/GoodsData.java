/*
 * Plain product summary with picture, name, base number, low and retail price, id and top-picture
 * flag, all held as strings.
 */
package com.gallarel.baen;

public class GoodsData {
    public String pic;
    public String name;
    public String baseNumber;
    public String lowPrice;
    public String retailPrice;
    public String id;
    public String isTopPic;
}
