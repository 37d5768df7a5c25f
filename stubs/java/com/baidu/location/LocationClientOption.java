// Stand-in for the Baidu location SDK (a device): the locating options. The scan span is used
// (a fix every that many ms while started, one fix when under 1000 ms); the others are only kept.
package com.baidu.location;

public class LocationClientOption
{
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;

	public void setOpenGps(boolean openGps)
	{
		this.openGps = openGps;
	}

	public void setCoorType(String coorType)
	{
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan)
	{
		this.scanSpan = scanSpan;
	}
}
