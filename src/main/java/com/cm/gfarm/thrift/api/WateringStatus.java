package com.cm.gfarm.thrift.api;

public enum WateringStatus {
	FINISHED(0);

	private final int value;

	private WateringStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return null if the value is not found.
	 */
	public static WateringStatus findByValue(int value) {
		switch (value) {
			case 0:
				return FINISHED;
			default:
				return null;
		}
	}
}
