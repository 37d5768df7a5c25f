// Stand-in for the Baidu location SDK (a device): one location fix, read from the system property
// "stub.location" = "lat,lng,cityCode,city,address" (only the position is used here), and the
// device's heading, read from "stub.direction" (degrees clockwise from north, default 0).
package com.baidu.location;

public class BDLocation
{
	/** The fix used when "stub.location" is not set. */
	public static final String DEFAULT_LOCATION = "39.915,116.404,010,北京市,北京市东城区东长安街1号";

	private double latitude;
	private double longitude;
	private float radius;
	private float direction;

	/** The current fix of the device: the "stub.location" setting, exact (radius 0 m), with the heading when asked for. */
	static BDLocation current(boolean withDirection)
	{
		String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",", 5);
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		if (withDirection)
			location.direction = Float.parseFloat(System.getProperty("stub.direction", "0"));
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

	public float getRadius()
	{
		return radius;
	}

	public float getDirection()
	{
		return direction;
	}
}
