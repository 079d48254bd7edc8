package lorvario.util.io;

import java.io.IOException;

/**
 * Standard Base64 text of binary data.
 */
public class Base64 {

	public static final Base64 instance = new Base64();

	public String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public byte[] decode(String text) throws IOException {
		try {
			return java.util.Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
