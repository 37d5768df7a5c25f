/*
 * Immutable summary row: the constructor sets all five values and getters read them back. It is
 * Serializable with a fixed UID.
 */
package com.evdatia.cloudvision.entity;

import java.io.Serializable;

/**
 * 消息类型：类型下最新一条消息的内容、时间和未读条数
 */
public class MessageTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int messageID;
	private String messageType;
	private String messageContent;
	private long messageTime;
	/**
	 * A plain count passed in by the caller; it is not computed or kept up to date here.
	 */
	private int unreadNumber;

	public MessageTypeInfo(int messageID, String messageType,
			String messageContent, long messageTime, int unreadNumber) {
		this.messageID = messageID;
		this.messageType = messageType;
		this.messageContent = messageContent;
		this.messageTime = messageTime;
		this.unreadNumber = unreadNumber;
	}

	public int getMessageID() {
		return messageID;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public int getUnreadNumber() {
		return unreadNumber;
	}
}
