// Stand-in for the Baidu map SDK (a renderer): the map view is a plain View that draws no map; its
// BaiduMap records the map state and the view records the lifecycle calls it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View
{
	private final BaiduMap map = new BaiduMap(this);
	private boolean resumed;
	private boolean destroyed;

	public MapView(Context context)
	{
		super(context);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaiduMap getMap()
	{
		return map;
	}

	public void onResume()
	{
		resumed = true;
	}

	public void onPause()
	{
		resumed = false;
	}

	public void onDestroy()
	{
		resumed = false;
		destroyed = true;
	}

	public boolean isResumed()
	{
		return resumed;
	}

	public boolean isDestroyed()
	{
		return destroyed;
	}
}
