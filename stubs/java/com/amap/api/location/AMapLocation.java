// Stand-in for the AMap location SDK (a device): one location fix, read from the system property
// "stub.location" = "lat,lng,cityCode,city,address"; "stub.location.error" = an error code (e.g. 12,
// no permission) makes the fix a failed one, as the SDK delivers it: no place, only the code.
package com.amap.api.location;

public class AMapLocation
{
	/** The fix used when "stub.location" is not set. */
	public static final String DEFAULT_LOCATION = "39.915,116.404,010,北京市,北京市东城区东长安街1号";

	private double latitude;
	private double longitude;
	private String cityCode;
	private String city;
	private String address;
	private int errorCode;

	/** The current fix of the device: the "stub.location" setting. */
	static AMapLocation current()
	{
		AMapLocation location = new AMapLocation();
		location.errorCode = Integer.parseInt(System.getProperty("stub.location.error", "0"));
		if (location.errorCode != 0)
		{
			location.cityCode = location.city = location.address = "";
			return location;
		}
		String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",", 5);
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		location.cityCode = parts.length > 2 ? parts[2] : "";
		location.city = parts.length > 3 ? parts[3] : "";
		location.address = parts.length > 4 ? parts[4] : "";
		return location;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getCityCode()
	{
		return cityCode;
	}

	public String getCity()
	{
		return city;
	}

	public String getAddress()
	{
		return address;
	}

	/** 0 for a fix, else why locating failed. */
	public int getErrorCode()
	{
		return errorCode;
	}
}
