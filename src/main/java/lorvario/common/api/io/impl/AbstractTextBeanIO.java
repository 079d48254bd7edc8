/*
 * Adapts character-based bean serialization to byte streams and strings. Subclasses supply read
 * and write over a Reader and a Writer, and the stream and string variants wrap those calls. Bytes
 * are encoded as UTF-8, and any exception is passed to LangHelper.handleRuntime.
 */
package lorvario.common.api.io.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import lorvario.util.lang.LangHelper;

public abstract class AbstractTextBeanIO extends AbstractBeanIO {

	protected String encoding = "UTF-8";

	@Override
	public <T> T read(Class<T> type, InputStream in) {
		try {
			return read(type, new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
			// Reached only if handleRuntime returns instead of throwing.
			return null;
		}
	}

	@Override
	public <T> void write(T object, OutputStream out) {
		try {
			Writer w = new OutputStreamWriter(out, "UTF-8");
			write(object, w);
			// Flushing pushes encoded bytes still held in the writer's buffer into the stream,
			// which is left open for the caller.
			w.flush();
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
	}

	public String writeToString(Object object) {
		StringWriter sw = new StringWriter();
		try {
			write(object, sw);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
		return sw.toString();
	}

	public abstract <T> void write(T object, Writer out) throws IOException;

	public abstract <T> T read(Class<T> type, Reader in) throws IOException;

}
