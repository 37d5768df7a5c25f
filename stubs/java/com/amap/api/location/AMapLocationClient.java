// Stand-in for the AMap location SDK (a device): startLocation delivers the fix from the system
// property "stub.location" (see AMapLocation) to the listener on the main thread, as the SDK does,
// and again every 2 s (the SDK's default interval) until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable deliver = new Runnable()
	{
		@Override
		public void run()
		{
			if (started && listener != null)
			{
				listener.onLocationChanged(AMapLocation.current());
			}
			if (started)
			{
				handler.postDelayed(this, 2000);
			}
		}
	};

	public AMapLocationClient(Context context)
	{
	}

	public void setLocationOption(AMapLocationClientOption option)
	{
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener)
	{
		this.listener = listener;
	}

	public void startLocation()
	{
		started = true;
		handler.post(deliver);
	}

	public void stopLocation()
	{
		started = false;
		handler.removeCallbacks(deliver);
	}

	public void onDestroy()
	{
		stopLocation();
		listener = null;
	}
}
