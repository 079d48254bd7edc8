/*
 * Tests ReflectionContext by building contexts from ContextDefs and checking which beans it makes,
 * wires, shares and destroys. create lists the annotation manager and handler, an eager bean, and
 * two beans left to the context's default laziness. setUp resets the static creation counters, as
 * static fields keep their values from one test to the next. It also sets InfoApi.beanFactory to
 * return a Settings holding the resource asked for, so @Info fields can be checked; tearDown
 * clears it.
 */
package lorvario.context.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.codemodel.JBlock;
import com.sun.codemodel.JCodeModel;
import com.sun.codemodel.JFormatter;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import lorvario.common.api.info.InfoApi;
import lorvario.context.IContext;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.context.reflect.annot.ReflectionAnnotationHandler;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.annot.ReflectionAnnotationProgram;
import lorvario.context.reflect.annot.code.AnnotationCodeContext;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.context.reflect.def.ImportDef;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.array.PooledArray;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;

public class ReflectionContextTest {

	public interface Service {
	}

	public interface Missing {
	}

	public static class ServiceBean extends GenericBean implements Service {
	}

	/**
	 * Counts its constructions so a test can see it is not made until its LazyProxy is asked for
	 * it.
	 */
	public static class LazyBean extends GenericBean {
		static int created;

		public LazyBean() {
			created++;
		}
	}

	public static class Settings {
		String resource;
	}

	public static class EagerBean extends GenericBean {
		static int created;

		@Autowired
		public Service service;

		@Autowired
		public LazyProxy<LazyBean> lazy;

		/**
		 * required = false lets wiring go on though no bean implements Missing; the field stays
		 * null.
		 */
		@Autowired(required = false)
		public Missing missing;

		/**
		 * The first test expects the resource "info/eager" here, so the info factory is asked for
		 * the annotation value under "info/".
		 */
		@Info("eager")
		public Settings settings;

		boolean wiredAtInit;

		public EagerBean() {
			created++;
		}

		@Override
		public void init() {
			super.init();
			// Records whether the fields were filled before init ran, since reading them later
			// could not show that.
			wiredAtInit = service != null && settings != null;
		}
	}

	/**
	 * With no BeanDef for this type, the annotation makes getBean hand out one shared instance;
	 * Prototype, without it, gets a new one on each call.
	 */
	@Bean(singleton = true)
	public static class SingletonBean {
	}

	public static class Prototype {
	}

	public static class Model {
		public final Holder<String> name = Holder.Impl.create();
	}

	public static class NameWatcher extends BindableImpl<Model> {
		int calls;

		/**
		 * invokeOnBind = false keeps the method from running when a model is bound; it runs only
		 * when the name holder changes.
		 */
		@BindMethodHolder(invokeOnBind = false, value = @Bind("name"))
		public void onName() {
			calls++;
		}
	}

	/**
	 * A null lazy leaves the context's default; the first test shows LazyBean, left so, is not
	 * made when the context is created.
	 */
	static BeanDef beanDef(Class<?> type, Boolean lazy) {
		BeanDef def = new BeanDef();
		def.className = type.getName();
		def.lazy = lazy;
		return def;
	}

	static ReflectionContext create() {
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		// The annotation manager and handler are listed first and made eagerly; the last test
		// takes the manager from the context to read a class's annotation programs.
		def.beans.add(beanDef(ReflectionAnnotationManager.class, false));
		def.beans.add(beanDef(ReflectionAnnotationHandler.class, false));
		def.beans.add(beanDef(EagerBean.class, false));
		def.beans.add(beanDef(ServiceBean.class, null));
		def.beans.add(beanDef(LazyBean.class, null));
		ReflectionContext context = new ReflectionContext();
		context.create(def);
		return context;
	}

	@Before
	public void setUp() {
		EagerBean.created = LazyBean.created = 0;
		// Replaces the info loader: each call returns a new Settings holding the resource asked
		// for, which createsAndWiresBeansOfTheDef reads back.
		InfoApi.beanFactory = new BeanFactory() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> T getBean(Class<T> type, String resource) {
				Settings settings = new Settings();
				settings.resource = resource;
				return (T) settings;
			}
		};
	}

	@After
	public void tearDown() {
		// InfoApi.beanFactory is static, so it is cleared here to keep this factory from reaching
		// later tests.
		InfoApi.beanFactory = null;
	}

	@Test
	public void createsAndWiresBeansOfTheDef() {
		ReflectionContext context = create();

		assertEquals(1, EagerBean.created);
		EagerBean eager = context.findBean(EagerBean.class);
		assertTrue(eager.wiredAtInit);
		assertSame(context, eager.context);
		assertSame(context.getBean(ServiceBean.class), eager.service);
		assertEquals("info/eager", eager.settings.resource);
		assertNull(eager.missing);

		assertEquals(0, LazyBean.created);
		// The proxy has not made its bean yet; get() makes it through the context, and it is the
		// same instance getBean returns, so LazyBean is built once.
		assertFalse(eager.lazy.created());
		assertSame(context.getBean(LazyBean.class), eager.lazy.get());
		assertEquals(1, LazyBean.created);
	}

	@Test
	public void missingBeanThrows() {
		try {
			create().getBean(Missing.class);
			fail();
		} catch (RuntimeException e) {
			// The message must name the missing type; it is also passed as the assertion text, so
			// a failure shows it.
			assertTrue(e.getMessage(), e.getMessage().contains(Missing.class.getName()));
		}
	}

	@Test
	public void typesWithoutDefAreSingletonOnlyWithBeanSingleton() {
		ReflectionContext context = create();
		assertSame(context.getBean(SingletonBean.class), context.getBean(SingletonBean.class));
		assertNotSame(context.getBean(Prototype.class), context.getBean(Prototype.class));
	}

	@Test
	public void importedDefsComeBeforeOwnOnes() {
		final ContextDef base = new ContextDef();
		base.beans = new ArrayList<BeanDef>();
		base.beans.add(beanDef(ServiceBean.class, null));
		base.beans.add(beanDef(LazyBean.class, null));
		final ContextDef own = new ContextDef();
		own.beans = new ArrayList<BeanDef>();
		own.beans.add(beanDef(OtherService.class, null));
		ImportDef importDef = new ImportDef();
		importDef.resource = "base";
		own.imports = new ArrayList<ImportDef>();
		own.imports.add(importDef);
		// The factory returns base for "base" and own for any other resource, here "own", and own
		// imports base.
		IContext context = ReflectionContext.create(new BeanFactory() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> T getBean(Class<T> type, String resource) {
				return (T) (resource.equals("base") ? base : own);
			}
		}, "own");
		// Both defs name a Service; getBean returns the own def's OtherService, while LazyBean
		// from the import is still known to the context.
		assertTrue(context.getBean(Service.class) instanceof OtherService);
		assertTrue(context.containsBean(LazyBean.class));
	}

	public static class OtherService implements Service {
	}

	@Bean(singleton = true)
	public static class SlowBean extends GenericBean {
		/**
		 * initBegun lets the test wait until the first thread is inside init; initGoesOn holds
		 * init there until the test releases it. They are static and count down once, so the test
		 * relies on the bean being made once in the run.
		 */
		static final CountDownLatch initBegun = new CountDownLatch(1), initGoesOn = new CountDownLatch(1);

		volatile boolean initialized;

		@Override
		public void init() {
			super.init();
			initBegun.countDown();
			try {
				// An interrupt is ignored, so init still goes on and sets initialized.
				initGoesOn.await();
			} catch (InterruptedException e) {
			}
			initialized = true;
		}
	}

	@Test
	public void aBeanMadeOnOneThreadReachesAnotherOnlyOnceItIsInitialized() throws Exception {
		// the start makes the player on the assets thread while a debug page asks for it on the game thread
		final ReflectionContext context = create();
		new Thread() {
			@Override
			public void run() {
				context.getBean(SlowBean.class);
			}
		}.start();
		// From here the first thread is inside SlowBean.init, with the bean made but not yet
		// initialized.
		SlowBean.initBegun.await();
		final boolean[] initialized = new boolean[1];
		Thread asking = new Thread() {
			@Override
			public void run() {
				initialized[0] = context.getBean(SlowBean.class).initialized;
			}
		};
		asking.start();
		// Gives the asking thread up to 200 ms; had getBean handed out the bean before init ended,
		// it would read false in that time.
		asking.join(200);
		// Lets init finish; the asking thread, held in getBean until then, must see initialized
		// true.
		SlowBean.initGoesOn.countDown();
		asking.join();
		assertTrue(initialized[0]);
	}

	@Test
	public void bindMethodHolderTakesInvokeOnBindFromTheContainer() {
		NameWatcher watcher = create().getBean(NameWatcher.class);
		Model model = new Model();
		watcher.bind(model);
		// No call on bind, as invokeOnBind is false; the set after bind calls once, and after
		// unbind there are none.
		assertEquals(0, watcher.calls);
		model.name.set("a");
		assertEquals(1, watcher.calls);
		watcher.unbind();
		model.name.set("b");
		assertEquals(1, watcher.calls);
	}

	public static class Part extends GenericBean {
		static final ArrayList<Object> destroyed = new ArrayList<Object>();

		@Override
		public void destroy() {
			destroyed.add(this);
			super.destroy();
		}
	}

	@Bean(singleton = true)
	public static class UsedPart extends Part {
	}

	@Bean(singleton = true)
	public static class UserPart extends Part {
		@Autowired
		public UsedPart used;
	}

	@Test
	public void theTeardownDestroysTheBeansLastMadeFirst() {
		// as the game's controllers, made after the player or with it, use it until their own destroy
		ReflectionContext context = create();
		ArrayList<Object> parts = new ArrayList<Object>();
		// Six beans are registered under distinct keys, each put at the front of parts, so the
		// list runs from last made to first.
		for (Class<?> key : new Class<?>[]{Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class}) {
			parts.add(0, new Part());
			context.registerBean(key, parts.get(0));
		}
		// UserPart is made after the registered parts, and its UsedPart is wired into it; the
		// expected order puts UserPart first, UsedPart second, then the registered parts.
		UserPart user = context.getBean(UserPart.class);
		parts.add(0, user.used);
		parts.add(0, user);
		// Part.destroyed is static, so destroys from earlier tests are cleared before the
		// teardown.
		Part.destroyed.clear();
		context.destroy();
		assertEquals(parts, Part.destroyed);
	}

	@Test
	public void aBooleanHolderValueComesAsAHolder() {
		// The value "on" is asked for as an MBooleanHolder and must read true.
		assertTrue(create().getValue(MBooleanHolder.class, "on").getBoolean());
	}

	/**
	 * Fields of pooled types, whose generated creation code must call the matching pooled factory
	 * methods.
	 */
	public static class PooledParts {
		@Autowired
		public PooledRegistryMap<Prototype, String> map;

		@Autowired
		public PooledArray<Prototype> array;
	}

	@Test
	public void generatedCodeMakesPooledFieldsAsTheRuntimeDoes() {
		AnnotationCodeContext code = new AnnotationCodeContext();
		code.model = new JCodeModel();
		JBlock block = new JBlock();
		// Each annotation program of PooledParts appends its generated code to one block.
		for (ReflectionAnnotationProgram program : create().getBean(ReflectionAnnotationManager.class).getProgram(PooledParts.class).programs) {
			program.generateProcessCode(code, block);
		}
		StringWriter out = new StringWriter();
		new JFormatter(out).g(block);
		// The formatted code must call both getPooledRegistryMap( and getPooledArray(; the code
		// text is the assertion message.
		assertTrue(out.toString(), out.toString().contains("getPooledRegistryMap(") && out.toString().contains("getPooledArray("));
	}
}
