/*
 * Immutable help request: one constructor sets all eleven values and callers read them back
 * through getters. With no setters, a changed request needs a new object.
 */
package com.evdatia.cloudvision.entity;

/**
 * 一键求助信息 发送到服务器
 */
public class HelpInfo {
	/**
	 * All receivers share this one string, so a caller with several numbers must join them with
	 * commas before building the object.
	 */
	private String receiver;        //接收人号码，逗号分隔
	private String type;            //求助类型
	private String content;         //求助内容
	/**
	 * Coordinates are kept as text and passed along unparsed.
	 */
	private String latitude;        //纬度
	private String longitude;       //经度
	private String cityNo;          //城市编码
	private String cityName;        //城市名称
	private String address;         //地址
	private String createrID;       //创建者ID
	private String createrUserName; //创建者账号
	private long time;              //求助时间戳

	/**
	 * The argument order matches the field order; ten of the eleven parameters are Strings, so
	 * mixing up two of them still compiles.
	 */
	public HelpInfo(String receiver, String type, String content,
			String latitude, String longitude, String cityNo, String cityName,
			String address, String createrID, String createrUserName, long time) {
		this.receiver = receiver;
		this.type = type;
		this.content = content;
		this.latitude = latitude;
		this.longitude = longitude;
		this.cityNo = cityNo;
		this.cityName = cityName;
		this.address = address;
		this.createrID = createrID;
		this.createrUserName = createrUserName;
		this.time = time;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getCityNo() {
		return cityNo;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddress() {
		return address;
	}

	public String getCreaterID() {
		return createrID;
	}

	public String getCreaterUserName() {
		return createrUserName;
	}

	public long getTime() {
		return time;
	}
}
