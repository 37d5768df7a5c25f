package com.evdatia.cloudvision.http;

import com.evdatia.cloudvision.tools.CommonTool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	/**
	 * POSTs the JSON as the request body; returns the connection to read the reply from, or null
	 * when it could not be sent.
	 */
	public static HttpURLConnection SendRequestForBytesStream(String urlStr,
			String json) {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			byte[] data = json.getBytes("UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			return conn;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GETs the URL; returns the reply as UTF-8 text, or "" when it could not be read.
	 */
	public static String SendGetRequest(String urlStr) {
		try {
			URL url = new URL(urlStr);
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
