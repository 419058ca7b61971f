/*
 * Holds one ticket's eight string values and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the strings in a fixed order and the Parcel constructor reads
 * them back in that same order. CREATOR calls that constructor when the platform rebuilds the
 * object.
 */
package com.velravan.goodparking.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketEntiy implements Parcelable {

	public String ticketNo;
	public String ticketType;
	public String ticketStatus;
	public String ticketMoneyDiscount;
	public String ticketDesc;
	public String ticketName;
	public String validityDate;
	public String maxDiscountFee;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here and the read order in the Parcel constructor must stay identical, so a
	 * new field has to go at the same position in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ticketNo);
		dest.writeString(this.ticketType);
		dest.writeString(this.ticketStatus);
		dest.writeString(this.ticketMoneyDiscount);
		dest.writeString(this.ticketDesc);
		dest.writeString(this.ticketName);
		dest.writeString(this.validityDate);
		dest.writeString(this.maxDiscountFee);
	}

	public TicketEntiy() {
	}

	protected TicketEntiy(Parcel in) {
		this.ticketNo = in.readString();
		this.ticketType = in.readString();
		this.ticketStatus = in.readString();
		this.ticketMoneyDiscount = in.readString();
		this.ticketDesc = in.readString();
		this.ticketName = in.readString();
		this.validityDate = in.readString();
		this.maxDiscountFee = in.readString();
	}

	public static final Creator<TicketEntiy> CREATOR = new Creator<TicketEntiy>() {
		@Override
		public TicketEntiy createFromParcel(Parcel source) {
			return new TicketEntiy(source);
		}

		@Override
		public TicketEntiy[] newArray(int size) {
			return new TicketEntiy[size];
		}
	};
}
