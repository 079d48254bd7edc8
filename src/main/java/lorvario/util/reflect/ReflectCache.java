/*
 * Caches reflection lookups per class, so repeated queries for fields, methods and annotations
 * return stored arrays instead of asking the runtime again. Each Class gets one lazily created
 * ClassContentStorage holding its public methods, its public and declared fields, and a sorted
 * array of name/parameter combinations recorded after a lookup reached Class.getMethod. Annotation
 * arrays live in two maps keyed by element, with Field keys wrapped so equal fields share one
 * entry. Method lookups scan the stored method list first, then the recorded combinations, and
 * only then the class itself. No locking is done and one probe object is reused, so an instance
 * must not be used from several threads at once.
 */
package lorvario.util.reflect;

import com.badlogic.gdx.utils.ObjectMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

import lorvario.util.lang.LangHelper;

final class ReflectCache {
	private static final Field[] EMPTY_FIELDS = {};
	private static final Method[] EMPTY_METHODS = {};
	private static final Annotation[] EMPTY_ANNOTATIONS = {};
	/**
	 * Gives Field keys value equality on declaring class, name and type, while hashCode comes from
	 * the wrapped Field through the base class.
	 */
	private static class FieldWrapper extends AnnotatedElementWrapper<Field> {
		public FieldWrapper(Field f) {
			super(f);
		}

		@Override
		public boolean equals(Object obj) {
			boolean equals = false;
			if (obj != null && obj instanceof FieldWrapper) {
				Field f = ((FieldWrapper) obj).annotated;
				// Identity shortcut: the same Field object needs no member comparison.
				if (annotated == f) {
					equals = true;
				} else {
					// compare by declaring class, name and type
					equals = annotated.getDeclaringClass().equals(f.getDeclaringClass())
							&& annotated.getName().equals(f.getName()) && annotated.getType().equals(f.getType());
				}
			}
			return equals;
		}
	}

	/**
	 * Delegates every AnnotatedElement query to the wrapped element, so a wrapper can stand in for
	 * the element when it is read by initAnnotationCacheIfNecessary; subclasses define equals,
	 * while hashCode and toString come from the element.
	 */
	private static abstract class AnnotatedElementWrapper<T extends AnnotatedElement> implements AnnotatedElement {
		public AnnotatedElementWrapper(T annotated) {
			this.annotated = annotated;
		}

		public T getAnnotated() {
			return annotated;
		}

		public void setAnnotated(T annotated) {
			this.annotated = annotated;
		}

		protected T annotated;

		@Override
		public abstract boolean equals(Object other);

		public int hashCode() {
			return annotated.hashCode();
		}

		public String toString() {
			return annotated.toString();
		}

		@Override
		public boolean isAnnotationPresent(Class<? extends Annotation> annotationType) {
			return annotated.isAnnotationPresent(annotationType);
		}

		@Override
		public <A extends Annotation> A getAnnotation(Class<A> annotationType) {
			return annotated.getAnnotation(annotationType);
		}

		@Override
		public Annotation[] getAnnotations() {
			return annotated.getAnnotations();
		}

		@Override
		public Annotation[] getDeclaredAnnotations() {
			return annotated.getDeclaredAnnotations();
		}

	} // class

	/**
	 * Kept apart because getAnnotations and getDeclaredAnnotations can give different arrays for
	 * one element, for example a class whose annotations include inherited ones.
	 */
	private final ObjectMap<AnnotatedElement, Annotation[]> annotationCache = new ObjectMap<AnnotatedElement, Annotation[]>();
	private final ObjectMap<AnnotatedElement, Annotation[]> declaredAnnotationCache = new ObjectMap<AnnotatedElement, Annotation[]>();
	private ObjectMap<Class<?>, ClassContentStorage> cache = new ObjectMap<Class<?>, ClassContentStorage>();

	/**
	 * Probe reused by findMissingMethod for binary search; its fields are overwritten on each
	 * lookup, so lookups must not overlap.
	 */
	private MissingMethod key = new MissingMethod();

	/**
	 * The returned array is the cached one itself, so writing into it changes what later calls on
	 * the same class see.
	 */
	public Field[] getFields(Class<?> clazz) {
		return initFieldCacheIfNecessary(clazz , false);
	}

	public Field getField(Class<?> clazz, String name) {
		Field[] fields = initFieldCacheIfNecessary(clazz, false);
		if (fields != null) {
			return findFieldByName(fields, name);
		}
		return null;
	}

	/**
	 * Linear scan that returns the first field with that name, or null; a null name throws
	 * NullPointerException from equals.
	 */
	private Field findFieldByName(Field[] fields, String name) {
		for (int i = 0; i < fields.length; i++) {
			if (name.equals(fields[i].getName())) {
				return fields[i];
			}
		}
		return null;
	}

	private <A> Annotation findAnnotationByType(Annotation[] ans, Class<A> clazz) {
		for (int i = 0; i < ans.length; i++) {
			if (clazz.equals(ans[i].annotationType())) {
				return ans[i];
			}
		}
		return null;
	}

	public Field[] getDeclaredFields(Class<?> clazz) {
		return initFieldCacheIfNecessary(clazz, true);
	}

	public Field getDeclaredField(Class<?> clazz, String name) {
		Field[] fields = initFieldCacheIfNecessary(clazz, true);
		if (fields != null) {
			return findFieldByName(fields, name);
		}
		return null;
	}

	public Annotation[] getAnnotations(AnnotatedElement element) {
		// Wraps a Field so the map lookup uses FieldWrapper equality; any other element is used as
		// the key unchanged.
		element = checkElement(element);
		ObjectMap<AnnotatedElement, Annotation[]> map = initAnnotationCacheIfNecessary(element, false);
		return map.get(element);
	}

	public <A extends Annotation> A getAnnotation(AnnotatedElement element, Class<A> clazz) {
		element = checkElement(element);
		ObjectMap<AnnotatedElement, Annotation[]> map = initAnnotationCacheIfNecessary(element, false);
		Annotation[] ans = map.get(element);
		// The cast holds because only an annotation whose annotationType equals clazz is returned;
		// null when the element has none of that type.
		return (A) findAnnotationByType(ans, clazz);
	}

	private AnnotatedElement checkElement(AnnotatedElement element) {
		if (element instanceof Field) {
			element = new FieldWrapper((Field) element);
		}
		return element;
	}

	public Annotation[] getDeclaredAnnotations(AnnotatedElement element) {
		element = checkElement(element);
		ObjectMap<AnnotatedElement, Annotation[]> map = initAnnotationCacheIfNecessary(element, true);
		return map.get(element);
	}

	private ObjectMap<AnnotatedElement, Annotation[]> initAnnotationCacheIfNecessary(AnnotatedElement element,
			boolean declared) {
		ObjectMap<AnnotatedElement, Annotation[]> map = declared ? declaredAnnotationCache : annotationCache;
		// cloneAnnotations never yields null, so after the first call the element always has an
		// entry and the runtime is asked once per element.
		if (map.get(element) == null) {
			Annotation[] ans = declared ? element.getDeclaredAnnotations() : element.getAnnotations();
			ans = cloneAnnotations(ans);
			map.put(element, ans);
		}
		return map;
	}

	private Field[] initFieldCacheIfNecessary(Class<?> clazz, boolean declared) {
		ClassContentStorage storage = initClassContentStorageIfNeeded(clazz);
		Field[] result = declared ? storage.declaredFields : storage.fields;
		if (result == null) {
			// getFields gives public fields including inherited ones; getDeclaredFields gives
			// every field declared by the class itself.
			result = declared ? clazz.getDeclaredFields() : clazz.getFields();
			result = cloneFields(result);
			if (declared) {
				storage.declaredFields = result;
			} else {
				storage.fields = result;
			}
		}
		return result;
	}

	/**
	 * Swaps each position with a random index from LangHelper.random() and always returns true.
	 */
	private static boolean shuffle(Field[] result) {
		Random random = LangHelper.random();
		int count = result.length;
		for (int i = 0; i < count; i++) {
			int i2 = random.nextInt(count);
			if (i != i2) {
				Field tmp = result[i];
				result[i] = result[i2];
				result[i2] = tmp;
			}
		}
		return true;
	}

	private ClassContentStorage initClassContentStorageIfNeeded(Class<?> clazz) {
		ClassContentStorage storage = cache.get(clazz);
		if (storage == null) {
			storage = new ClassContentStorage();
			cache.put(clazz, storage);
		}
		return storage;
	}

	/**
	 * Steps run in this order: scan the cached public methods, then return null if this exact
	 * name/parameter combination was recorded before, and only then call Class.getMethod.
	 */
	public Method findMethod(Class<?> clazz, String name, Class<?>... params) {
		Method method = null;
		ClassContentStorage storage = initClassContentStorageIfNeeded(clazz);
		method = findMethod(clazz, storage, name, params);
		if (method != null) {
			return method;
		}
		MissingMethod missing = findMissingMethod(storage, name, params);
		if (missing != null) {
			return null;
		}

		try {
			// A missing method leaves method null; the exception is dropped.
			method = clazz.getMethod(name, params);
		} catch (NoSuchMethodException e) {
		}

		// Recording the combination makes the next identical call stop at the check above without
		// reflection.
		putMissingMethodToCache(storage, name, params);
		return method;
	}

	/**
	 * Same steps as the varargs form, but the recorded entry is built from the single type through
	 * putToCache.
	 */
	public Method findMethod(Class<?> clazz, String name, Class<?> param1) {
		Method method = null;
		ClassContentStorage storage = initClassContentStorageIfNeeded(clazz);
		method = findMethod(clazz, storage, name, param1);
		if (method != null) {
			return method;
		}

		MissingMethod missing = findMissingMethod(storage, name, param1);
		if (missing != null) {
			return null;
		}

		try {
			method = clazz.getMethod(name, param1);
		} catch (NoSuchMethodException e) {
		}

		putToCache(storage, name, param1);
		return method;
	}

	private Method findMethod(Class<?> clazz, ClassContentStorage storage, String name, Class<?>... params) {
		Method method = null;

		initMethodsIfNeeded(storage, clazz);

		if (storage.methods != null) {
			// A null params array is treated as zero parameters.
			int pCount = params == null ? 0 : params.length;
			for (int iMethod = 0; iMethod < storage.methods.length; iMethod++) {
				Method m = storage.methods[iMethod];
				if (m.getName().equals(name)) {
					Class<?>[] parameterTypes = m.getParameterTypes();
					boolean equals = parameterTypes.length == pCount;
					if (equals) {
						for (int j = 0; j < pCount; j++) {
							// Types are compared by identity, so int.class does not match
							// Integer.class and a subtype does not match its supertype.
							equals = parameterTypes[j] == params[j];
							if (!equals) {
								break;
							}
						}
					}
					if (equals) {
						method = m;
						break;
					}
				}
			}
		}
		return method;
	}

	private void initMethodsIfNeeded(ClassContentStorage storage, Class<?> clazz) {
		// getMethods returns public methods, inherited ones included, and is read once per class.
		if (storage.methods == null) {
			storage.methods = clazz.getMethods();
			if (storage.methods == null) {
				storage.methods = EMPTY_METHODS;
			}
		}
	}

	private MissingMethod findMissingMethod(ClassContentStorage storage, String name, Class<?>... params) {
		if (storage.missingMethods != null) {
			key.methodName = name;
			key.params = params;
			// Searches only the filled front of the array, which the put methods keep sorted by
			// MissingMethod.compareTo.
			int index = Arrays.binarySearch(storage.missingMethods, 0, storage.missingMethodsLength, key);
			if (index >= 0) {
				return storage.missingMethods[index];
			}
		}
		return null;
	}

	private void putMissingMethodToCache(ClassContentStorage storage, String name, Class<?>[] params) {
		boolean wasPut = false;
		if (storage.missingMethods != null) {
			// Filled slots sit at the front, so the first null slot is just past the filled part
			// and re-sorting that prefix keeps the search valid.
			for (int i = 0; i < storage.missingMethods.length; i++) {
				if (storage.missingMethods[i] == null) {
					MissingMethod missingMethod = new MissingMethod(name, params);
					storage.missingMethods[i] = missingMethod;
					storage.missingMethodsLength++;
					// keep the filled part sorted for binary search
					Arrays.sort(storage.missingMethods, 0, storage.missingMethodsLength);
					wasPut = true;
					break;
				}
			}
		}

		if (!wasPut) {
			// Full or absent array: grows by five slots, e.g. a full array of 5 becomes 10, the 5
			// entries are copied, the new one goes into index 5, the length becomes 6 and the
			// first 6 are sorted.
			MissingMethod[] newMissingMethods = new MissingMethod[storage.missingMethodsLength + 5];
			if (storage.missingMethods != null) {
				System.arraycopy(storage.missingMethods, 0, newMissingMethods, 0, storage.missingMethodsLength);
			}
			int index = storage.missingMethodsLength++;
			MissingMethod missingMethod = new MissingMethod(name, params);
			newMissingMethods[index] = missingMethod;
			storage.missingMethods = newMissingMethods;
			Arrays.sort(storage.missingMethods, 0, storage.missingMethodsLength);
		}
	}

	private void putToCache(ClassContentStorage storage, String name, Class<?> param1) {
		boolean wasPut = false;
		if (storage.missingMethods != null) {
			for (int i = 0; i < storage.missingMethods.length; i++) {
				if (storage.missingMethods[i] == null) {
					MissingMethod missingMethod = new MissingMethod(name, param1);
					storage.missingMethods[i] = missingMethod;
					storage.missingMethodsLength++;
					// keep the filled part sorted for binary search
					Arrays.sort(storage.missingMethods, 0, storage.missingMethodsLength);
					wasPut = true;
					break;
				}
			}
		}
		if (!wasPut) {
			MissingMethod[] newMissingMethods = new MissingMethod[storage.missingMethodsLength + 5];
			if (storage.missingMethods != null) {
				System.arraycopy(storage.missingMethods, 0, newMissingMethods, 0, storage.missingMethodsLength);
			}
			int index = storage.missingMethodsLength++;
			MissingMethod missingMethod = new MissingMethod(name, param1);
			newMissingMethods[index] = missingMethod;
			storage.missingMethods = newMissingMethods;
			Arrays.sort(storage.missingMethods, 0, storage.missingMethodsLength);
		}
	}

	/**
	 * Returns the first public method with that name and parameter count in getMethods order, or
	 * null; no result is recorded.
	 */
	public Method findMethod(Class<?> clazz, String name, int paramsCount) {
		ClassContentStorage storage = initClassContentStorageIfNeeded(clazz);
		initMethodsIfNeeded(storage, clazz);
		for (Method m : storage.methods) {
			// a negative paramsCount matches any number of parameters
			int length = paramsCount >= 0 ? m.getParameterTypes().length : paramsCount;
			if (length == paramsCount && m.getName().equals(name)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Never returns null: a null or empty input gives the shared empty array, anything else a new
	 * array with the same elements.
	 */
	private Field[] cloneFields(Field[] original) {
		Field[] result = EMPTY_FIELDS;
		if (original != null && original.length > 0) {
			result = new Field[original.length];
			System.arraycopy(original, 0, result, 0, original.length);
		}
		return result;
	}

	private Annotation[] cloneAnnotations(Annotation[] original) {
		Annotation[] result = EMPTY_ANNOTATIONS;
		if (original != null && original.length > 0) {
			result = new Annotation[original.length];
			System.arraycopy(original, 0, result, 0, original.length);
		}
		return result;
	}

	/**
	 * Per-class cache entry; each array stays null until first requested.
	 */
	private static class ClassContentStorage {
		private MissingMethod[] missingMethods;
		/**
		 * Number of filled slots at the front of missingMethods, which may be longer.
		 */
		private int missingMethodsLength;
		private Method[] methods;
		private Field[] declaredFields;
		private Field[] fields;
	}

	private static class MissingMethod implements Comparable<MissingMethod> {
		private String methodName;
		private Class<?>[] params;

		private MissingMethod() {
			// for search method;
		}

		/**
		 * The parameter array is copied, so later changes to the caller's array do not alter the
		 * recorded entry.
		 */
		private MissingMethod(String methodName, Class<?>[] params) {
			this.methodName = methodName;
			if (params != null) {
				this.params = Arrays.copyOf(params, params.length);
			}
		}

		private MissingMethod(String methodName, Class<?> param1) {
			this.methodName = methodName;
			if (param1 != null) {
				this.params = new Class[1];
				this.params[0] = param1;
			}
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MissingMethod)) {
				return false;
			}
			MissingMethod m = (MissingMethod) o;
			return equals(m.methodName, m.params);
		}

		private boolean equals(String methodName, Class<?>[] params) {
			boolean result = false;
			if (this.methodName.equals(methodName)) {
				// A null and an empty parameter list are treated as equal.
				if (this.params == null || this.params.length == 0) {
					result = params == null || params.length == 0;
				} else {
					if (this.params.length == params.length) {
						result = true;
						for (int i = 0; i < this.params.length; i++) {
							if (!this.params[i].equals(params[i])) {
								result = false;
								break;
							}
						}
					}
				}
			}
			return result;
		}

		@Override
		public int compareTo(MissingMethod o) {
			// Orders by name, then puts a null parameter list after a non-null one, then shorter
			// lists first, then by each type's hashCode.
			int comparedResult = methodName.compareTo(o.methodName);
			if (comparedResult != 0) {
				return comparedResult;
			}
			if (params == null) {
				return o.params != null ? 1 : 0;
			}
			if (o.params == null) {
				return -1;
			}
			comparedResult = params.length - o.params.length;
			if (comparedResult != 0) {
				return comparedResult;
			}
			for (int i = 0; i < params.length; i++) {
				// Hash codes give an order that holds within one run, which is all the binary
				// search needs.
				comparedResult = params[i].hashCode() - o.params[i].hashCode();
				if (comparedResult != 0) {
					return comparedResult;
				}
			}
			return 0;
		}
	}
}
