/*
 * A mutable pair of a string id and an int count, where the count reads 0 until it is set.
 */
package com.cm.gfarm.thrift.api;

public class Building {

	private String id;
	private int count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
