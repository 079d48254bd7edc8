/*
 * Stores each entity as one file named after it, under root when set or relative to the working
 * directory when root is null.
 */
package lorvario.common.api.preferences.impl;

import java.io.File;

import lorvario.context.annotations.Configured;
import lorvario.util.io.IOHelper;

public class FileDataStore extends AbstractDataStore {
	@Configured
	public File root;

	File getFile(String name) {
		return root == null ? new File(name) : new File(root, name);
	}

	@Override
	public byte[] readBytes(Class<?> type, String name) throws Exception {
		File file = getFile(name);
		byte[] result = null;
		// Missing or unreadable files yield null, which the base load treats as nothing stored.
		if (file.exists() && file.canRead()) {
			result = IOHelper.readAsBytes(file);
		}
		return result;
	}

	@Override
	public void writeBytes(String name, byte[] bytes) throws Exception{
		File file = getFile(name);
		IOHelper.writeToFile(file, bytes);
	}

	@Override
	public void deleteInternal(String name) {
		File file = getFile(name);
		file.delete();
	}

}
