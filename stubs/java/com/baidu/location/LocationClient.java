// Stand-in for the Baidu location SDK (a device): while started, delivers the fix from the system
// property "stub.location" (see BDLocation) to the registered listeners on the main thread, at once
// and then every scan span (once when the span is under 1000 ms, as the SDK does).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable()
	{
		@Override
		public void run()
		{
			if (!started)
				return;
			BDLocation location = BDLocation.current(option.needDeviceDirect);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			{
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000)
			{
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context)
	{
	}

	public void registerLocationListener(BDLocationListener listener)
	{
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option)
	{
		this.option = option;
	}

	public void start()
	{
		if (started)
			return;
		started = true;
		handler.post(deliver);
	}

	public void stop()
	{
		started = false;
		handler.removeCallbacks(deliver);
	}
}
