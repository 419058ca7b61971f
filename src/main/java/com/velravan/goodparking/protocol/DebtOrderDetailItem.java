/*
 * Holds the detail of an unpaid order parsed from an OrderDetail XML element, and can be sent
 * through a Parcel. writeToParcel and the Parcel constructor must use the same order of values.
 * Because of that, changing a field's type means changing both methods together.
 */
package com.velravan.goodparking.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OrderDetail", strict = false)
public class DebtOrderDetailItem implements Parcelable {


	/**
	 * ArrivalTime, DepartureTime, Price, UnpaidFee and ParkCode have no required = false, so the
	 * parse fails without them.
	 */
	@Element(name = "ArrivalTime")
	public String arrivalTime;
	@Element(name = "DepartureTime")
	public String departureTime;
	@Element(name = "Address",required = false)
	public String address;
	@Element(name = "PlateNo",required = false)
	public String plateNo;
	@Element(name = "Price")
	public long price;
	/**
	 * Unlike price, this is a double, so it can hold fractional amounts.
	 */
	@Element(name = "UnpaidFee")
	public double unpaidFee;
	@Element(name = "BerthCode",required = false)
	public String berthCode;
	@Element(name = "ParkCode")
	public String parkCode;
	@Element(name = "ChargeRate",required = false)
	public String chargeRate;


	public DebtOrderDetailItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(arrivalTime);
		dest.writeString(departureTime);
		dest.writeString(address);
		dest.writeString(plateNo);
		// The long price is widened to a double here: for example, 1500 becomes 1500.0, and the
		// constructor's (long) cast gives back 1500. Magnitudes above 2^53 can come back rounded.
		dest.writeDouble(price);
		dest.writeDouble(unpaidFee);
		dest.writeString(berthCode);
		dest.writeString(parkCode);
		dest.writeString(chargeRate);
	}

	public static final Parcelable.Creator<DebtOrderDetailItem> CREATOR = new Parcelable.Creator<DebtOrderDetailItem>() {

		@Override
		public DebtOrderDetailItem[] newArray(int size) {
			return new DebtOrderDetailItem[size];
		}

		@Override
		public DebtOrderDetailItem createFromParcel(Parcel source) {
			return new DebtOrderDetailItem(source);
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them; price travels as a double.
	 */
	public DebtOrderDetailItem(Parcel source) {
		arrivalTime = source.readString();
		departureTime = source.readString();
		address = source.readString();
		plateNo = source.readString();
		price = (long) source.readDouble();
		unpaidFee = source.readDouble();
		berthCode = source.readString();
		parkCode = source.readString();
		chargeRate = source.readString();
	}
}
