/*
 * Fetches weather for a city name by sending a GET through HttpRequest to a fixed query URL with
 * the name appended. The name is URL-encoded as UTF-8 so that non-ASCII city names survive in the
 * query.
 */
package com.evdatia.cloudvision.vendertools;

import com.evdatia.cloudvision.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 天气接口 按城市名称取当天天气，返回接口的JSON文本，失败时返回""
 */
public class BaiduWeather {

	public static final String WEATHER_URL = "http://weather.example/heweather?city=";

	public static String getRequest(String cityName) {
		try {
			return HttpRequest.SendGetRequest(WEATHER_URL + URLEncoder.encode(cityName, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
