/*
 * Immutable feedback payload: the constructor sets all eight values and getters read them back.
 */
package com.evdatia.cloudvision.entity;

/**
 * 系统反馈：提交到服务接口的内容
 */
public class SystemFeedbackInfo {
	private String userID;
	private String content;
	// 图片文件名，逗号分隔
	private String fileName;
	private String appName;
	private String appID;
	private String phoneModel;
	private String systemVersion;
	private String version;

	/**
	 * Every parameter is a String, so the order must match the field order; the several image
	 * names all travel in the single fileName string.
	 */
	public SystemFeedbackInfo(String userID, String content, String fileName,
			String appName, String appID, String phoneModel,
			String systemVersion, String version) {
		this.userID = userID;
		this.content = content;
		this.fileName = fileName;
		this.appName = appName;
		this.appID = appID;
		this.phoneModel = phoneModel;
		this.systemVersion = systemVersion;
		this.version = version;
	}

	public String getUserID() {
		return userID;
	}

	public String getContent() {
		return content;
	}

	public String getFileName() {
		return fileName;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppID() {
		return appID;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getVersion() {
		return version;
	}
}
