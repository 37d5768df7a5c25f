package com.evdatia.cloudvision.entity;

import java.io.Serializable;

/**
 * Title and address of a web page, passed to WebViewActivity as the "webInfo" extra.
 */
public class WebInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String url;

	public WebInfo(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
