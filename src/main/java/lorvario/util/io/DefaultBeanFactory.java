/*
 * Loads beans by resource name. getBean appends the BeanIO's format as a file extension, opens
 * that file through the stream factory, and has the BeanIO read and close it. Both fields must be
 * set before getBean is called, either through the two-argument constructor or directly.
 */
package lorvario.util.io;

import java.io.IOException;

import lorvario.common.api.io.BeanIO;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

/**
 * Reads the bean of a resource from the file "resource.format", where format is the BeanIO's.
 */
public class DefaultBeanFactory extends GenericBean implements BeanFactory {
	public StreamFactory streamFactory;
	public BeanIO beanIO;

	public DefaultBeanFactory() {
	}

	public DefaultBeanFactory(StreamFactory streamFactory, BeanIO beanIO) {
		this.streamFactory = streamFactory;
		this.beanIO = beanIO;
	}

	@Override
	public <T> T getBean(Class<T> type, String resource) {
		String file = resource + '.' + beanIO.getFormat();
		try {
			return beanIO.readAndClose(type, streamFactory.getInputStream(file));
		} catch (IOException e) {
			LangHelper.throwRuntime(file, e);
			return null;
		}
	}
}
