package com.cm.gfarm.thrift.api;

public enum OfferAction {
	NO_ACTION(0),
	NEW_DATA(1);

	private final int value;

	private OfferAction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return null if the value is not found.
	 */
	public static OfferAction findByValue(int value) {
		switch (value) {
			case 0:
				return NO_ACTION;
			case 1:
				return NEW_DATA;
			default:
				return null;
		}
	}
}
