/*
 * Maps offer purchase states to the ints 0 to 2. findByValue(1) yields IN_PROGRESS, and any int
 * below 0 or above 2 yields null.
 */
package com.cm.gfarm.thrift.api;

public enum OfferState {
	NOT_BOUGHT(0),
	IN_PROGRESS(1),
	BOUGHT(2);

	private final int value;

	private OfferState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return null if the value is not found.
	 */
	public static OfferState findByValue(int value) {
		switch (value) {
			case 0:
				return NOT_BOUGHT;
			case 1:
				return IN_PROGRESS;
			case 2:
				return BOUGHT;
			default:
				return null;
		}
	}
}
