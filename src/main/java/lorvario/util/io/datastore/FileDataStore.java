/*
 * Maps each name to a file under the configured root, or to a plain path when root is null, and
 * reads, writes or deletes that file's bytes.
 */
package lorvario.util.io.datastore;

import java.io.File;
import java.io.IOException;

import lorvario.context.annotations.Configured;
import lorvario.util.io.IOHelper;

public class FileDataStore extends DataStore {

	@Configured
	public File root;

	File getFile(String name) {
		return root == null ? new File(name) : new File(root, name);
	}

	@Override
	public byte[] readBytes(Class<?> type, String name) {
		File file = getFile(name);

		byte[] result = null;
		// A missing or unreadable file returns null; an IOException while reading goes to handle,
		// and null is still returned.
		if (file.exists() && file.canRead()) {
			try {
				result = IOHelper.readAsBytes(file);
			} catch (IOException e) {
				handle(e);
			}
		}
		return result;
	}

	@Override
	public void writeBytes(String name, byte[] bytes) {
		File file = getFile(name);
		IOHelper.writeToFile(file, bytes);
	}

	@Override
	public void deleteInternal(String name) {
		File file = getFile(name);
		file.delete();
	}
}
