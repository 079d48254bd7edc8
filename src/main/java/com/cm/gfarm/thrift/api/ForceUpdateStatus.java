/*
 * Pairs four update statuses with the ints 0 to 3. getValue gives the int and findByValue reverses
 * it, so 3 gives HARD, and 4 or -1 gives null.
 */
package com.cm.gfarm.thrift.api;

public enum ForceUpdateStatus {
	OK(0),
	NOTIFICATION(1),
	SOFT(2),
	HARD(3);

	private final int value;

	private ForceUpdateStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return null if the value is not found.
	 */
	public static ForceUpdateStatus findByValue(int value) {
		switch (value) {
			case 0:
				return OK;
			case 1:
				return NOTIFICATION;
			case 2:
				return SOFT;
			case 3:
				return HARD;
			default:
				return null;
		}
	}
}
