/*
 * Wraps a string list in a Serializable object; the setter keeps the caller's list by reference
 * rather than copying it.
 */
package com.zaldevel.commutils;

import java.io.Serializable;
import java.util.List;

/*
 * 描述：可放入Intent的图片路径列表
 * */
public class SerializableList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> list;

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
