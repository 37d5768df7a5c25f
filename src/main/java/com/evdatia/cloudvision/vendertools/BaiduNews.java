package com.evdatia.cloudvision.vendertools;

import com.evdatia.cloudvision.tools.CommonTool;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新闻接口 取第一页新闻，返回接口的JSON文本，失败时返回""
 */
public class BaiduNews {

	public static final String NEWS_URL = "http://news.example/showapi?page=1";

	public static String getRequest() {
		try {
			URL url = new URL(NEWS_URL);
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
