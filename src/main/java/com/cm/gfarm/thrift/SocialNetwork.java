/*
 * Enum of the social networks a profile can name, each bound to a fixed integer code used on the
 * wire.
 */
package com.cm.gfarm.thrift;

import org.apache.thrift.TEnum;

public enum SocialNetwork implements TEnum {
	FACEBOOK(0),
	GOOGLE(1),
	APPLE(2);

	private final int value;

	private SocialNetwork(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return null if the value is not found.
	 */
	public static SocialNetwork findByValue(int value) {
		// Maps a wire code back to its constant; any code outside 0–2 yields null, so callers must
		// handle a missing network.
		switch (value) {
			case 0:
				return FACEBOOK;
			case 1:
				return GOOGLE;
			case 2:
				return APPLE;
			default:
				return null;
		}
	}
}
