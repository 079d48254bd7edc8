package lorvario.common.api.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes beans in one format, named by getFormat (also the file extension).
 */
public interface BeanIO {
	String getFormat();

	<T> T read(Class<T> type, InputStream input) throws IOException;

	<T> T readAndClose(Class<T> type, InputStream input) throws IOException;

	<T> void write(T object, OutputStream output) throws IOException;

	<T> void writeAndClose(T object, OutputStream output);

	<T> byte[] write(T object);
}
