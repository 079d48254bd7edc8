/*
 * Tests how InfoApi loads info objects through its static beanFactory hook. beanFactory(bean)
 * installs a factory that records every requested resource name in loaded and returns the given
 * bean. The factory is static, so clearBeanFactory resets it after each test to keep it from
 * leaking into others.
 */
package lorvario.common.api.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class InfoApiTest {

	public static class FooInfo extends AbstractIdEntity {
	}

	final List<String> loaded = new ArrayList<String>();

	final InfoApi infoApi = new InfoApi();

	@After
	public void clearBeanFactory() {
		InfoApi.beanFactory = null;
	}

	void beanFactory(final Object bean) {
		InfoApi.beanFactory = new BeanFactory() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> T getBean(Class<T> type, String resource) {
				loaded.add(resource);
				return (T) bean;
			}
		};
	}

	@Test
	public void infoIsLoadedThroughTheBeanFactoryOnce() {
		FooInfo info = new FooInfo();
		beanFactory(info);
		// The second call must return the cached object without a second load. The single recorded
		// resource is "info/" followed by the class's simple name.
		assertSame(info, infoApi.getInfo(FooInfo.class));
		assertSame(info, infoApi.getInfo(FooInfo.class));
		assertEquals(Arrays.asList("info/FooInfo"), loaded);
	}

	@Test
	public void loadListenerMayRenameTheResource() {
		beanFactory(new FooInfo());
		infoApi.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent event) {
				// Listeners get the LoadInfoEvent before the load happens, so appending to its
				// resource changes what the factory receives. Here "info/skus" becomes
				// "info/skus_cn".
				if (event.getType() == InfoApiEvent.loadInfoBegin) {
					((LoadInfoEvent) event.getPayload()).resource += "_cn";
				}
			}
		});
		infoApi.loadInfo(FooInfo.class, "skus");
		assertEquals(Arrays.asList("info/skus_cn"), loaded);
	}
}
