/*
 * Immutable news item built in one constructor call. Only desc, url, link and title have getters,
 * so channelId, channelName, pubDate and source are stored but cannot be read from outside.
 */
package com.evdatia.cloudvision.entity;

/**
 * 首页新闻资讯的一条新闻
 */
public class News {
	private String channelId; // 新闻类别
	private String channelName; // 新闻类别名称
	private String desc; // 新闻描述内容
	private String url; // 新闻对应的图片地址
	private String link; // 新闻跳转地址
	private String pubDate; // 发布时间
	private String source; // 来源
	private String title; // 新闻的标题

	/**
	 * All eight parameters are Strings, so a wrong argument order compiles without error.
	 */
	public News(String channelId, String channelName, String desc, String url, String link, String pubDate,
			String source, String title) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.desc = desc;
		this.url = url;
		this.link = link;
		this.pubDate = pubDate;
		this.source = source;
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}
}
