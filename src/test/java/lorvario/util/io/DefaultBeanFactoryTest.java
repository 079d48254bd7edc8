package lorvario.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import lorvario.context.reflect.def.ContextDef;
import lorvario.util.gdx.json.GdxJsonBeanIO;

public class DefaultBeanFactoryTest {

	final Map<String, String> files = new HashMap<String, String>();

	final StreamFactory streamFactory = new StreamFactory() {
		@Override
		public InputStream getInputStream(String file) throws IOException {
			String text = files.get(file);
			if (text == null) {
				throw new FileNotFoundException(file);
			}
			return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		}
	};

	final DefaultBeanFactory factory = new DefaultBeanFactory(streamFactory, GdxJsonBeanIO.getInstance());

	@Test
	public void readsResourceInTheFormatOfItsBeanIO() {
		files.put("context/gdx-desktop.json", "{\"id\":\"desktop\",\"beans\":[{\"id\":\"a\",\"className\":\"java.lang.String\","
				+ "\"lazy\":true,\"singleton\":true}],\"parsers\":[{\"ref\":\"a\"}]}");

		ContextDef def = factory.getBean(ContextDef.class, "context/gdx-desktop");

		assertEquals("desktop", def.id);
		assertEquals(1, def.beans.size());
		assertEquals("a", def.beans.get(0).id);
		assertEquals("java.lang.String", def.beans.get(0).className);
		assertEquals(Boolean.TRUE, def.beans.get(0).lazy);
		assertTrue(def.beans.get(0).singleton);
		assertEquals("a", def.parsers.get(0).ref);
		assertNull(def.imports);
	}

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
