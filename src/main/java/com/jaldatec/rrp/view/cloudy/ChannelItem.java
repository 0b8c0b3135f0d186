/*
 * Holds one tag's data for the tag grids. OtherAdapter draws the name and count from it, and on a
 * first praise it raises praise by one and sets isprais to "1".
 */
package com.jaldatec.rrp.view.cloudy;

import java.io.Serializable;

/**
 * 标签格子中的一个标签：id、名称、被赞数，以及我是否赞过（isprais "1"）
 */
public class ChannelItem implements Serializable {

	private String id;
	private String name;
	private int praise;
	/**
	 * Only the string "1" counts as praised; null or any other value draws and acts as not
	 * praised.
	 */
	private String isprais;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public String getIsprais() {
		return isprais;
	}

	public void setIsprais(String isprais) {
		this.isprais = isprais;
	}
}
