/*
 * Holds one berth (a parking space) as parsed from a Berth XML element, and can be passed between
 * Android components through a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order, and CREATOR is how the platform calls that constructor.
 */
package com.velravan.goodparking.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Berth", strict = false)
public class BerthItem implements Parcelable {

	/**
	 * BerthCode and ParkCode are required by the parser; LicensePlate and ParkRecordId may be
	 * missing.
	 */
	@Element(name = "BerthCode")
	public String berthCode;
	@Element(name = "ParkCode")
	public String parkCode;
	@Element(name = "LicensePlate", required = false)
	public String licensePlate;
	/**
	 * A boxed Long, so an absent ParkRecordId stays null instead of 0, and the Parcel code keeps
	 * that null.
	 */
	@Element(name = "ParkRecordId", required = false)
	public Long parkRecordId;
	

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes berthCode, parkCode, licensePlate, parkRecordId (which may be null). The constructor
	 * from a Parcel reads them back in this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(berthCode);
		dest.writeString(parkCode);
		dest.writeString(licensePlate);
		dest.writeValue(parkRecordId);
	}

	public BerthItem() {

	}

	public BerthItem(String berthCode) {
		this.berthCode = berthCode;
	}

	public BerthItem(String berthCode, String parkCode) {
		this.berthCode = berthCode;
		this.parkCode = parkCode;
	}

	public BerthItem(String berthCode, String parkCode, String carCode) {
		this.berthCode = berthCode;
		this.parkCode = parkCode;
		this.licensePlate = carCode;
	}

	/**
	 * The carCode argument is stored in licensePlate.
	 */
	public BerthItem(String berthCode, String parkCode, String carCode,
			Long parkRecordId) {
		this.berthCode = berthCode;
		this.parkCode = parkCode;
		this.licensePlate = carCode;
		this.parkRecordId = parkRecordId;
	}
	
	public static final Parcelable.Creator<BerthItem> CREATOR = new Parcelable.Creator<BerthItem>() {

		@Override
		public BerthItem[] newArray(int size) {
			return new BerthItem[size];
		}

		@Override
		public BerthItem createFromParcel(Parcel source) {
			return new BerthItem(source);
		}
	};

	/**
	 * Reads the four values in writeToParcel's order; readValue gives back null when null was
	 * written.
	 */
	public BerthItem(Parcel source) {
		berthCode = source.readString();
		parkCode = source.readString();
		licensePlate = source.readString();
		parkRecordId = (Long) source.readValue(Long.class.getClassLoader());
	}
}
