// Stand-in for the AMap location SDK (a device): the locating options. The stand-in device has
// one fix whatever the mode, so the options are only kept.
package com.amap.api.location;

public class AMapLocationClientOption
{
	public enum AMapLocationMode
	{
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean gpsFirst;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode)
	{
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst)
	{
		this.gpsFirst = gpsFirst;
		return this;
	}
}
