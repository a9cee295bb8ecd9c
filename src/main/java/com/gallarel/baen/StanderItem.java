/*
 * Selectable option used in GoodsInfoData's spec and style lists.
 */
package com.gallarel.baen;

public class StanderItem {
    public boolean isChecked = false;//命名是否选中
    public String id;
    public String name;
}
