/*
 * Tests the reflection helper's generic type lookup, field access up the class hierarchy, and
 * property paths, which are dotted names read and written through getters and setters where they
 * exist.
 */
package lorvario.util.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.util.lang.value.MBooleanHolder;

public class ReflectHelperTest {

	/**
	 * View binds M to StringBuilder, which getGenericType(View.class) reads from the superclass.
	 */
	static class Base<M> {
		private int hidden = 1;
		public List<String> names = new ArrayList<String>();
	}

	static class View extends Base<StringBuilder> {
		public Model model = new Model();
	}

	public static class Holding {
		public final lorvario.util.lang.Holder<Model> model = lorvario.util.lang.Holder.Impl.create(new Model());

		public Model getModel() {
			return model.get();
		}
	}

	public static class Model {
		public String name = "m";
		int count;

		/**
		 * Returns count + 100, so the 103 checked below proves the getter was used rather than the
		 * field.
		 */
		public int getCount() {
			return count + 100;
		}

		public void setCount(int count) {
			this.count = count;
		}

		/** a holder beside a getter of its name that returns something else */
		public final MBooleanHolder ready = new MBooleanHolder();

		public long getReady() {
			return 7;
		}
	}

	@Test
	public void genericTypesComeFromSuperclassAndFields() throws Exception {
		assertSame(StringBuilder.class, ReflectHelper.getGenericType(View.class));
		assertSame(String.class, ReflectHelper.getGenericType(Base.class.getField("names")));
		// Model has no generic superclass, so there is nothing to find and the result is null.
		assertNull(ReflectHelper.getGenericType(Model.class));
	}

	@Test
	public void fieldsAreFoundUpTheHierarchyPrivateIncluded() {
		View v = new View();
		// hidden is private in Base, yet it is reached by name on a View.
		ReflectHelper.setFieldValue("hidden", 5, v);
		assertEquals(Integer.valueOf(5), ReflectHelper.getFieldValue("hidden", v));
		assertNull(ReflectHelper.getField(View.class, "none"));
		// A missing field gives the supplied default.
		assertEquals("def", ReflectHelper.getFieldValue("none", v, "def"));
		assertNull(ReflectHelper.findMethod(v, "none", 0));
	}

	@Test
	public void propertyPathsPreferGettersAndSetters() {
		View v = new View();
		PropertyAccessor count = PropertyAccessor.$(View.class, "model.count");
		count.setProperty(v, 3);
		// setProperty stores 3 through setCount, and getProperty returns 3 + 100 through getCount.
		assertEquals(Integer.valueOf(103), count.getProperty(v));
		assertSame(int.class, count.propertyClass);
		assertEquals("m", PropertyAccessor.$(View.class, "model.name").getProperty(v));
		v.model = null;
		// The null-safe read returns null when a step of the path is null.
		assertNull(count.getPropertyNullSafe(v));
		// An empty path resolves to the object itself.
		assertSame(v, PropertyAccessor.$(View.class, "").getProperty(v));
		// a holder field is the property (a binding observes it); a path steps over it through the getter
		v.model = new Model();
		// The holder field wins over getReady, which would return 7.
		assertSame(v.model.ready, PropertyAccessor.$(View.class, "model.ready").getProperty(v));
		assertEquals("m", PropertyAccessor.$(Holding.class, "model.name").getProperty(new Holding()));
	}
}
