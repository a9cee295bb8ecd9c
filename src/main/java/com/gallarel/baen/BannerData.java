/*
 * An image entry with an optional link, used for banners and recruitment images. It is passed
 * between screens as a Parcelable by writing and reading its two strings in the same order.
 */
package com.gallarel.baen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner / image entry: pic is the image, url the page opened on tap (empty or null: none).
 */
public class BannerData implements Parcelable {
    public String pic;
    public String url;

    public BannerData() {
    }

    /**
     * Either argument may be null; a null or empty url means the entry has no link.
     */
    public BannerData(String pic, String url) {
        this.pic = pic;
        this.url = url;
    }

    /**
     * Reads pic and then url, matching writeToParcel; changing one order without the other swaps
     * the two fields.
     */
    protected BannerData(Parcel in) {
        pic = in.readString();
        url = in.readString();
    }

    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic);
        dest.writeString(url);
    }
}
