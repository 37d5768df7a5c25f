// Stand-in for the video platform SDK: the parameters of a live stream ("stream-id",
// "video-delay", "fixed-address").
package com.tsinglink.va;

import java.util.HashMap;
import java.util.Map;

public class StreamParam {
	final Map<String, Object> values = new HashMap<String, Object>();

	public void setInteger(String key, int value) {
		values.put(key, value);
	}

	public void setString(String key, String value) {
		values.put(key, value);
	}

	int getInteger(String key, int def) {
		Object v = values.get(key);
		return v instanceof Integer ? (Integer) v : def;
	}
}
