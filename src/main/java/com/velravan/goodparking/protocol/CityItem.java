/*
 * Holds a city parsed from a City XML element, including its coordinates, its pay-support flag and
 * a nested list of Region entries. It can also be sent through a Parcel, where writeToParcel and
 * the Parcel constructor must use the same order of values.
 */
package com.velravan.goodparking.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "City", strict = false)
public class CityItem implements Parcelable {

    @Element(name = "CityCode")
    public String CityCode;
    @Element(name = "CityName")
    public String CityName;
    @Element(name = "Longitude", required = false)
    public double Longitude; // 经度坐标
    @Element(name = "Latitude", required = false)
    public double Latitude; // 纬度坐标
    @Element(name = "SupportPayFlag", required = false)
    public int SupportPayFlag; // 城市的身支持代缴：0:不支持；1：支持
    /**
     * Filled from the child elements of Regions; when that element is absent the list stays null.
     */
    @ElementList(name = "Regions", required = false)
    public ArrayList<Region> Regions;

    public CityItem() {
    }

    /**
     * Only CityName is set, so CityCode is null and the coordinates are 0.0.
     */
    public CityItem(String CityName) {
        this.CityName = CityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Latitude is written before Longitude, the reverse of the field declarations; the Parcel
     * constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CityCode);
        dest.writeString(CityName);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeInt(SupportPayFlag);
    }

    public static final Parcelable.Creator<CityItem> CREATOR = new Parcelable.Creator<CityItem>() {

        @Override
        public CityItem[] newArray(int size) {
            return new CityItem[size];
        }

        @Override
        public CityItem createFromParcel(Parcel source) {
            return new CityItem(source);
        }
    };

    /**
     * Must read in the order writeToParcel wrote: code, name, latitude, longitude, flag.
     */
    public CityItem(Parcel source) {
        CityCode = source.readString();
        CityName = source.readString();
        Latitude = source.readDouble();
        Longitude = source.readDouble();
        SupportPayFlag = source.readInt();
    }

}
