package com.evdatia.cloudvision.vendertools;

import com.evdatia.cloudvision.tools.CommonTool;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 天气接口 按城市名称取当天天气，返回接口的JSON文本，失败时返回""
 */
public class BaiduWeather {

	public static final String WEATHER_URL = "http://weather.example/heweather?city=";

	public static String getRequest(String cityName) {
		try {
			URL url = new URL(WEATHER_URL + URLEncoder.encode(cityName, "utf-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == 200) {
				return CommonTool.getUTF8String(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
