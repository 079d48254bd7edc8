/*
 * Reads and writes beans with Java object serialization, under the format name "ser".
 */
package lorvario.common.api.io.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Beans as Java serialization streams.
 */
public class JavaSerializeBeanIO extends AbstractBeanIO {
	public static final String FORMAT = "ser";

	@Override
	public String getFormat() {
		return FORMAT;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T read(Class<T> type, InputStream input) throws IOException {
		try {
			// The type argument is not checked, so a wrong object fails only where the caller uses
			// the result.
			return (T) new ObjectInputStream(input).readObject();
		} catch (ClassNotFoundException e) {
			// Wrapped so the failure fits the IOException contract.
			throw new IOException(e);
		}
	}

	@Override
	public <T> void write(T object, OutputStream output) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(output);
		oos.writeObject(object);
		// Flushes buffered data but leaves the stream open for the caller.
		oos.flush();
	}
}
