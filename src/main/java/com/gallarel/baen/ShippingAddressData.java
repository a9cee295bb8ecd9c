/*
 * A lighter address than AddressData, with no id, remark or selection state; it rides inside
 * OrderFormData.Data when the checkout preview is parcelled. Both sides use the Parcel order
 * address, linkTel, name, latitude, longitude.
 */
package com.gallarel.baen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The default address inside a checkout preview (OrderFormData.data.address).
 */
public class ShippingAddressData implements Parcelable {
    public String address;
    public String linkTel;
    public String name;
    /**
     * Coordinates stay strings; the reader parses them when it needs numbers.
     */
    public String latitude;
    public String longitude;

    public ShippingAddressData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch swaps strings between fields
     * instead of failing.
     */
    protected ShippingAddressData(Parcel in) {
        address = in.readString();
        linkTel = in.readString();
        name = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<ShippingAddressData> CREATOR = new Creator<ShippingAddressData>() {
        @Override
        public ShippingAddressData createFromParcel(Parcel in) {
            return new ShippingAddressData(in);
        }

        @Override
        public ShippingAddressData[] newArray(int size) {
            return new ShippingAddressData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(linkTel);
        dest.writeString(name);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }
}
