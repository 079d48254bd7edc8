package com.cm.purchase.check.ref;

import java.security.SecureRandom;

public class Randomizer {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * Always above 0: ProtectedBoolean keeps its flag in the sign.
	 */
	public static int getIntegerRandom() {
		return random.nextInt(Integer.MAX_VALUE) + 1;
	}
}
