// Stand-in for the video platform SDK (a platform that commands cameras and alarm hosts): the
// session handle MCHelper.login hands out. It keeps the platform it logged in to until logout.
package com.tsinglink.channel;

public class MC {
	public Object platform;
	public boolean closed;

	public MC(Object platform) {
		this.platform = platform;
	}
}
