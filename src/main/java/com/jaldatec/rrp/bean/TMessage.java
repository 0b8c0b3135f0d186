/*
 * Maps one row of the tmessage table through xUtils annotations. Rows are read with the empty
 * constructor and created with the full one. After creation, only the send state and read flag can
 * be changed through setters.
 */
package com.jaldatec.rrp.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 站内消息，经 xUtils 存在表 tmessage。my_tel、other_tel 是双方的 uuid（other_tel 为 "system" 是系统消息），
 * type 是方向（"in" 收到），isread 为 "read"/"notread"，isSendOk 为 0 发送中、1 已发送、2 失败，buildtime 是毫秒数。
 */
@SuppressWarnings("serial")
@Table(name = "tmessage")
public class TMessage implements Serializable {
	private int id;
	@Column(column = "content")
	private String content;
	@Column(column = "flag")
	private String flag;
	@Column(column = "other_tel")
	private String other_tel;
	@Column(column = "my_tel")
	private String my_tel;
	@Column(column = "msgtype")
	private String msgtype;
	@Column(column = "buildtime")
	private String buildtime;
	@Column(column = "isread")
	private String isread;
	@Column(column = "type")
	private String type;
	@Column(column = "isSendOk")
	private int isSendOk;
	@Column(column = "messageid")
	private String messageid;

	/**
	 * Gives the database library a way to create instances when it reads rows.
	 */
	public TMessage() {
	}

	/**
	 * other_tel comes before my_tel; passing them in the other order swaps the two parties of the
	 * message.
	 */
	public TMessage(String content, String flag, String other_tel, String my_tel, String msgtype,
			String buildtime, String isread, String type, int isSendOk, String messageid) {
		this.content = content;
		this.flag = flag;
		this.other_tel = other_tel;
		this.my_tel = my_tel;
		this.msgtype = msgtype;
		this.buildtime = buildtime;
		this.isread = isread;
		this.type = type;
		this.isSendOk = isSendOk;
		this.messageid = messageid;
	}

	public String getContent() {
		return content;
	}

	public String getBuildtime() {
		return buildtime;
	}

	public String getType() {
		return type;
	}

	public int getIsSendOk() {
		return isSendOk;
	}

	/**
	 * Changes only this object; the stored row keeps its old value until the object is saved
	 * again.
	 */
	public void setIsSendOk(int isSendOk) {
		this.isSendOk = isSendOk;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getMessageid() {
		return messageid;
	}
}
