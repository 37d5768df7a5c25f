// Stand-in for the Aliyun OSS Android SDK: hands out the one OSSService (objects live in a local folder).
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
	private static OSSService service;

	public static synchronized OSSService getService() {
		if (service == null) {
			service = new OSSService();
		}
		return service;
	}
}
