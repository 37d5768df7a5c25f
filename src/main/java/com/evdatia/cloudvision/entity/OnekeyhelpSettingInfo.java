/*
 * Plain holder for one-key help settings: chosen friends, default message text, a help count and
 * three on/off switches, all kept as given with no validation.
 */
package com.evdatia.cloudvision.entity;

public class OnekeyhelpSettingInfo {
	// 好友信息
	private String choiceFriendsInfo;
	// 默认信息内容
	private String preText;
	// 求助次数
	private String helpCount;
	// 求助倒计时
	private boolean countDown;
	// 警告音
	private boolean warning;
	// 求助短信
	private boolean message;

	/**
	 * Booleans start false and strings null until the setters or the full constructor set them.
	 */
	public OnekeyhelpSettingInfo() {

	}

	public OnekeyhelpSettingInfo(String choiceFriendsInfo, String preText,
			String helpCount, boolean countDown, boolean warning, boolean message) {
		this.choiceFriendsInfo = choiceFriendsInfo;
		this.preText = preText;
		this.helpCount = helpCount;
		this.countDown = countDown;
		this.warning = warning;
		this.message = message;
	}

	public String getChoiceFriendsInfo() {
		return choiceFriendsInfo;
	}

	public void setChoiceFriendsInfo(String choiceFriendsInfo) {
		this.choiceFriendsInfo = choiceFriendsInfo;
	}

	public String getPreText() {
		return preText;
	}

	public void setPreText(String preText) {
		this.preText = preText;
	}

	/**
	 * The count is stored as a string; converting it to a number is left to the caller.
	 */
	public String getHelpCount() {
		return helpCount;
	}

	public void setHelpCount(String helpCount) {
		this.helpCount = helpCount;
	}

	public boolean isCountDown() {
		return countDown;
	}

	public void setCountDown(boolean countDown) {
		this.countDown = countDown;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

	public boolean isMessage() {
		return message;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}

}
