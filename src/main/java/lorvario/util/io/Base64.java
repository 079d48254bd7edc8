package lorvario.util.io;

/**
 * Standard Base64 text of binary data.
 */
public class Base64 {

	public static final Base64 instance = new Base64();

	public String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * @throws IllegalArgumentException if the text is not Base64
	 */
	public byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
