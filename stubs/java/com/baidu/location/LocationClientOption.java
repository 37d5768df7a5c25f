// Stand-in for the Baidu location SDK (a device): the locating options. The scan span is used
// (a fix every that many ms while started, one fix when under 1000 ms) and so is the device
// direction (the fix carries the heading); the others are only kept.
package com.baidu.location;

public class LocationClientOption
{
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	boolean needDeviceDirect;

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

	public void setNeedDeviceDirect(boolean needDeviceDirect)
	{
		this.needDeviceDirect = needDeviceDirect;
	}
}
