/*
 * Serializable record of one device as the service describes it. It holds ids linking the device
 * to a server, customer, defend area, platform and host, plus its resource index, codes, types,
 * names and a last-update time. A second group of string fields holds status such as enable,
 * online and detection state, and neither constructor sets them; only the setters do. Values are
 * stored as given, with no checks or parsing.
 */
package com.evdatia.cloudvision.entity;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
	
	/**
	 * Fixed version id, so instances serialized before a compatible change to this class can still
	 * be read back; changing it makes older serialized data unreadable.
	 */
	private static final long serialVersionUID = 7983959466425417073L;
	
	/**
	 * The field constructor does not set this, so it stays 0 until setSystemId is called.
	 */
	private int systemId;
	private int serverSystemId;
	private int customerId;
	private int defendareaId;
	private String platCode;
	private String hostCode;
	private int resourceIdx;
	private String deviceCode;
	private String resourceType;
	private String deviceType;
	private String deviceName;
	private String positionName;
	/**
	 * Stored as a raw long; its unit is not checked or converted here.
	 */
	private long lastUpdateTime;

	/**
	 * Status values are kept as strings exactly as received and stay null unless set, so callers
	 * comparing them should allow for null.
	 */
	private String enable;
	private String using;
	private String code;
	private String regionID;
	private String isOnline;
	private String tsName;
	private String mobileDetectionState;

	/**
	 * Lets the object be filled field by field through setters; all ints start at 0 and all
	 * strings at null.
	 */
	public DeviceInfo() {

	}

	/**
	 * Fills the descriptive fields but leaves systemId and the status strings at their defaults.
	 */
	public DeviceInfo(int serverSystemId, int customerId, int defendareaId,
			String platCode, String hostCode, int resourceIdx,
			String deviceCode, String resourceType, String deviceType,
			String deviceName, String positionName, long lastUpdateTime) {
		this.serverSystemId = serverSystemId;
		this.customerId = customerId;
		this.defendareaId = defendareaId;
		this.platCode = platCode;
		this.hostCode = hostCode;
		this.resourceIdx = resourceIdx;
		this.deviceCode = deviceCode;
		this.resourceType = resourceType;
		this.deviceType = deviceType;
		this.deviceName = deviceName;
		this.positionName = positionName;
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getSystemId() {
		return systemId;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public int getServerSystemId() {
		return serverSystemId;
	}

	public void setServerSystemId(int serverSystemId) {
		this.serverSystemId = serverSystemId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getDefendareaId() {
		return defendareaId;
	}

	public void setDefendareaId(int defendareaId) {
		this.defendareaId = defendareaId;
	}

	public String getPlatCode() {
		return platCode;
	}

	public void setPlatCode(String platCode) {
		this.platCode = platCode;
	}

	public String getHostCode() {
		return hostCode;
	}

	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}

	public int getResourceIdx() {
		return resourceIdx;
	}

	public void setResourceIdx(int resourceIdx) {
		this.resourceIdx = resourceIdx;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getUsing() {
		return using;
	}

	public void setUsing(String using) {
		this.using = using;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRegionID() {
		return regionID;
	}

	public void setRegionID(String regionID) {
		this.regionID = regionID;
	}

	/**
	 * Returns the stored string, not a boolean, and leaves its meaning to the caller.
	 */
	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getMobileDetectionState() {
		return mobileDetectionState;
	}

	public void setMobileDetectionState(String mobileDetectionState) {
		this.mobileDetectionState = mobileDetectionState;
	}
}
