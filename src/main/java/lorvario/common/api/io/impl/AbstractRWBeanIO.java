/*
 * Lets character-based codecs act as byte-stream codecs: subclasses implement the Reader and
 * Writer methods, and the stream methods wrap the streams in UTF-8 readers and writers before
 * delegating.
 */
package lorvario.common.api.io.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public abstract class AbstractRWBeanIO extends AbstractBeanIO {
	protected String encoding = "UTF-8";

	@Override
	public <T> T read(Class<T> type, InputStream is) throws IOException {
		// The reader is not closed here, so the caller keeps ownership of the stream.
		InputStreamReader reader = new InputStreamReader(is, "UTF-8");
		return read(type, reader);
	}

	@Override
	public <T> void write(T object, OutputStream os) throws IOException {
		Writer writer = new OutputStreamWriter(os, "UTF-8");
		write(object, writer);
		// Pushes the characters the writer has buffered into os without closing os.
		writer.flush();
	}

	public abstract <T> T read(Class<T> type, Reader reader) throws IOException;

	public abstract <T> void write(T object, Writer writer) throws IOException;
}
