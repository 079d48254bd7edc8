package com.cm.gfarm.thrift.api;

import org.apache.thrift.TEnum;

public enum OfferGroup implements TEnum {
	// The groups are the server's to assign; none is known here.
	;

	private final int value;

	private OfferGroup(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return null if the value is not found.
	 */
	public static OfferGroup findByValue(int value) {
		return null;
	}
}
