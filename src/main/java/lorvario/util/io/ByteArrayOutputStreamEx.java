package lorvario.util.io;

import java.io.ByteArrayOutputStream;

/**
 * Gives access to the internal buffer, so the written bytes can be read without a copy.
 */
public class ByteArrayOutputStreamEx extends ByteArrayOutputStream {

	public byte[] getBuffer() {
		return buf;
	}

	public int getPos() {
		return count;
	}
}
