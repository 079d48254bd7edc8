package com.cm.gfarm.thrift.api;

import org.apache.thrift.TEnum;

public enum OfferGroup implements TEnum {
	// The groups are the server's to assign; a new player is in the default one.
	DEFAULT(0);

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
		for (OfferGroup group : values()) {
			if (group.value == value) {
				return group;
			}
		}
		return null;
	}
}
