/*
 * Checks that DefaultBeanFactory, given a stream factory whose every open throws
 * FileNotFoundException, fails with a RuntimeException whose message is the file it tried, the
 * resource name with .json appended, and whose cause is that FileNotFoundException.
 */
package lorvario.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import lorvario.context.reflect.def.ContextDef;
import lorvario.util.gdx.json.GdxJsonBeanIO;

public class DefaultBeanFactoryTest {

	final StreamFactory streamFactory = new StreamFactory() {
		@Override
		public InputStream getInputStream(String file) throws IOException {
			throw new FileNotFoundException(file);
		}
	};

	final DefaultBeanFactory factory = new DefaultBeanFactory(streamFactory, GdxJsonBeanIO.getInstance());

	@Test
	public void missingResourceFailsNamingItsFile() {
		try {
			factory.getBean(ContextDef.class, "context/gdx-android");
			fail();
		} catch (RuntimeException e) {
			assertEquals("context/gdx-android.json", e.getMessage());
			assertTrue(e.getCause() instanceof FileNotFoundException);
		}
	}
}
