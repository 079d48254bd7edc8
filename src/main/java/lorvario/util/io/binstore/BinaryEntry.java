/*
 * A named binary entry that reports existence, length and modification time; write() replaces the
 * content and write(true) appends to it.
 */
package lorvario.util.io.binstore;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BinaryEntry {

	public final String name;

	public BinaryEntry(String name) {
		this.name = name;
	}

	public abstract boolean exists();

	public abstract long length();

	public abstract long modified();

	public abstract InputStream read();

	public abstract OutputStream write(boolean append);

	public OutputStream write() {
		return write(false);
	}
}
