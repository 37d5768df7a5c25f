/*
 * Immutable pair of a path and a type string, both set once in the constructor.
 */
package com.evdatia.cloudvision.entity;

/**
 * 系统反馈的图片格子：type "1" 为图片（path 为本地路径），"2" 为添加按钮
 */
public class SystemFeedbackResource {
	private String path;
	private String type;

	public SystemFeedbackResource(String path, String type) {
		this.path = path;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}
}
