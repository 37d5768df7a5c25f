/*
 * Holds one account's ids, login name, password, role code, mobile number, gender and a
 * pending-edit flag as a mutable bean with one getter and one setter per field. Nothing is
 * checked, so any int is accepted for role or gender.
 */
package com.evdatia.cloudvision.entity;

/**
 * The logged-in account as GlobalApp keeps it in prefs; update marks profile edits not yet sent.
 */
public class AppUser {
	private int sysId;
	private int platformId;
	private String userId;
	private String userName;
	private String passWord;
	private int roleCode;
	private String mobile;
	// 性别 0:男 1:女
	private int gender;
	/**
	 * Starts false; only setUpdate changes it, and nothing in this class clears it.
	 */
	private boolean update;

	/**
	 * Leaves every int at 0, every String null and update false, so a fresh object reads as gender
	 * 0, the value the field comment lists first.
	 */
	public AppUser() {

	}

	public int getSysId() {
		return sysId;
	}

	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	public int getPlatformId() {
		return platformId;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(int roleCode) {
		this.roleCode = roleCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
