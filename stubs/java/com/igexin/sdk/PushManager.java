// Stand-in for the Getui push SDK: the push service is started and stopped, and an alias is bound
// only while it runs. Messages reach the app as the SDK delivers them: a broadcast to the app's
// receiver with int extra "action" 10001 and byte[] "payload".
package com.igexin.sdk;

import android.content.Context;

public class PushManager
{
	private static PushManager instance;

	private boolean running = false;
	private String alias;

	public static synchronized PushManager getInstance()
	{
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public void initialize(Context context)
	{
		running = true;
	}

	public boolean bindAlias(Context context, String alias)
	{
		if (!running)
			return false;
		this.alias = alias;
		return true;
	}

	public void stopService(Context context)
	{
		running = false;
	}
}
