package lorvario.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through it.
 */
public class ByteCountingInputStream extends FilterInputStream {

	int pos;

	public ByteCountingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			pos++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			pos += n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		pos += skipped;
		return skipped;
	}

	/**
	 * Returns the bytes read since the last call and starts counting from zero.
	 */
	public int resetPos() {
		int result = pos;
		pos = 0;
		return result;
	}
}
