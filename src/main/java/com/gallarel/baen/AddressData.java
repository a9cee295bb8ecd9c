/*
 * One saved shipping address, filled from JSON and passed between screens as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order, ending with
 * the isChecked byte. getCity and getRemark return text with null replaced by "".
 */
package com.gallarel.baen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shipping address. address is the located place (province+city+district+POI), remark the
 * free-text detail (house number). latitude and longitude are numeric strings.
 */
public class AddressData implements Parcelable {
    public String id;
    public String name;
    public String linkTel;
    public String remark;
    public String address;
    public String latitude;
    public String longitude;
    /**
     * UI state of the address list; not sent by the server.
     */
    public boolean isChecked = false;

    public AddressData() {
    }

    /**
     * The located part of the address, i.e. address ("" when null). Shown before getRemark().
     */
    public String getCity() {
        return address == null ? "" : address;
    }

    /**
     * The free-text detail, "" when null.
     */
    public String getRemark() {
        return remark == null ? "" : remark;
    }

    /**
     * Each field is read in the order writeToParcel wrote it. A new field must be added at the
     * same position in both methods, or every later value shifts into the wrong field without any
     * error.
     */
    protected AddressData(Parcel in) {
        id = in.readString();
        name = in.readString();
        linkTel = in.readString();
        remark = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false, so any non-zero byte
        // reads back as true.
        isChecked = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by its name to rebuild the object from a Parcel.
     */
    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel in) {
            return new AddressData(in);
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Same order as the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(linkTel);
        dest.writeString(remark);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
