/*
 * Push message record: the constructor fixes every field, and only state has a setter, so a
 * message can be marked as viewed in place. Serializable with a fixed UID.
 */
package com.evdatia.cloudvision.entity;

import java.io.Serializable;

/**
 * 推送消息
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 已接收（未读） */
	public static final int STATE_RECEIVED = 1;
	/** 已查看 */
	public static final int STATE_CHECKED = 2;

	private int serverSystemId;
	private String title;
	private String content;
	/**
	 * The getter isMedia() has the same name as this field.
	 */
	private boolean isMedia;
	private String pushUrl;
	private long time;
	/**
	 * typeId with typeName and detailTypeId with detailTypeName are separate pairs; nothing here
	 * checks that a name matches its id.
	 */
	private int typeId;
	private String typeName;
	private int detailTypeId;
	private String detailTypeName;
	private String author;
	/**
	 * setState stores any int without checking it; the class itself defines only 1 (received) and
	 * 2 (viewed).
	 */
	private int state;

	public MessageInfo(int serverSystemId, String title, String content,
			boolean isMedia, String pushUrl, long time, int typeId,
			String typeName, int detailTypeId, String detailTypeName,
			String author, int state) {
		this.serverSystemId = serverSystemId;
		this.title = title;
		this.content = content;
		this.isMedia = isMedia;
		this.pushUrl = pushUrl;
		this.time = time;
		this.typeId = typeId;
		this.typeName = typeName;
		this.detailTypeId = detailTypeId;
		this.detailTypeName = detailTypeName;
		this.author = author;
		this.state = state;
	}

	public int getServerSystemId() {
		return serverSystemId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public boolean isMedia() {
		return isMedia;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public long getTime() {
		return time;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getDetailTypeId() {
		return detailTypeId;
	}

	public String getDetailTypeName() {
		return detailTypeName;
	}

	public String getAuthor() {
		return author;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
