/*
 * Holds one promotional activity parsed from an Activity XML element, where all eight elements are
 * required. It can be sent through a Parcel, where the order of writes and reads must match.
 */
package com.velravan.goodparking.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Activity", strict = false)
public class DisaccountItem implements Parcelable{

	/**
	 * None of these elements is optional, so an Activity missing any of them fails to parse.
	 */
	@Element(name = "ActivityName")
	public String ActivityName;
	@Element(name = "ActivityId")
	public String ActivityId;
	@Element(name = "Address")
	public String Address;
	@Element(name = "StartTime")
	public String StartTime;
	@Element(name = "EndTime")
	public String EndTime;
	@Element(name = "Content")
	public String Content;
	@Element(name = "Status")
	public String Status;
	@Element(name = "CityCode")
	public String CityCode;
	
	public DisaccountItem() {
		
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order starts with ActivityId and puts Content before the times, unlike the field
	 * declarations; the Parcel constructor depends on exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ActivityId);
		dest.writeString(ActivityName);
		dest.writeString(Address);
		dest.writeString(Content);
		dest.writeString(StartTime);
		dest.writeString(EndTime);
		dest.writeString(CityCode);
	}
	
	public static final Parcelable.Creator<DisaccountItem> CREATOR = new Parcelable.Creator<DisaccountItem>() {

		@Override
		public DisaccountItem[] newArray(int size) {
			return new DisaccountItem[size];
		}

		@Override
		public DisaccountItem createFromParcel(Parcel source) {
			return new DisaccountItem(source);
		}
	};

	/**
	 * Reads in writeToParcel's order: id, name, address, content, start, end, city.
	 */
	public DisaccountItem(Parcel source) {
		ActivityId = source.readString();
		ActivityName = source.readString();
		Address = source.readString();
		Content = source.readString();
		StartTime = source.readString();
		EndTime = source.readString();
		CityCode = source.readString();
	}
}
