/*
 * Reads beans by format through a static registry of BeanIO codecs keyed by their format string,
 * preloaded with the Java-serialization and Gson codecs. readBean hands the whole request to the
 * static beanFactory when one is set. Otherwise it picks the codec for the format, opens the
 * resource named location plus "." plus format, and decodes it. All registry state is static, so
 * registrations and the default format are shared by every instance.
 */
package lorvario.common.api.io.impl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.io.BeanIO;
import lorvario.common.api.io.IOApi;
import lorvario.common.api.io.impl.gson.GsonBeanIO;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.LangHelper;

public class IOApiImpl extends AbstractApi implements IOApi {
	/**
	 * When non-null, readBean ignores format and resource lookup entirely.
	 */
	public static BeanFactory beanFactory;

	static String defaultFormat = null;

	/**
	 * Holds one codec per format; registering another codec with the same format replaces the
	 * earlier one.
	 */
	static Map<String, BeanIO> beanIOMap = new HashMap<String, BeanIO>();

	static {
		registerBeanIO(new JavaSerializeBeanIO());
		registerBeanIO(GsonBeanIO.instance);
	}

	public static void registerSystemBeanIO(BeanIO beanIO) {
		beanIOMap.put(beanIO.getFormat(), beanIO);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public BeanIO getBeanIO(String format) {
		BeanIO result = beanIOMap.get(format);
		if (result == null) {
			// An unregistered format fails fast with a message naming it.
			throw new NullPointerException(String.format("No BeanIO for format '%s'", format));
		}
		return result;
	}

	@Override
	public <T> T readBean(Class<T> type, String location, String format) {
		T result = null;
		try {
			if (beanFactory != null) {
				result = beanFactory.getBean(type, location);
			} else {
				if (format == null) {
					// defaultFormat stays null until setDefaultFormat is called.
					format = defaultFormat;
				}
				BeanIO beanIO = getBeanIO(format);
				InputStream is = getInputStream(location, format);

				InputStream bufferedIs = new BufferedInputStream(is);
				try {
					result = beanIO.read(type, bufferedIs);
				} finally {
					// Closing the buffered stream also closes the resource stream beneath it.
					IOHelper.safeClose(bufferedIs);
				}
			}
		} catch (Exception ex) {
			// Any failure here, including an unknown format, goes to LangHelper.handleRuntime;
			// result stays null if that call returns.
			LangHelper.handleRuntime(ex);
		}
		return result;
	}

	@Override
	public <T> T readBean(Class<T> type, String location) {
		return readBean(type, location, null);
	}

	InputStream getInputStream(String location, String format) {
		InputStream result = null;
		try {
			// Example: location "levels/one" with format "kryo" becomes "levels/one.kryo".
			location += '.' + format;
			result = IOHelper.getResourceStream(location);
		} catch (IOException ex) {
			log.error("getInputStream(location=%s) failed", location);
			LangHelper.handleRuntime(ex);
		}
		assert result != null;
		return result;
	}

	public static void registerBeanIO(BeanIO beanIO) {
		beanIOMap.put(beanIO.getFormat(), beanIO);
	}

	public static void setDefaultFormat(String format) {
		IOApiImpl.defaultFormat = format;
	}
}
