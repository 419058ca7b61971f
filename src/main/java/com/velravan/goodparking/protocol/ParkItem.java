/*
 * Holds a parking lot parsed from a Park XML element, covering location, rates, berth counts, type
 * and status. Every element is optional, so missing numeric values stay 0 and missing strings stay
 * null. The curLat and curLon fields are not bound to any element and keep a position that callers
 * set separately. Most fields also have accessors, and toString joins selected fields into a
 * comma-separated line.
 */
package com.velravan.goodparking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Park", strict = false)
public class ParkItem implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(name = "CityCode", required = false)
	public String CityCode;
	@Element(name = "CityName", required = false)
	public String CityName;
	@Element(name = "Latitude", required = false)
	public double Latitude; // 纬度坐标
	@Element(name = "Longitude", required = false)
	public double Longitude; // 经度坐标
	@Element(name = "ParkName", required = false)
	public String parkName; // 停车场名称
	@Element(name = "Address", required = false)
	public String address; // 停车场地址
	@Element(name = "DayRate", required = false)
	public String dayRate;
	@Element(name = "NightRate", required = false)
	public String nightRate;
	/**
	 * Total, busy and idle counts are parsed independently; nothing here checks that busy plus
	 * idle equals the total.
	 */
	@Element(name = "BerthCount", required = false)
	public int berthCount; // 总车位数
	@Element(name = "BerthBusyCount", required = false)
	public int berthBusyCount; // 有车辆停放的车位数
	@Element(name = "BerthIdleCount", required = false)
	public int berthIdleCount; // 空闲车位数
	/**
	 * parkType and parkStatus are kept as the raw integers from the element.
	 */
	@Element(name = "ParkType", required = false)
	public int parkType; // 停车场类型
	@Element(name = "IsSubs", required = false)
	public int IsSubs; // 是否包月
	@Element(name = "ParkStatus", required = false)
	public int parkStatus; // 停车场状态
	@Element(name = "SubsTotalBerth", required = false)
	public int SubsTotalBerth; // 包月车位总数
	@Element(name = "SubsFreeBerth", required = false)
	public int SubsFreeBerth; // 包月空闲位总数
	@Element(name = "ParkCode", required = false)
	public String parkCode; // 停车场编码
	@Element(name = "ParkId", required = false)
	public String ParkId; // 停车场ID
	
	public double curLat;
	public double curLon;


	public final void setCurLat(double lat){
		curLat=lat;
	}
	
	public final double getCurLat(){
		return curLat;
	}
	
	public final void setCurLon(double lon){
		curLon=lon;
	}
	
	public final double getCurLon(){
		return curLon;
	}
	
	public final void setParkName(String parkname) {
		parkName = parkname;
	}

	public final String getParkName() {
		return parkName;
	}

	public final void setParkCode(String parkcode) {
		parkCode = parkcode;
	}

	public final String getParkCode() {
		return parkCode;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getAddress() {
		return address;
	}

	public final void setParkType(int parktype) {
		this.parkType = parktype;
	}

	public final int getParkType() {
		return parkType;
	}

	public final void setLongitude(double Longitude) {
		this.Longitude = Longitude;
	}

	public final double getLongitude() {
		return Longitude;
	}

	public final void setLatitude(double Latitude) {
		this.Latitude = Latitude;
	}

	public final double getLatitude() {
		return Latitude;
	}

	public final void setParkStatus(int parkStatus) {
		this.parkStatus = parkStatus;
	}

	public final int getParkStatus() {
		return parkStatus;
	}

	public final void setBerthCount(int BerthCount) {
		this.berthCount = BerthCount;
	}

	public final int getBerthCount() {
		return berthCount;
	}

	public final void setBerthBusyCount(int berthBusyCount) {
		this.berthBusyCount = berthBusyCount;
	}

	public final int getBerthBusyCount() {
		return berthBusyCount;
	}

	public final void setBerthIdleCount(int berthIdleCount) {
		this.berthIdleCount = berthIdleCount;
	}

	public final int getBerthIdleCount() {
		return berthIdleCount;
	}

	public String getParkId() {
		return ParkId;
	}

	public final void setParkId(String parkId) {
		ParkId = parkId;
	}

	/**
	 * For example, name "A", address "B", no rates, 5 idle, 20 total and type 1 give
	 * "A,B,null,null,5,20,1".
	 */
	@Override
	public final String toString() {
		return String.format("%s,%s,%s,%s,%d,%d,%d", parkName, address,
				dayRate, nightRate, berthIdleCount, berthCount, parkType);
	}
}
