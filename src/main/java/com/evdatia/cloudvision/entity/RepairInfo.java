/*
 * Serializable repair request holding organisation, service and device ids, the reason, an audio
 * file name, a state and a timestamp, plus a record id. Most ids are strings, while systemID is an
 * int.
 */
package com.evdatia.cloudvision.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and any field
 * change alters it.
 */
public class RepairInfo  implements Serializable{
	private int systemID;          //维修信息表的系统ID
	private String deptID;         //机构ID
	private String mSystemID;      //服务系统ID
	private String deviceSystemID; //设备系统ID
	private String deviceID;       //当前设备ID
	private String repairsReason;  //报修原因
	private String mediaName;      //音频文件名
	private String repairState;     //报修状态
	/**
	 * Stored as a raw long; no unit is fixed here.
	 */
	private long time;             //报修时间戳
	
	/**
	 * Full form, including the record id systemID.
	 */
	public RepairInfo(int systemID, String deptID, String mSystemID,
			String deviceSystemID, String deviceID, String repairsReason,
			String mediaName, String repairState, long time) {
		this.systemID = systemID;
		this.deptID = deptID;
		this.mSystemID = mSystemID;
		this.deviceSystemID = deviceSystemID;
		this.deviceID = deviceID;
		this.repairsReason = repairsReason;
		this.mediaName = mediaName;
		this.repairState = repairState;
		this.time  = time;
	}
	
	/**
	 * Same as the full form without systemID, which stays 0 until setSystemID is called.
	 */
	public RepairInfo(String deptID, String mSystemID,
			String deviceSystemID, String deviceID, String repairsReason,
			String mediaName, String repairState, long time) {
		this.deptID = deptID;
		this.mSystemID = mSystemID;
		this.deviceSystemID = deviceSystemID;
		this.deviceID = deviceID;
		this.repairsReason = repairsReason;
		this.mediaName = mediaName;
		this.repairState = repairState;
		this.time  = time;
	}
	
	/**
	 * The name differs in case from the field, but this reads and writes repairState.
	 */
	public String getRepairstate() {
		return repairState;
	}

	public void setRepairstate(String repairState) {
		this.repairState = repairState;
	}

	public int getSystemID() {
		return systemID;
	}

	public void setSystemID(int systemID) {
		this.systemID = systemID;
	}

	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	/**
	 * The accessor name keeps the field's lowercase m prefix as it is.
	 */
	public String getmSystemID() {
		return mSystemID;
	}

	public void setmSystemID(String mSystemID) {
		this.mSystemID = mSystemID;
	}

	public String getDeviceSystemID() {
		return deviceSystemID;
	}

	public void setDeviceSystemID(String deviceSystemID) {
		this.deviceSystemID = deviceSystemID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getRepairsReason() {
		return repairsReason;
	}

	public void setRepairsReason(String repairsReason) {
		this.repairsReason = repairsReason;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	
}
