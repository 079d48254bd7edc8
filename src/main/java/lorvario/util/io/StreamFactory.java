/*
 * Opens an input stream for a file given by name.
 */
package lorvario.util.io;

import java.io.IOException;
import java.io.InputStream;

public interface StreamFactory {
	InputStream getInputStream(String file) throws IOException;
}
