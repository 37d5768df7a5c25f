/*
 * Fetches the first news page with a GET to a fixed URL and returns whatever
 * HttpRequest.SendGetRequest returns.
 */
package com.evdatia.cloudvision.vendertools;

import com.evdatia.cloudvision.http.HttpRequest;

/**
 * 新闻接口 取第一页新闻，返回接口的JSON文本，失败时返回""
 */
public class BaiduNews {

	public static final String NEWS_URL = "http://news.example/showapi?page=1";

	public static String getRequest() {
		return HttpRequest.SendGetRequest(NEWS_URL);
	}
}
