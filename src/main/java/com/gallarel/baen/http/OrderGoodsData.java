/*
 * Order line item passed between components as a Parcelable. Unlike CartData, it keeps number as a
 * string and has no price, type or isChecked field. Its only constructor takes a Parcel.
 */
package com.gallarel.baen.http;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGoodsData implements Parcelable {
    public String name;
    public String id;
    public String number;
    public String totalMoney;
    public String isNomal;
    public String saasStanderId;//有规格
    public String luxGodosId;//无规格
    public String pic;
    public String skuJson;

    /**
     * Reads in the same order that writeToParcel writes: id, name, number, totalMoney, skuJson,
     * isNomal, pic, saasStanderId, luxGodosId. This order differs from CartData's, so a parcel
     * written by one class cannot be read as the other.
     */
    protected OrderGoodsData(Parcel in) {
        id = in.readString();
        name = in.readString();
        number = in.readString();
        totalMoney = in.readString();
        skuJson = in.readString();
        isNomal = in.readString();
        pic = in.readString();
        saasStanderId = in.readString();
        luxGodosId = in.readString();
    }

    public static final Creator<OrderGoodsData> CREATOR = new Creator<OrderGoodsData>() {
        @Override
        public OrderGoodsData createFromParcel(Parcel in) {
            return new OrderGoodsData(in);
        }

        @Override
        public OrderGoodsData[] newArray(int size) {
            return new OrderGoodsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(totalMoney);
        dest.writeString(skuJson);
        dest.writeString(isNomal);
        dest.writeString(pic);
        dest.writeString(saasStanderId);
        dest.writeString(luxGodosId);
    }
}
