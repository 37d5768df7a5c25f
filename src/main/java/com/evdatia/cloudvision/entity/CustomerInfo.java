/*
 * Immutable customer record: the constructor sets all nine values once and the class has only
 * getters. It is Serializable, so instances can be written and read with Java serialization.
 */
package com.evdatia.cloudvision.entity;

import java.io.Serializable;

/**
 * 客户信息
 */
public class CustomerInfo implements Serializable {

	/**
	 * A fixed UID keeps earlier serialized forms readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int serverSystemId;
	private String customerCode;
	private String customerName;
	private String address;
	private String principal;
	private String principalPhone;
	/**
	 * Latitude and longitude are kept as text, not parsed, so a caller that needs numbers must
	 * convert them and handle bad strings.
	 */
	private String latitude;
	private String longitude;
	private long lastUpdateTime;

	/**
	 * Several String parameters sit side by side, so swapping two of them still compiles and
	 * silently puts a value in the wrong field.
	 */
	public CustomerInfo(int serverSystemId, String customerCode,
			String customerName, String address, String principal,
			String principalPhone, String latitude, String longitude,
			long lastUpdateTime) {
		this.serverSystemId = serverSystemId;
		this.customerCode = customerCode;
		this.customerName = customerName;
		this.address = address;
		this.principal = principal;
		this.principalPhone = principalPhone;
		this.latitude = latitude;
		this.longitude = longitude;
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getServerSystemId() {
		return serverSystemId;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getAddress() {
		return address;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getPrincipalPhone() {
		return principalPhone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}
