/*
 * Maps event states to fixed ints and back, so findByValue(2) gives FINISHED while any int outside
 * 0 to 2 gives null.
 */
package com.cm.gfarm.thrift.api;

public enum EventState {
	NO(0),
	ACTIVE(1),
	FINISHED(2);

	private final int value;

	private EventState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return null if the value is not found.
	 */
	public static EventState findByValue(int value) {
		switch (value) {
			case 0:
				return NO;
			case 1:
				return ACTIVE;
			case 2:
				return FINISHED;
			default:
				return null;
		}
	}
}
