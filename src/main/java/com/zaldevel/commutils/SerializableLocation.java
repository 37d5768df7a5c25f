/*
 * Serializable value object carrying a position, a city code and name, and an address, so that a
 * location can be passed whole through an Intent or Bundle.
 */
package com.zaldevel.commutils;

import java.io.Serializable;

public class SerializableLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Latitude and longitude are plain doubles with no range check; unset values read as 0.
	 */
	private double latitude;
	private double longitude;
	// 城市编码
	private String cityNo;
	// 城市名称
	private String shortName;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
