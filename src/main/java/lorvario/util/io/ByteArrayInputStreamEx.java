package lorvario.util.io;

import java.io.ByteArrayInputStream;

public class ByteArrayInputStreamEx extends ByteArrayInputStream {

	public ByteArrayInputStreamEx(byte[] buf) {
		super(buf);
	}
}
