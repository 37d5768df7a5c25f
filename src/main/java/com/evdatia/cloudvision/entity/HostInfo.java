/*
 * Serializable record of one host. It has the same server, customer, defend-area and platform ids
 * as device records, plus a host name, a last-update time and a state string.
 */
package com.evdatia.cloudvision.entity;

import java.io.Serializable;

public class HostInfo implements Serializable {

	/**
	 * Fixed version id keeps serialized host data readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 2627643538627252314L;
	
	/**
	 * The field constructor leaves this at 0; only setSystemId assigns it.
	 */
	private int systemId;
	private int serverSystemId;
	private int customerId;
	private int defendareaId;
	private String platCode;
	private String hostCode;
	private String hostName;
	private long lastUpdateTime;

	/**
	 * Set only through setHostState; both constructors leave it null.
	 */
	private String hostState;

	public HostInfo() {

	}

	/**
	 * Takes every field except systemId and hostState and stores each value unchecked.
	 */
	public HostInfo(int serverSystemId, int customerId, int defendareaId,
			String platCode, String hostCode, String hostName,
			long lastUpdateTime) {
		this.serverSystemId = serverSystemId;
		this.customerId = customerId;
		this.defendareaId = defendareaId;
		this.platCode = platCode;
		this.hostCode = hostCode;
		this.hostName = hostName;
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

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getHostState() {
		return hostState;
	}

	public void setHostState(String hostState) {
		this.hostState = hostState;
	}
}
