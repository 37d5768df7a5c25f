// Stand-in for the Baidu map SDK (a renderer): the map controller. It records what the app sets:
// traffic layer, my-location layer, its configuration and data, and the map status.
package com.baidu.mapapi.map;

public class BaiduMap
{
	private final MapView view;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private MyLocationConfiguration locationConfiguration =
			new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
	private MyLocationData locationData;
	private MapStatus mapStatus = new MapStatus.Builder().build();

	BaiduMap(MapView view)
	{
		this.view = view;
	}

	public void setTrafficEnabled(boolean enabled)
	{
		trafficEnabled = enabled;
		view.invalidate();
	}

	public boolean isTrafficEnabled()
	{
		return trafficEnabled;
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public boolean isMyLocationEnabled()
	{
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration)
	{
		locationConfiguration = configuration;
		view.invalidate();
	}

	public MyLocationConfiguration getLocationConfigeration()
	{
		return locationConfiguration;
	}

	public void setMyLocationData(MyLocationData data)
	{
		locationData = data;
		view.invalidate();
	}

	public MyLocationData getLocationData()
	{
		return locationData;
	}

	public void animateMapStatus(MapStatusUpdate update)
	{
		mapStatus = update.status;
		view.invalidate();
	}

	public MapStatus getMapStatus()
	{
		return mapStatus;
	}
}
