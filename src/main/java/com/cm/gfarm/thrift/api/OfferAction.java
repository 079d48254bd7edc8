/*
 * Converts offer actions to the ints 0 to 3 and back. findByValue(1) returns NEW_DATA, and an
 * unknown int returns null, so callers should check the result for null.
 */
package com.cm.gfarm.thrift.api;

public enum OfferAction {
	NO_ACTION(0),
	NEW_DATA(1),
	STOP(2),
	PREDICTION(3);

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
			case 2:
				return STOP;
			case 3:
				return PREDICTION;
			default:
				return null;
		}
	}
}
