/*
 * Holds one message in public fields, with a setter for each, so it can be filled one field at a
 * time and then turned into JSON for the detail page. There are no getters, so readers use the
 * fields.
 */
package com.velravan.goodparking.protocol.data;

/**
 * A user message. The field names are also the JSON keys read by messageDetail.html.
 */
public class UserMessage {
	public String messageId;
	public String cityCode;
	public String messageName;
	public String content;
	public int messageType;
	public String expireDate;
	/**
	 * 1 once read.
	 */
	public int isRead;
	public String createTime;
	public String messageRemark;
	public String messageImage;
	public String messageUrl;
	/**
	 * "1" when the message opens a page on tap.
	 */
	public String isClick;

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * A new instance starts at 0, which counts as unread until this is called with 1.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setMessageRemark(String messageRemark) {
		this.messageRemark = messageRemark;
	}

	public void setMessageImage(String messageImage) {
		this.messageImage = messageImage;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	/**
	 * Takes text, unlike setIsRead, so the tap check compares against the string "1".
	 */
	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}
}
