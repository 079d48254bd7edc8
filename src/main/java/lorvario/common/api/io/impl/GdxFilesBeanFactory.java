/*
 * Loads a bean from a libGDX internal file by decoding its bytes with the configured BeanIO.
 */
package lorvario.common.api.io.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

import lorvario.common.api.io.BeanIO;
import lorvario.context.annotations.Configured;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.GenericBean;

public class GdxFilesBeanFactory extends GenericBean implements BeanFactory {
	@Configured
	BeanIO beanIO;

	@Override
	public <T> T getBean(Class<T> type, String resource) {
		T result = null;
		InputStream stream = null;
		try {
			try {
				// The resource path is resolved by libGDX as an internal, packaged file.
				FileHandle file = Gdx.files.internal(resource);
				stream = file.read();
				Object loaded = beanIO.read(type, stream);
				result = (T) loaded;
			} catch (Exception e) {
				// If handle returns instead of throwing, the method returns null.
				handle(e, "getBean(%s, %s) failed", type.getName(), resource);
			}
		} finally {
			// Runs on success and failure alike; stream is still null if opening the file failed.
			IOHelper.safeClose(stream);
		}
		return result;
	}

}
