/*
 * Mutable bean filled through setters after a no-arg constructor. The port is a String, so callers
 * that need a number must parse it.
 */
package com.evdatia.cloudvision.entity;

/**
 * Login data for the video platform (ICVS), as the login reply gives it.
 */
public class IcvsInfo {
	/**
	 * Defaults to false; its getter is getBfix, not isBfix.
	 */
	private boolean bfix;
	private String uid;
	private String pwd;
	private String ip;
	private String port;
	private String epid;

	public IcvsInfo() {

	}

	public boolean getBfix() {
		return bfix;
	}

	public void setBfix(boolean bfix) {
		this.bfix = bfix;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getEpid() {
		return epid;
	}

	public void setEpid(String epid) {
		this.epid = epid;
	}
}
