// Stand-in for the video platform SDK: the platform itself, kept in memory. Its units are read
// from a small JSON file named by the system property "tsinglink.platform" (default
// stubs/tsinglink-platform.json): address, port, user, password, epid and the units by PUID with
// name, online, resources (type, idx, name, online) and settings per resource ("IV0", "ST0": OptID
// -> the Param of that option as attributes, child elements by tag and "_text").
package com.tsinglink.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

public class Platform {
	public static final String PROPERTY = "tsinglink.platform";
	public static final String DEFAULT_FILE = "stubs/tsinglink-platform.json";

	private static Platform sCurrent;

	final String file;
	final JSONObject data;

	private Platform(String file, JSONObject data) {
		this.file = file;
		this.data = data;
	}

	/** The platform of the file the property names; read again when the property names another file. */
	public static synchronized Platform current() {
		String file = System.getProperty(PROPERTY, DEFAULT_FILE);
		if (sCurrent == null || !sCurrent.file.equals(file)) {
			try {
				byte[] bytes = Files.readAllBytes(new File(file).toPath());
				sCurrent = new Platform(file, JSON.parseObject(new String(bytes, "UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return sCurrent;
	}

	JSONArray units() {
		return data.getJSONArray("units");
	}

	/** The unit of that PUID as the platform keeps it, or null. */
	public JSONObject unitOf(String puid) {
		return unit(puid);
	}

	/** Whether the unit has that resource and it is online. */
	public static boolean isOnline(JSONObject unit, String type, int idx) {
		JSONObject r = resource(unit, type, idx);
		return r != null && r.getBooleanValue("online");
	}

	JSONObject unit(String puid) {
		for (int i = 0; i < units().size(); i++) {
			JSONObject u = units().getJSONObject(i);
			if (u.getString("puid").equals(puid)) {
				return u;
			}
		}
		return null;
	}

	static JSONObject resource(JSONObject unit, String type, int idx) {
		JSONArray res = unit.getJSONArray("resources");
		for (int i = 0; i < res.size(); i++) {
			JSONObject r = res.getJSONObject(i);
			if (r.getString("type").equals(type) && r.getIntValue("idx") == idx) {
				return r;
			}
		}
		return null;
	}

	/** The settings of one resource of a unit ("IV0", "ST0"...), made when first written. */
	static JSONObject settings(JSONObject unit, String type, int idx) {
		JSONObject all = unit.getJSONObject("settings");
		if (all == null) {
			all = new JSONObject();
			unit.put("settings", all);
		}
		JSONObject s = all.getJSONObject(type + idx);
		if (s == null) {
			s = new JSONObject();
			all.put(type + idx, s);
		}
		return s;
	}
}
