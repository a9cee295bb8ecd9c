/*
 * A checkout preview that travels through an Intent. OrderFormData writes its Data as a nested
 * Parcelable. Data writes the address as a nullable Parcelable, then the goods as a typed list of
 * CartData. Reading mirrors that order exactly, using each type's class loader or CREATOR.
 */
package com.gallarel.baen.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallarel.baen.CartData;
import com.gallarel.baen.ShippingAddressData;

import java.util.List;

/**
 * Checkout preview of order/prepareOrder and order/buyNow:
 * {"data":{"address":<address or null>,"goods":[CartData…]}}. Passed to SubmitOrderActivity as a
 * Parcelable.
 */
public class OrderFormData implements Parcelable {
    public Data data;

    public OrderFormData() {
    }

    protected OrderFormData(Parcel in) {
        // The class loader lets readParcelable find Data.CREATOR; a data value written as null
        // comes back null.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<OrderFormData> CREATOR = new Creator<OrderFormData>() {
        @Override
        public OrderFormData createFromParcel(Parcel in) {
            return new OrderFormData(in);
        }

        @Override
        public OrderFormData[] newArray(int size) {
            return new OrderFormData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static class Data implements Parcelable {
        /**
         * The user's default address; null when there is none.
         */
        public ShippingAddressData address;
        public List<CartData> goods;

        public Data() {
        }

        protected Data(Parcel in) {
            // A null address, meaning there is no default address, survives the round trip because
            // writeParcelable records the null.
            address = in.readParcelable(ShippingAddressData.class.getClassLoader());
            // Must follow the writeTypedList call in writeToParcel; a null goods list is written
            // as null and read back as null.
            goods = in.createTypedArrayList(CartData.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The address goes first and the goods second, the order the Parcel constructor reads
            // them in.
            dest.writeParcelable(address, flags);
            dest.writeTypedList(goods);
        }
    }
}
