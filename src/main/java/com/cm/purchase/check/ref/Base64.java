package com.cm.purchase.check.ref;

import com.cm.purchase.check.exception.Base64DecoderException;

/**
 * Base64 decoding that skips whitespace and line breaks.
 */
public class Base64 {

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
