/*
 * Shopping cart row that serves both as an entry for a multi-type list adapter and as a Parcelable
 * that can be passed between components. getItemType returns type, so rows with 0 render as
 * products and rows with 1 as group headers carrying goupTitle.
 */
package com.gallarel.baen;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CartData implements MultiItemEntity, Parcelable {
    public int type = 0;//商品类型 0商品 1组名
    public boolean isChecked = false;//命名是否选中
    public String goupTitle; //组名称

    public String id;
    public String name;
    public String price;
    public String pic;
    /**
     * Quantity starts at 1 for rows built through any of these constructors.
     */
    public int number = 1;
    public String totalMoney;
    public String isNomal;

    public String saasStanderId;//有规格
    public String luxGodosId;//无规格
    public String skuJson;

    public CartData() {
    }

    public CartData(int type) {
        this.type = type;
    }

    public CartData(int type, String goupTitle) {
        this.type = type;
        this.goupTitle = goupTitle;
    }


    /**
     * Must mirror writeToParcel field for field: type, isChecked, goupTitle, id, name, number,
     * totalMoney, skuJson, isNomal, pic, luxGodosId, price, saasStanderId. Adding, removing or
     * reordering a field on only one side shifts every later read and corrupts the row.
     */
    protected CartData(Parcel in) {
        type = in.readInt();
        // isChecked travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isChecked = in.readByte() != 0;
        goupTitle = in.readString();
        id = in.readString();
        name = in.readString();
        number = in.readInt();
        totalMoney = in.readString();
        skuJson = in.readString();
        isNomal = in.readString();
        pic = in.readString();
        luxGodosId = in.readString();
        price = in.readString();
        saasStanderId = in.readString();
    }

    public static final Creator<CartData> CREATOR = new Creator<CartData>() {
        @Override
        public CartData createFromParcel(Parcel in) {
            return new CartData(in);
        }

        @Override
        public CartData[] newArray(int size) {
            return new CartData[size];
        }
    };

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(goupTitle);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(number);
        dest.writeString(totalMoney);
        dest.writeString(skuJson);
        dest.writeString(isNomal);
        dest.writeString(pic);
        dest.writeString(luxGodosId);
        dest.writeString(price);
        dest.writeString(saasStanderId);
    }
}
