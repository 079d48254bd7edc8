package lorvario.util.lang;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.reflect.ArrayReflection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lorvario.util.lang.Callable.CP;
import lorvario.util.lang.Callable.CP2;
import lorvario.util.lang.Callable.CRP;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.reflect.ReflectHelper;

public class ArrayUtils {
	public static enum FilterMode {
		Set, And, Or
	}

	/**
	 * Ordinals are small and non-negative, so their difference cannot overflow. The order is
	 * declaration order.
	 */
	public static class EnumComparator implements Comparator<Enum> {
		@Override
		public int compare(Enum o1, Enum o2) {
			return o1.ordinal() - o2.ordinal();
		}

		/**
		 * compareTo throws ClassCastException for enums of different types. Returning true lets
		 * this be used inside an assert.
		 */
		boolean assertCompare(Enum o1, Enum o2) {
			o1.compareTo(o2); // cast assertion
			return true;

		}
	}

	/**
	 * Helps to convert array that represents two-dimensional data to one-dimentional array with automatic position calculating.
	 * 
	 * 
	 */
	public static class As2DArray {
		public final int sizeX;
		public final int sizeY;

		/** @param xSize - size of X axis **/
		public As2DArray(int xSize, int ySize) {
			super();
			this.sizeX = xSize;
			this.sizeY = ySize;
		}

		/**
		 * The assertion checks only the upper bound. A negative index gives a negative or zero x.
		 */
		public int asX(int index) {
			assert index < sizeX * sizeY;
			return index % sizeX;
		}

		public int asY(int index) {
			assert index < sizeX * sizeY;
			return index / sizeX;
		}

		/**
		 * Returns -1 at x == 0 so the step does not wrap to the end of the previous row. With
		 * sizeX = 4, left(4) is -1, not 3.
		 */
		public int left(int positionId) {
			int asX = asX(positionId);
			return asX > 0 ? positionId - 1 : -1;
		}

		/**
		 * Only a negative result is rejected, so every position in row 0 gives -1.
		 */
		public int down(int positionId) {
			final int i = positionId - sizeX;
			return i < 0 ? -1 : i;
		}

		/**
		 * Two checks are needed: the step must stay inside the grid and must not leave the last
		 * column. With sizeX = 4, right(3) is -1, because 4 is x = 0 of the next row.
		 */
		public int right(int positionId) {
			int positionId1 = -1;
			if (positionId + 1 < (sizeX) * sizeY) {
				int x = asX(positionId);
				if (x + 1 < sizeX) {
					positionId1 = positionId + 1;
				}
			}
			return positionId1;
		}

		/**
		 * Positions in the top row, y == sizeY - 1, give -1.
		 */
		public int up(int positionId) {
			final int i = positionId + sizeX;
			return i >= sizeX * sizeY ? -1 : i;
		}

		/**
		 * The vertical step comes first and the horizontal second. A -1 from the first step is
		 * returned without trying the second.
		 */
		public int downRight(int positionId) {
			int id = down(positionId);
			if (id >= 0) {
				id = right(id);
			}
			return id;
		}

		public int downLeft(int positionId) {
			int id = down(positionId);
			if (id >= 0) {
				id = left(id);
			}
			return id;
		}

		public int upLeft(int positionId) {
			int id = up(positionId);
			if (id >= 0) {
				id = left(id);
			}
			return id;
		}

		public int upRight(int positionId) {
			int id = up(positionId);
			if (id >= 0) {
				id = right(id);
			}
			return id;
		}

		public boolean positionIs(int id, int x, int y) {
			return (asX(id) == x && asY(id) == y);
		}
	}

	/**
	 * Read once at class load. safeGet uses it to run its varargs check only when assertions are
	 * enabled for this class.
	 */
	private static final boolean assertionsOff = !ArrayUtils.class.desiredAssertionStatus();

	public final static EachElementAction<Object> notNull = new EachElementAction<Object>() {
		@Override
		public final boolean run(Object t, int id) {
			return t != null;
		}
	};

	/** EMPTY CONSTS **/

	public static final int[] EMPTY_INT_ARRAY = new int[0];
	public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	public static final float[] EMPTY_FLOAT_ARRAY = new float[0];
	public static final short[] EMPTY_SHORT_ARRAY = new short[0];
	public static final long[] EMPTY_LONG_ARRAY = new long[0];
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	/**
	 * Shared instance. add, addAll and set throw UnsupportedOperationException, so it cannot gain
	 * elements through them.
	 */
	public static final ArrayList EMPTY_ARRAY_LIST = new ArrayList(0) {
		@Override
		public final Object set(int index, Object element) {
			throw new UnsupportedOperationException();
		}

		@Override
		public final boolean add(Object e) {
			throw new UnsupportedOperationException();
		}

		@Override
		public final void add(int index, Object element) {
			throw new UnsupportedOperationException();
		}

		@Override
		public final boolean addAll(Collection c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public final boolean addAll(int index, Collection c) {
			throw new UnsupportedOperationException();
		}
	};
	/**
	 * {@link Comparator} variation which work with instances of objects (compare their {@link Object#hashCode())}
	 */
	public static Comparator<Object> instanceComparator = new Comparator<Object>() {
		@Override
		public final int compare(Object o1, Object o2) {
			// Returns 0 for the same instance, and also for distinct objects whose hash codes are
			// equal.
			return o1 == o2 ? 0 : o1.hashCode() - o2.hashCode();
		}
	};

	/** COMMON COMPARATORS, FILTER METHODS **/

	public final static EnumComparator enumComparator = new EnumComparator();
	public final static Comparator<File> filesByNameCompare = new Comparator<File>() {
		@Override
		public final int compare(File file1, File file2) {
			return StringHelper.compare(file1.getName(), file2.getName());
		}
	};

	public final static ObjectsCall<File, String[]> containsAnySubStringArrInFileName = new ObjectsCall<File, String[]>() {
		@Override
		public final boolean compare(File t, String[] subStrings) {
			return StringHelper.isSubstringOf(t.getName(), subStrings);
		}
	};

	public final static ObjectsCall<File, String[]> notContainsAnySubStringArrInFileName = new ObjectsCall<File, String[]>() {
		@Override
		public final boolean compare(File t, String[] subStrings) {
			return !StringHelper.isSubstringOf(t.getName(), subStrings);
		}
	};

	public final static ObjectsCall<File, String> containsAnySubStringInFileName = new ObjectsCall<File, String>() {
		@Override
		public final boolean compare(File t, String s) {
			return t.getName().contains(s);
		}
	};

	public final static ObjectsCall<File, String> containsAnySubStringInFilePath = new ObjectsCall<File, String>() {
		@Override
		public final boolean compare(File t, String s) {
			return t.getAbsolutePath().contains(s);
		}
	};

	public final static ObjectsCall<File, String> equalsStringInFileName = new ObjectsCall<File, String>() {
		@Override
		public final boolean compare(File t, String s) {
			return t.getName().equals(s);
		}
	};

	public final static ObjectsCall<File, String> notContainsAnySubStringInFileName = new ObjectsCall<File, String>() {
		@Override
		public final boolean compare(File t, String s) {
			return !t.getName().contains(s);
		}
	};

	/**
	 * Returns the first holder value whose class is exactly c; subclasses do not match. Null
	 * holders and null values are skipped, and get() is called again for the result.
	 */
	public static <T> T getValueByClass(Class<T> c, Holder<?>... holder) {
		Object result = null;
		for (Holder<?> h : holder) {
			Object value;
			if (h != null) {
				value = h.get();
			} else {
				value = null;
			}
			if (value != null) {
				if (value.getClass() == c) {
					result = h.get();
					break;
				}
			}
		}
		if (result == null) {
			return null;
		} else {
			return (T) result;
		}
	}

	/**
	 * Returns true if prev value has been assigned
	 * 
	 * @param holder
	 * @param values
	 *            -
	 *            {@link ArrayUtils#setNext(Holder, Object, Object[])}
	 */
	public static <T> boolean setPrev(Holder<T> holder, T[] values) {
		final T value = holder.get();
		final T prev = ArrayUtils.prevSafe(value, ArrayUtils.first(values), values);
		holder.set(prev);
		return value != prev;
	}

	/**
	 * Returns true if next value has been assigned
	 * 
	 * @param holder
	 * @param values
	 *            -
	 *            {@link ArrayUtils#setNext(Holder, Object, Object[])}
	 */
	public static <T> boolean setNext(Holder<T> holder, T[] values) {
		final T def = last(values);
		return setNext(holder, def, values);
	}

	/**
	 * Using the first element as the default makes the step past the last element wrap to the
	 * start.
	 */
	public static <T> boolean setNextCyclic(Holder<T> holder, T[] values) {
		final T def = first(values);
		return setNext(holder, def, values);
	}

	/**
	 * 
	 * 
	 * @param holder
	 * @param def
	 *            - adopt for
	 *            {@link ArrayUtils#setNextCyclic(Holder, Object[])} and
	 *            {@link ArrayUtils#setNext(Holder, Object[])} functionality
	 * @param values
	 * @return
	 */
	private static <T> boolean setNext(Holder<T> holder, T def, T[] values) {
		final T value = holder.get();
		final T next = ArrayUtils.nextSafe(value, def, values);
		holder.set(next);
		return value != next;
	}

	/**
	 * Returns true if prev value has been assigned
	 * 
	 * @param holder
	 * @param values
	 *            -
	 *            {@link ArrayUtils#setNext(Holder, List)}
	 */

	public static <T> boolean setPrev(Holder<T> holder, List<T> values) {
		final T value = holder.get();
		final T prev = ArrayUtils.prevSafe(value, ArrayUtils.first(values), values);
		holder.set(prev);
		return value != prev;
	}

	/**
	 * Returns true if next value has been assigned
	 * 
	 * @param holder
	 * @param values
	 *            -
	 *            {@link ArrayUtils#setNext(Holder, List)}
	 */
	public static <T> boolean setNext(Holder<T> holder, List<T> values) {
		final T value = holder.get();
		final T next = ArrayUtils.nextSafe(value, ArrayUtils.last(values), values);
		holder.set(next);
		return value != next;
	}

	public static <T> List<T> asList(RegistryView<T> r) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < r.size(); i++) {
			T slot = r.get(i);
			list.add(slot);
		}
		return list;
	}

	public static <T> List<T> asList(Array<T> r) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < r.size; i++) {
			T slot = r.get(i);
			list.add(slot);
		}
		return list;
	}

	/**
	 * Every filter must accept (AND), and the id passed is always 0. No filters gives true.
	 */
	public static <T> boolean isAccepted(T t, EachElementAction<T>... filters) {
		boolean result = false;
		for (EachElementAction<T> f : filters) {
			if (!f.run(t, 0)) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * With a null class, an Object[] is returned under a T[] cast. Assigning it to a variable of a
	 * concrete array type, such as String[], throws ClassCastException at the caller. The typed
	 * path goes through libGDX ArrayReflection.
	 */
	public static <T> T[] newEmptyArray(Class<T> clazz, int size) {
		if (clazz == null) {
			return (T[]) new Object[size];
		} else {
			return (T[]) ArrayReflection.newInstance(clazz, size);
		}
	}

	public static int count(CharSequence text, char c) {
		if (text == null) {
			return 0;
		} else {
			int count = 0;
			int length = text.length();
			for (int i = 0; i < length; i++) {
				if (text.charAt(i) == c) {
					count++;
				}
			}
			return count;
		}
	}

	public static int count(boolean[] array) {
		int count = 0;
		for (boolean b : array) {
			if (b) {
				count++;
			}
		}
		return count;
	}

	/*************************** IS ANY *************************************/

	public static boolean isAny(boolean value, boolean v1) {
		return v1 == value;
	}

	public static boolean isAny(boolean value, boolean v1, boolean v2) {
		return v1 == value || v2 == value;
	}

	public static boolean isAny(boolean value, boolean v1, boolean v2, boolean v3) {
		return v1 == value || v2 == value || v3 == value;
	}

	public static boolean isAny(boolean value, boolean v1, boolean v2, boolean v3, boolean v4) {
		return v1 == value || v2 == value || v3 == value || v4 == value;
	}

	public static boolean isAny(boolean value, boolean... array) {
		boolean result = false;
		for (boolean b : array) {
			if (b == value) {
				result = true;
				break;
			}
		}
		return result;
	}

	/************************* various *********************************/

	public static boolean replaceFirstNull(Object[] array, Object value) {
		boolean result;
		final int length = array.length;
		for (int i = 0; i < length; i++) {
			if (array[i] == null) {
				array[i] = value;
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/** @return how much {@link Object} instances in array **/
	public static int getItemsCount(Object[] array) {
		int cnt = 0;
		for (Object obj : array) {
			if (obj != null) {
				cnt++;
			}
		}
		return cnt;
	}

	/** Simply set each array item to null **/
	public static void clearArray(Object[] array) {
		int size = array.length;
		for (int i = 0; i < size; i++) {
			array[i] = null;
		}
	}

	/**
	 * Checks that elements index is belongs to {@link List}'s indexes bounds
	 */
	public static boolean isValidIndex(List<?> list, int index) {
		return list != null && index >= 0 && index < list.size();
	}

	/**
	 * Checks that elements index is belongs to {@link int[]}-array's indexes
	 * bounds
	 */
	public static boolean isValidIndex(int[] array, int index) {
		return array != null && index >= 0 && index < array.length;
	}

	/**
	 * Checks that elements index is belongs to {@link short[]}-array's indexes
	 * bounds
	 */
	public static boolean isValidIndex(short[] array, int index) {
		return array != null && index >= 0 && index < array.length;
	}

	/**
	 * Checks that elements index is belongs to {@link float[]}-array's indexes
	 * bounds
	 */
	public static boolean isValidIndex(float[] array, int index) {
		return array != null && index >= 0 && index < array.length;
	}

	/**
	 * Checks that elements index is belongs to {@link byte[]}-array's indexes
	 * bounds
	 */
	public static boolean isValidIndex(byte[] array, int index) {
		return array != null && index >= 0 && index < array.length;
	}

	/**
	 * Checks that elements index is belongs to {@link boolean[]}-array's
	 * indexes bounds
	 */
	public static boolean isValidIndex(boolean[] array, int index) {
		return array != null && index >= 0 && index < array.length;
	}

	/**
	 * Checks that elements index is belongs to {@link Object[]}-array's indexes
	 * bounds
	 */
	public static boolean isValidIndex(Object[] array, int index) {
		return array != null && index >= 0 && index < array.length;
	}

	public static boolean isValidIndex(int size, int index) {
		return index >= 0 && index < size;
	}

	/**
	 * Works as {@link ArrayUtils#last(Object[])} but returns item in list from
	 * end n-2
	 */
	public static <T> T lastButOne(final T[] array) {
		T result;
		if (array == null) {
			result = null;
		} else {
			result = safeGet(array.length - 2, array);
		}
		return result;
	}

	/**
	 * Works as {@link ArrayUtils#last(float[])} but returns item in list from
	 * end n-2
	 */
	public static float lastButOne(float[] array) {
		float result;
		if (array == null) {
			result = Float.NaN;
		} else {
			result = safeGet(array.length - 2, array);
		}
		return result;
	}

	/**
	 * Reads index length - 3, and gives NaN when the array is shorter than 3 or null.
	 */
	public static float lastButTwo(float[] array) {
		float result;
		if (array == null) {
			result = Float.NaN;
		} else {
			result = safeGet(array.length - 2 - 1, array);
		}
		return result;
	}

	/**
	 * Reads index length - 4. Shorter or null arrays give NaN.
	 */
	public static float lastButThree(float[] array) {
		float result;
		if (array == null) {
			result = Float.NaN;
		} else {
			result = safeGet(array.length - 2 - 1 - 1, array);
		}
		return result;
	}

	public static <T> T last(T[] array) {
		return array != null && array.length > 0 ? array[array.length - 1] : null;
	}

	/**
	 * Empty and null arrays throw, unlike last(T[]).
	 */
	public static char last(char[] array) {
		return array[array.length - 1];
	}

	public static float last(float[] array) {
		return array[array.length - 1];
	}

	public static int last(int[] array) {
		return array[array.length - 1];

	}

	public static <T> T last(List<T> array) {
		int size = array.size();
		return size > 0 ? array.get(size - 1) : null;
	}

	/**
	 * When assertions are enabled and the only vararg is a List, this throws AssertionError. The
	 * List would otherwise become a one-element array and be indexed as such, not as the list's
	 * contents. A List argument belongs in safeGet(List, int).
	 */
	@SafeVarargs
	public static <T> T safeGet(int id, T... list) {
		T result = null;
		if (list != null) {
			if (list.length == 1 && !assertionsOff && list[0] instanceof List) {
				throw new AssertionError();
			}
			if (isValidIndex(list, id)) {
				result = list[id];
			}
		}
		return result;
	}

	/** Return element at id, or defaultValue if id is out of bounds **/
	public static float safeGet(int id, float[] list, float defaultValue) {
		return ArrayUtils.isValidIndex(list, id) ? list[id] : defaultValue;
	}

	/** Return element at id, or defaultValue if id is out of bounds **/
	public static String safeGet(int id, String[] list, String defaultValue) {
		return ArrayUtils.isValidIndex(list, id) ? list[id] : defaultValue;
	}

	/** Return element at id, or defaultValue if id is out of bounds **/
	public static int safeGet(int id, int[] list, int defaultValue) {
		return ArrayUtils.isValidIndex(list, id) ? list[id] : defaultValue;
	}

	/** Return element at id, or defaultValue if id is out of bounds **/
	public static byte safeGet(int id, byte[] list, int defaultValue) {
		// The int default is narrowed along with the element. A default of 200 comes back as -56.
		return (byte) (ArrayUtils.isValidIndex(list, id) ? list[id] : defaultValue);
	}

	/** Return element at id, or NaN if id is out of bounds **/
	public static float safeGet(int id, float[] list) {
		return safeGet(id, list, Float.NaN);
	}

	/** Return element at id, or null **/
	public static <T> T safeGet(T[] list, int id) {
		return safeGet(list, id, null);
	}

	/**
	 * A null array or an out-of-range id leaves the array unchanged and returns false.
	 */
	public static <T> boolean safeSet(T[] list, int id, T value) {
		boolean result;
		if (ArrayUtils.isValidIndex(list, id)) {
			list[id] = value;
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static boolean safeSet(float[] list, int id, float value) {
		boolean result;
		if (ArrayUtils.isValidIndex(list, id)) {
			list[id] = value;
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static <T> T safeGet(T[] list, int id, T defaultValue) {
		return ArrayUtils.isValidIndex(list, id) ? list[id] : defaultValue;
	}

	/** Return element at id, or defaultValue if id is out of bounds **/
	public static int safeGet(int[] list, int id, int defaultValue) {
		return ArrayUtils.isValidIndex(list, id) ? list[id] : defaultValue;
	}

	/** Return element at id, or defaultValue if id is out of bounds **/
	public static float safeGet(float[] list, int id, float defaultValue) {
		return ArrayUtils.isValidIndex(list, id) ? list[id] : defaultValue;
	}

	/** Return element at id, or null **/
	public static <T> T safeGet(List<T> list, int id) {
		return ArrayUtils.safeGet(list, id, null);
	}

	/** Return element at id, or defaultValue **/
	public static <T> T safeGet(List<T> list, int id, T defaultValue) {
		return ArrayUtils.isValidIndex(list, id) ? list.get(id) : defaultValue;
	}

	/** Return element at id, or null **/
	public static <T> T safeGet(Iterable<T> list, int id) {
		return ArrayUtils.safeGet(list, id, null);
	}

	/** Return element at id, or defaultValue **/
	public static <T> T safeGet(Iterable<T> list, int id, T defaultValue) {
		Iterator<T> iterator = list.iterator();
		Object result;
		while (iterator.hasNext()) {
			result = iterator.next();
			if (id <= 0) {
				return (T) result;
			}
			id--;
		}
		result = defaultValue;
		return (T) result;
	}

	/**
	 * Gets first value and terminates iterator. So use this method only for
	 * cases, where iterator has only one not null value
	 * 
	 * @param array
	 * @return
	 */
	public static <T> T first(Iterator<T> array) {
		Object result;
		if (array != null && array.hasNext()) {
			result = array.next();
			terminateIterator(array);
		} else {
			result = null;
		}
		return (T) result;
	}

	/**
	 * Exhausts the iterator by calling next() until hasNext() is false. The skipped values are
	 * discarded.
	 */
	private static void terminateIterator(Iterator<?> array) {
		while (array != null && array.hasNext()) {
			array.next();
		}
	}

	public static <T, S> T first(List<T> list, S compareObj, ObjectsCall<T, S> filter) {
		int size = list.size();
		Object result;
		for (int i = 0; i < size; i++) {
			result = list.get(i);
			if (filter.compare((T) result, compareObj)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	public static <T, S> T first2(List<T> list, S compareObj, ObjectsCall<S, T> filter) {
		int size = list.size();
		Object result;
		for (int i = 0; i < size; i++) {
			result = list.get(i);
			if (filter.compare(compareObj, (T) result)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	public static <T> T first(List<T> array) {
		int size = array.size();
		return size > 0 ? array.get(0) : null;
	}

	public static <T> T second(T[] array) {
		return array.length > 1 ? array[1] : null;
	}

	public static <T> T second(List<T> children) {
		return children.size() <= 1 ? null : children.get(1);
	}

	public static <T> T third(List<T> children) {
		return children.size() <= 2 ? null : children.get(2);
	}

	public static <T> T third(T[] children) {
		return children.length <= 2 ? null : children[2];
	}

	public static <T> T fourth(List<T> children) {
		return children.size() <= 3 ? null : children.get(3);
	}

	public static <T> T fifth(List<T> children) {
		return children.size() <= 4 ? null : children.get(4);
	}

	public static <T> T sixth(List<T> children) {
		return children.size() <= 5 ? null : children.get(5);
	}

	/**
	 * A null array throws, unlike last(T[]).
	 */
	public static <T> T first(T[] array) {
		return array.length > 0 ? array[0] : null;
	}

	public static float first(float[] array) {
		return array.length > 0 ? array[0] : Float.NaN;
	}

	public static float first(float[] array, float def) {
		return array.length > 0 ? array[0] : def;
	}

	public static int first(int[] array, int def) {
		return array.length > 0 ? array[0] : def;
	}

	public static float second(float[] array, float def) {
		return array.length > 1 ? array[1] : def;
	}

	public static float second(float[] array) {
		return array.length > 1 ? array[1] : Float.NaN;
	}

	/**
	 * Swaps size / 2 pairs in place, so an odd middle element stays. Example: size 5 swaps (0,4)
	 * and (1,3).
	 */
	public static <T> T[] reverse(T[] items) {
		int i = 0;
		final int size = items.length;
		int j = size - 1;
		while (i < size >> 1) {
			T object = items[j];
			items[j] = items[i];
			items[i] = object;
			i++;
			j--;
		}
		return items;
	}

	/** operates directly on array and modifies it **/
	public static <T> List<T> reverse(List<T> items) {
		int i = 0;
		final int size = items.size();
		int j = size - 1;
		while (i < size >> 1) {
			T object = items.get(j);
			items.set(j, items.get(i));
			items.set(i, object);
			i++;
			j--;
		}
		return items;
	}

	public static int[] reverse(int[] items) {
		int i = 0;
		final int size = items.length;
		int j = size - 1;
		while (i < size >> 1) {
			final int object = items[j];
			items[j] = items[i];
			items[i] = object;
			i++;
			j--;
		}
		return items;
	}

	public static int indexOfInstance(Object[] array, Object obj) {
		return indexOfInstance(array, obj, 0);
	}

	/**
	 * start must be non-negative, or the first access throws.
	 */
	public static int indexOfInstance(Object[] array, Object obj, int start) {
		int result;
		final int size = array.length;
		for (int i = start; i < size; i++) {
			if (array[i] == obj) {
				result = i;
				return result;
			}
		}
		result = -1;
		return result;
	}

	public static boolean containsInstance(List<?> array, Object obj) {
		return indexOfInstance(array, obj) >= 0;
	}

	/**
	 * Will remove instance only once. If modifying of this behavior is
	 * necessary, this method will need to refactor
	 */
	public static boolean removeInstance(List<?> array, Object obj) {
		int id = indexOfInstance(array, obj);
		if (id >= 0) {
			array.remove(id);
		}
		return id >= 0;
	}

	public static int indexOfInstance(List<?> array, Object obj) {
		return indexOfInstance(array, obj, 0);
	}

	public static int indexOfInstance(List<?> array, Object obj, int start) {
		int result;
		final int size = array.size();
		for (int i = start; i < size; i++) {
			if (array.get(i) == obj) {
				result = i;
				return result;
			}
		}
		result = -1;
		return result;
	}

	/**
	 * A null comparator falls back to List.indexOf, which uses equals.
	 */
	public static <T> int indexOf(Comparator<T> comparator, T t, List<T> list) {
		int i;
		if (comparator != null) {
			i = 0;
			int size = list.size();
			for (; i < size; i++) {
				if (comparator.compare(t, list.get(i)) == 0) {
					return i;
				}
			}
			return -1;
		} else {
			i = list.indexOf(t);
		}
		return i;
	}

	/**
	 * Uses == operator
	 */
	public static int indexOf(int id, int... ids) {
		int cnt = 0;
		for (int i : ids) {
			if (i == id) {
				return cnt;
			}
			cnt++;
		}
		cnt = -1;
		return cnt;
	}

	/**
	 * obj must be non-null, because equals is called on it.
	 */
	public static int indexOfEquals(List<?> list, Object obj) {
		int result;
		int i = 0;
		final int size = list.size();
		for (; i < size; i++) {
			if (obj.equals(list.get(i))) {
				result = i;
				return result;
			}
		}
		result = -1;
		return result;
	}

	public static int indexOfEquals(Object[] array, Object obj) {
		return indexOfEquals(array, obj, 0);
	}

	public static boolean containsEquals(Object[] array, Object obj) {
		return indexOfEquals(array, obj, 0) >= 0;
	}

	public static int indexOfEquals(Object[] array, Object obj, int start) {
		int result;
		final int size = array.length;
		for (int i = start; i < size; i++) {
			if (obj.equals(array[i])) {
				result = i;
				return result;
			}
		}
		result = -1;
		return result;
	}

	/**
	 * Parse list and keep only unique values. Keeps the first entry of
	 * collision.
	 */
	public static void keepUnique(List<?> l) {
		if (l != null) {
			for (int i = 0; i < l.size(); i++) {

				final Object object = l.get(i);
				for (int j = l.size() - 1; j > i; j--) {
					if (object == null ? l.get(j) == null : object.equals(l.get(j))) {
						l.remove(j);
					}
				}
			}
			assert ArrayUtils.isElementsUnique(l.toArray());
		}
	}

	/**
	 * Parse list and keep only unique values. Keeps the first entry of
	 * collision.
	 */

	public static <T> void keepUnique(List<T> l, Comparator<? super T> c) {

		for (int i = 0; i < l.size(); i++) {
			final T object = l.get(i);
			for (int j = l.size() - 1; j > i; j--) {
				T o2 = l.get(j);
				if (c.compare(object, o2) == 0) {
					l.remove(j);
				}
			}
		}
		assert ArrayUtils.isElementsUnique(l.toArray());
	}

	/**
	 * Remove value by replacing it to null
	 */
	public static void removeInstance(Object[] array, Object obj) {
		int size = array.length;
		for (int i = 0; i < size; i++) {
			if (array[i] == obj) {
				array[i] = null;
				break;
			}
		}
	}

	/**
	 * Remove value by replacing it to null
	 */
	public static void removeEquals(Object[] array, Object obj) {
		int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj.equals(array[i])) {
				array[i] = null;
				break;
			}
		}
	}

	/**
	 * Remove value by shift down array which value element was located
	 */
	public static void removeEqualsWithShift(Object[] array, Object obj) {
		int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj.equals(array[i])) {
				int index = i;
				// shifting stops after the first copied null
				while (index < size - 1) {
					array[index] = array[index + 1];
					index++;
					if (array[index] == null) {
						return;
					}
				}
				array[index] = null;
				return;
			}
		}
	}

	/**
	 * Remove value by shift down array which value element was located
	 */
	public static void removeInstanceWithShift(Object[] array, Object obj) {
		int size = array.length;
		for (int i = 0; i < size; i++) {
			if (array[i] == obj) {
				int index = i;
				// shifting stops after the first copied null
				while (index < size - 1) {
					array[index] = array[index + 1];
					index++;
					if (array[index] == null) {
						return;
					}
				}
				array[index] = null;
				return;
			}
		}
	}

	/**
	 * @param containsIn
	 *            - list to find in
	 * @param items
	 *            - items to find in list contained. If null values is acceptable.
	 * @return
	 */
	public static <T> boolean containsIn(Iterable<T> containsIn, T... items) {
		boolean result = false;
		if (containsIn != null) {
			if (items == null) {
				for (T t : containsIn) {
					if (t == null) {
						return true;
					}
				}
				return result;
			}
			for (T t : containsIn) {
				for (T o : items) {
					if (LangHelper.equals(o, t)) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Matches the exact class, not subclasses. Elements must be non-null, because getClass() is
	 * called on each.
	 */
	public static boolean containsClass(Iterable<?> containsIn, Class<?>... items) {
		boolean result = false;
		if (containsIn != null) {
			for (Object t : containsIn) {
				for (Class<?> o : items) {
					if (LangHelper.equals(o, t.getClass())) {
						return true;
					}
				}
			}
		}
		return result;
	}

	public static boolean containsClass(Object t, Class<?>... items) {
		boolean result = false;
		if (t != null) {
			for (Class<?> o : items) {
				if (LangHelper.equals(o, t.getClass())) {
					return true;
				}
			}
		}
		return result;
	}

	public static <T> boolean containsIn(List<T> containsIn, T... items) {
		boolean result = false;
		if (containsIn != null) {
			if (items != null) {
				for (T o : items) {
					if (containsIn.contains(o)) {
						return true;
					}
				}
			} else {
				result = containsIn.contains(null);
			}
		}
		return result;
	}

	public static <T> boolean containsIn(Set<T> containsIn, T... items) {
		boolean result = false;
		if (containsIn != null) {
			if (items != null) {
				for (T o : items) {
					if (containsIn.contains(o)) {
						return true;
					}
				}
			} else {
				result = containsIn.contains(null);
			}
		}
		return result;
	}

	/**
	 * The iterator is always left exhausted: drained after a hit, and run to the end on a miss.
	 */
	public static <T> boolean containsIterable(Iterator<T> obj, T o) {
		boolean result = false;
		if (obj != null) {
			while (obj.hasNext()) {
				T t = obj.next();
				if (t == null ? o == null : t.equals(o)) {
					terminateIterator(obj);
					return true;
				}
			}
		}
		return result;
	}

	public static <T> boolean containsIterable(Iterable<T> obj, T o) {
		boolean result = false;
		if (obj != null) {
			for (T t : obj) {
				if (t == null ? o == null : t.equals(o)) {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * NPE-safe function
	 */
	public static <T> boolean containsIn(List<T> obj, T o) {
		return obj != null && obj.contains(o);
	}

	/**
	 * NPE-safe function
	 */
	public static <T> boolean contains(T containsIn, T... array) {
		return containsIn(containsIn, array);
	}

	/**
	 * NPE-safe function
	 * 
	 * @param value
	 *            - object to find
	 * @param arrayToFindIn
	 *            - in array to find
	 * @return
	 */
	public static <T> boolean containsIn(T value, T[] arrayToFindIn) {
		boolean result = true;
		assert !(value != null && value.getClass().isArray());
		assert !(value != null && (value instanceof List));
		assert !(value != null && (value instanceof Iterable));
		if (value == null && arrayToFindIn == null) {
		} else {
			if (arrayToFindIn == null) {
				result = false;
			} else {
				if (value == null) {
					for (T o : arrayToFindIn) {
						if (value == o) {
							return result;
						}
					}
				} else {
					for (T o : arrayToFindIn) {
						if ((value.equals(o))) {
							return result;
						}
					}
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns first value from array, which contains in containsIn array
	 * 
	 * @param containsIn
	 *            - array with values which should be found in items
	 * @param array
	 *            - items which should be found in containsIn array
	 * @return - values from is found
	 */
	public static <T> T containsAny(T[] containsIn, T... array) {
		if (array == null || containsIn == null) {
			return null;
		} else {
			for (T o : array) {
				if (contains(o, containsIn)) {
					return o;
				}
			}
			return null;
		}
	}

	/**
	 * Checks that values present in array or not.
	 * 
	 * @param obj
	 * @param array
	 * @return
	 */
	public static boolean contains(char obj, char[] array) {
		boolean result;
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj == array[i]) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Checks that values present in array or not.
	 * 
	 * @param obj
	 * @param array
	 * @return
	 */
	public static boolean contains(int obj, int[] array) {
		boolean result;
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj == array[i]) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Checks that values present in array or not.
	 * 
	 * @param obj
	 * @param array
	 * @return
	 */
	public static boolean contains(byte obj, byte[] array) {
		boolean result;
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj == array[i]) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Checks that values present in array or not.
	 * 
	 * @param obj
	 * @param array
	 * @return
	 */
	public static boolean contains(float obj, float[] array) {
		boolean result;
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj == array[i]) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Checks that values present in array or not.
	 * 
	 * @param obj
	 * @param array
	 * @return
	 */
	public static boolean contains(short obj, short[] array) {
		boolean result;
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj == array[i]) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Checks that values present in array or not.
	 * 
	 * @param obj
	 * @param array
	 * @return
	 */
	public static boolean contains(long obj, long[] array) {
		boolean result;
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			if (obj == array[i]) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/** Checks that all (t1-tn) != ts (s1-sn), where t=s **/
	public static <T> T findNotUnique(List<T> data, ObjectsCall<T, T> compare) {
		Object result;
		final int size = data.size();
		for (int i = 0; i < size; i++) {
			final T item = data.get(i);
			for (int j = i + 1; j < size; j++) {
				if (compare.compare(item, data.get(j))) {
					result = item;
					return (T) result;
				}
			}
		}
		result = null;
		return (T) result;
	}

	public static <T> T findNotUnique(List<T> data, Comparator<? super T> compare) {
		Object result;
		final int size = data.size();
		for (int i = 0; i < size; i++) {
			final T item = data.get(i);
			for (int j = i + 1; j < size; j++) {
				if (compare.compare(item, data.get(j)) == 0) {
					result = item;
					return (T) result;
				}
			}
		}
		result = null;
		return (T) result;
	}

	/** Checks that all (t1-tn) != ts (s1-sn), where t=s **/
	public static <T> void findNotUnique(List<T> data, Comparator<T> compare, CP2<T, T> call) {
		final int size = data.size();
		for (int i = 0; i < size; i++) {
			final T object = data.get(i);
			for (int j = i + 1; j < size; j++) {
				if (compare.compare(object, data.get(j)) == 0) {
					call.call(object, data.get(j));
				}
			}
		}
	}

	/** Checks that all (t1-tn) != ts (s1-sn), where t=s **/
	public static <T> boolean isElementsUnique(List<T> data, ObjectsCall<T, T> compare) {
		return findNotUnique(data, compare) == null;
	}

	/**
	 * Checks that all items in collection are unique using {@link Comparator}.
	 * 
	 * @param data
	 *            - collection to check for uniqueness
	 * @param compare
	 *            - compare functor, returns 0 when 2 items are the same
	 */
	public static <T> boolean isElementsUnique(List<T> data, Comparator<? super T> compare) {
		return findNotUnique(data, compare) == null;
	}

	/**
	 * instanceComparator returns 0 for equal hash codes too, so distinct instances with the same
	 * hashCode are reported as duplicates.
	 */
	public static boolean isElementsInstancesUnique(List<?> data) {
		return findNotUnique(data, instanceComparator) == null;
	}

	public static boolean isElementsUnique(List<?> data) {
		return findNotUnique(data) == null;
	}

	/**
	 * Elements after index 0 must be non-null, because equals is called on data.get(j).
	 */
	public static <T> T findNotUnique(List<T> data) {
		Object result;
		final int size = data.size();
		for (int i = 0; i < size; i++) {
			final T item = data.get(i);
			for (int j = i + 1; j < size; j++) {
				if (data.get(j).equals(item)) {
					result = item;
					return (T) result;
				}
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * Checks that array content is unique
	 * 
	 * @param data
	 *            - array to check
	 * @return if there are no ambiguous values - returns true
	 */
	public static <T> boolean isElementsUnique(T[] data) {
		return findNotUnique(data) == null && count(Arrays.asList(data), (Object) null) < 2;
	}

	/**
	 * Checks that array content is unique
	 * 
	 * @param data
	 *            - array to check
	 * @return if there are no ambiguous values - returns true
	 */
	public static boolean isElementsUnique(int[] data) {
		boolean result = true;
		final int size = data.length;
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				final int object = data[i];
				for (int j = i + 1; j < size; j++) {
					if (data[j] == object) {
						return false;
					}
				}
			}
		}
		return result;
	}

	public static <T> T findNotUnique(T[] data) {
		Object result;
		final int size = data.length;
		for (int i = 0; i < size; i++) {
			final T item = data[i];
			for (int j = i + 1; j < size; j++) {
				if (data[j] == null ? item == null : data[j].equals(item)) {
					result = item;
					return (T) result;
				}
			}
		}
		result = null;
		return (T) result;
	}

	public static <T> T findNotUnique(T[] data, ObjectsCall<T, T> compare) {
		Object result;
		final int size = data.length;
		for (int i = 0; i < size; i++) {
			final T item = data[i];
			for (int j = i + 1; j < size; j++) {
				if (compare.compare(item, data[j])) {
					result = item;
					return (T) result;
				}
			}
		}
		result = null;
		return (T) result;
	}

	public static void clear(Map<?, ?>... lists) {
		for (Map<?, ?> l : lists) {
			if (l != null) {
				l.clear();
			}
		}
	}

	public static void clear(List<?>... lists) {
		for (List<?> l : lists) {
			if (l != null) {
				l.clear();
			}
		}
	}

	public static <T> void addAll(List<T> list, T item) {
		list.add(item);
	}

	public static <T> void addAllClear(List<T> list, T... item) {
		list.clear();
		addAll(list, item);
	}

	public static <T> void addAll(List<T> list, T[] array) {
		if (array != null && array.length != 0) {
			for (T t : array) {
				list.add(t);
			}
		}
	}

	/**
	 * Возвращает true если в result будет добавлено хотя бы одно изменение
	 * 
	 * @param list
	 * @param array
	 * @return
	 */
	public static <T> boolean addAllUnique(List<T> list, T[] array) {
		boolean added;
		if (array == null || array.length == 0) {
			added = false;
		} else {
			added = false;
			for (T t : array) {
				if (!list.contains(t)) {
					list.add(t);
					added |= true;
				}
			}
		}
		return added;
	}

	/**
	 * size is clamped to the array length. A negative size adds nothing.
	 */
	public static <T> void addAll(List<T> list, T[] array, int size) {
		if (size != 0 && array != null && array.length != 0) {
			if (size >= array.length) {
				size = array.length;
			}
			for (int i = 0; i < size; i++) {
				list.add(array[i]);
			}
		}
	}

	/**
	 * Merge two arrays with creating new instance of array-type, and result
	 * array size=s1 size + s2 size
	 */
	public static int[] merge(int[] m1, int[] m2) {
		if (m1 != null) {
			if (m2 == null) {
				m2 = m1;
			} else {
				final int l1 = m1.length, l2 = m2.length;
				int[] m3 = new int[l1 + l2];
				System.arraycopy(m1, 0, m3, 0, l1);
				System.arraycopy(m2, 0, m3, l1,
						l2);
				m2 = m3;
			}
		}
		return m2;
	}

	/**
	 * Merge two arrays with creating new instance of array-type, and result
	 * array size=s1 size + s2 size
	 */
	public static float[] merge(float[] m1, float[] m2) {
		if (m1 != null) {
			if (m2 == null) {
				m2 = m1;
			} else {
				final int l1 = m1.length, l2 = m2.length;
				float[] m3 = new float[l1 + l2];
				System.arraycopy(m1, 0, m3, 0, l1);
				System.arraycopy(m2, 0, m3, l1,
						l2);
				m2 = m3;
			}
		}
		return m2;
	}

	/**
	 * Чтобы не мучаться с дженериками в куче и не падать в рантайме лучше
	 * указывать класс нового массива явно
	 */
	public static <T> T[] merge(Class<T> keysClass, T[] m1, T[] m2) {
		if (m1 != null) {
			if (m2 == null) {
				m2 = m1;
			} else {
				final int l1 = m1.length, l2 = m2.length;
				T[] m3 = newEmptyArray(keysClass, l1 + l2);
				System.arraycopy(m1, 0, m3, 0, l1);
				System.arraycopy(m2, 0, m3, l1,
						l2);
				m2 = m3;
			}
		}
		return m2;
	}

	/**
	 * Both arrays must be non-null. There is no null shortcut here.
	 */
	public static byte[] merge(byte[] m1, byte[] m2) {
		final int l1 = m1.length, l2 = m2.length;
		byte[] m3 = new byte[l1 + l2];
		System.arraycopy(m1, 0, m3, 0, l1);
		System.arraycopy(m2, 0, m3, l1, l2);
		return m3;
	}

	/**
	 * Two passes: the total length first, then the copies. A null entry throws.
	 */
	public static byte[] merge(byte[]... arrays) {
		int size = 0;
		for (byte[] bs : arrays) {
			size += bs.length;
		}

		byte[] result = new byte[size];
		int start = 0;
		for (byte[] bs : arrays) {
			System.arraycopy(bs, 0, result, start, bs.length);
			start += bs.length;
		}
		return result;
	}

	public static <E extends Enum<E>> int compareEnum(E e1, E e2) {
		assert e1 != null;
		assert e2 != null;
		final int id1 = e1.ordinal();
		final int id2 = e2.ordinal();
		return id1 - id2;
	}

	/**
	 * Repeats passes until one makes no swap. An empty array gives size -1, so the inner loop
	 * never runs.
	 */
	public static void bubbleSort(int[] array) {
		boolean flag = true;
		final int size = array.length - 1;
		while (flag) {
			flag = false;
			for (int j = 0; j < size; j++) {
				final int current = array[j];
				final int next = array[j + 1];
				if (current > next) {
					array[j] = next;
					array[j + 1] = current;
					flag = true;
				}
			}
		}
	}

	/**
	 * Swaps only when compare is strictly positive, so equal elements keep their order.
	 */
	public static <T> void bubbleSort(T[] array, Comparator<? super T> c) {
		boolean flag = true;
		final int size = array.length - 1;
		while (flag) {
			flag = false;
			for (int j = 0; j < size; j++) {
				final T current = array[j];
				final T next = array[j + 1];
				if (c.compare(current, next) > 0) {
					array[j] = next;
					array[j + 1] = current;
					flag = true;
				}
			}
		}
	}

	public static <T> void bubbleSort(List<T> list, Comparator<? super T> c) {
		if (list != null) {
			boolean flag = true;
			final int size = list.size() - 1;
			while (flag) {
				flag = false;
				for (int j = 0; j < size; j++) {
					final T current = list.get(j);
					final T next = list.get(j + 1);
					if (c.compare(current, next) > 0) {
						list.set(j, next);
						list.set(j + 1, current);
						flag = true;
					}
				}
			}
		}
	}

	/**
	 * Inserts before the first element strictly greater than element, so it lands after equal
	 * ones. Example: [1,3,3,5] plus 3 goes in at index 3. The list must already be sorted by c.
	 */
	public static <T> void add(T element, List<T> list, Comparator<? super T> c) {
		int idx = 0;
		for (T t : list) {
			if (c.compare(t, element) > 0) {
				break;
			}
			idx++;
		}
		list.add(idx, element);
	}

	/** Removes elements from the end until list size is at most limit **/
	public static <T> List<T> limit(List<T> list, int limit) {
		// Removes from the end while size >= limit + 1. Example: limit 2 on 5 elements removes 3.
		// A negative limit empties the list.
		for (int i = Math.max(limit, 0) + 1, size = list.size(); i <= size; size--) {
			list.remove(size - 1);
		}
		return list;
	}

	/** Removes elements from the end until list size is at most limit, calling removeCall for each **/
	public static <T> List<T> limit(List<T> list, int limit, CP<T> removeCall) {
		for (int i = Math.max(limit, 0) + 1, size = list.size(); i <= size; size--) {
			removeCall.call(list.remove(size - 1));
		}
		return list;
	}

	/** Removes start elements from the beginning, then trims the end until list size is at most limit **/
	public static <T> List<T> limit(List<T> list, int start, int limit) {
		while (start-- > 0) {
			list.remove(0);
		}
		for (int i = Math.max(limit, 0) + 1, size = list.size(); i <= size; size--) {
			list.remove(size - 1);
		}
		return list;
	}

	/** Removes elements from the beginning until list size is at most limit **/
	public static <T> List<T> limitStart(List<T> list, int limit) {
		for (int i = limit + 1, size = list.size(); i <= size; size--) {
			list.remove(0);
		}
		return list;
	}

	public static int count(int[] data, int c) {
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = 0;
			for (int value : data) {
				if (value == c) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Считает количество одинаковых данных от начала массива
	 * 
	 * @param data
	 * @param c
	 * @return
	 */
	public static int countFromStart(float[] data, float c) {
		if (data != null) {
			int count = 0;
			for (float value : data) {
				if (Float.compare(value, c) == 0) {
					count++;
				} else {
					return count;
				}
			}
			return count;
		} else {
			return 0;
		}
	}

	/**
	 * Считает количество одинаковых данных с конца массива
	 * 
	 * @param data
	 * @param c
	 * @return
	 */
	public static int countFromEnd(float[] data, float c) {
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = 0;
			// Example: [2,3,3] with 3 gives 2. Uses the same Float.compare rules as
			// countFromStart.
			for (int i = data.length - 1; i >= 0 && Float.compare(data[i], c) == 0; i--) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The count is returned as a float. Float.compare rules apply.
	 */
	public static float count(float[] data, float c) {
		final float result;
		if (data == null) {
			result = 0f;
		} else {
			int count = 0;
			for (float value : data) {
				if (Float.compare(value, c) == 0) {
					count++;
				}
			}
			result = count;
		}
		return result;
	}

	/**
	 * Merge two arrays with creating new instance of array-type, and result
	 * array size=s1 size + s2 size
	 */
	public static <T> T[] merge(final Class<T> clazz, final T[] m1, final T m2) {
		final int l1 = m1.length;
		T[] m3 = newEmptyArray(clazz, l1 + 1);
		System.arraycopy(m1, 0, m3, 0, l1);
		m3[l1] = m2;
		return m3;
	}

	/**
	 * Merge two arrays with creating new instance of array-type, and result
	 * array size=s1 size + s2 size
	 */
	public static <T> Object[] mergeObj(T[] m1, T... m2) {
		if (m2 != null) {
			if (m1 == null) {
				m1 = m2;
			} else {
				final int l1 = m1.length, l2 = m2.length;
				Object[] m3 = new Object[l1 + l2];

				System.arraycopy(m1, 0, m3, 0, l1);
				System.arraycopy(m2, 0, m3, l1, l2);
				m1 = (T[]) m3;
			}
		}
		return m1;
	}

	/**
	 * Void {@link List#toArray(T[])} issue, which create new instance of array
	 * type instead of using send in method array.
	 * 
	 * 
	 * @param <T>
	 *            - type of array class
	 * @param clazz
	 *            - more often using polymorphic
	 * @param copyFrom
	 *            - list
	 * @return
	 */
	public static <T> T[] asArray(Class<T> clazz, List<T> copyFrom) {
		T[] array = newEmptyArray(clazz, copyFrom.size());
		for (int i = 0; i < array.length; i++) {
			array[i] = copyFrom.get(i);
		}
		return array;
	}

	/**
	 * Копирует часть массива
	 */
	public static byte[] copy(byte[] values, byte[] copyTo) {
		if (values != null) {
			final int size = Math.min(values.length, copyTo.length);
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
		return copyTo;
	}

	/**
	 * Clears copyTo and adds all elements of copyFrom into it.
	 * 
	 * @return copyTo
	 */
	public static <T> List<T> copyClear(List<T> copyFrom, List<T> copyTo) {
		assert copyTo != copyFrom : "Critical error; data lost in case copyFrom == copyTo";
		copyTo.clear();
		copyTo.addAll(copyFrom);
		return copyTo;
	}

	public static <T> List<T> copyClearIt(Iterable<T> copyFrom, List<T> copyTo) {
		assert copyTo != copyFrom : "Critical error; data lost in case copyFrom == copyTo";
		copyTo.clear();
		if (copyFrom != null) {
			for (T t : copyFrom) {
				copyTo.add(t);
			}
		}
		return copyTo;
	}

	/**
	 * Clears copyTo and adds all elements of copyFrom into it.
	 * 
	 * @return copyTo
	 */
	public static <T> List<T> copyClear(final T[] copyFrom, final List<T> copyTo) {
		copyTo.clear();
		addAll(copyTo, copyFrom);
		return copyTo;
	}

	/**
	 * copyTo is cleared first. id counts every source element, including rejected ones.
	 */
	public static <T> List<T> copy(Array<T> copyFrom, List<T> copyTo, EachElementAction<T> filter) {
		int id = 0;
		copyTo.clear();
		for (T t : copyFrom) {
			if (filter.run(t, id)) {
				copyTo.add(t);
			}
			id++;
		}
		return copyTo;
	}

	/**
	 * Clears copyTo and adds elements of copyFrom accepted by filter into it.
	 * 
	 * @return copyTo
	 */
	public static <T> List<T> copyClear(final List<T> copyFrom, final List<T> copyTo, EachElementAction<T> filter) {
		copyTo.clear();
		int id = 0;
		for (T t : copyFrom) {
			if (filter.run(t, id)) {
				copyTo.add(t);
			}
			id++;
		}
		return copyTo;
	}

	/**
	 * Appends and does not clear copyTo. A null copyFrom adds nothing.
	 */
	public static <V, T extends V> List<V> copy(final List<T> copyFrom, final List<V> copyTo) {
		if (copyFrom != null) {
			copyTo.addAll(copyFrom);
		}
		return copyTo;
	}

	/**
	 * Create new instance of {@link ArrayList} and add source list into it.
	 * 
	 * @param copyFrom
	 *            - source of adopting to new {@link List}
	 * @return
	 */
	public static <T> ArrayList<T> copy(List<T> copyFrom) {
		ArrayList<T> arrayList = new ArrayList<T>(copyFrom.size());
		arrayList.addAll(copyFrom);
		return arrayList;
	}

	public static <T> void copy(List<T> copyFrom, List<T>... copyTo) {
		for (List<T> c : copyTo) {
			c.addAll(copyFrom);
		}
	}

	/**
	 * The component type comes from values[0]'s runtime class. values[0] must be non-null, and
	 * every copied element must be an instance of that class, or arraycopy throws
	 * ArrayStoreException.
	 */
	public static <T> T[] subArray(T[] values, int start, int count) {
		return subArray((Class<T>) values[0].getClass(), values, start, count);
	}

	/**
	 * count 0 is allowed here, while the primitive subArray overloads assert count > 0.
	 */
	public static <T> T[] subArray(Class<T> clazz, T[] values, int start, int count) {
		assert count >= 0 : "invalid size " + count;
		T[] newArray = newEmptyArray(clazz, count);
		System.arraycopy(values, start, newArray, 0, count);
		return newArray;
	}

	public static <T> Array<T> subArray(Class<T> clazz, Array<T> values, int start, int count) {
		assert count >= 0 : "invalid size " + count;
		Array<T> arrayList = new Array<T>(count);
		arrayList.addAll(values, start, count);
		return arrayList;
	}

	public static byte[] subArray(final byte[] values, int start, int count) {
		assert count > 0;
		byte[] newArray = new byte[count];
		System.arraycopy(values, start, newArray, 0, count);
		return newArray;
	}

	public static int[] subArray(final int[] values, int start, int count) {
		assert count > 0;
		int[] newArray = new int[count];
		System.arraycopy(values, start, newArray, 0, count);
		return newArray;
	}

	public static float[] subArray(final float[] values, int start, int count) {
		assert count > 0;
		float[] newArray = new float[count];
		System.arraycopy(values, start, newArray, 0, count);
		return newArray;
	}

	/**
	 * Copies count bytes of source (from sourceOff) into dest (from destOff)
	 * 
	 * @param dest
	 * @param destOff
	 * @param source
	 * @param sourceOff
	 * @param count
	 */
	public static void fill(byte[] dest, int destOff, byte[] source, int sourceOff, int count) {
		System.arraycopy(source, sourceOff, dest, destOff, count);
	}

	public static <T> T[] copy(Class<T> clazz, T[] values) {
		return copy(clazz, values, values.length);
	}

	/**
	 * Copies first len elements from input array into new array
	 * 
	 * @param values
	 * @param len
	 *            - size of new array
	 * @return
	 */
	public static <T> T[] copy(Class<T> clazz, T[] values, int len) {
		if (values.length != 0) {
			assert len <= values.length;
			T[] copy = newEmptyArray(clazz, len);
			copy(values, copy);
			values = copy;
		}
		return values;
	}

	/**
	 * Copies values into copyTo (up to the smaller of both lengths).
	 * 
	 * @param values
	 * @param copyTo
	 */
	public static <T> void copy(T[] values, T[] copyTo) {
		assert copyTo != null;
		if (values != null) {
			int size = Math.min(values.length, copyTo.length);
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
	}

	/**
	 * Return copy of source array.
	 * 
	 * Null-safe method.
	 * 
	 * @param values
	 *            - source array of data
	 * @return
	 */
	public static String[] copy(final String[] values) {
		final String[] copyTo;
		if (values == null) {
			copyTo = null;
		} else {
			final int size = values.length;
			copyTo = new String[size];
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
		return copyTo;
	}

	/**
	 * Return copy of source array. Each element of array has primitive type, so
	 * no polymorphic or any other object-typical rules were applied.
	 * 
	 * Null-safe method.
	 * 
	 * @param values
	 *            - source array of data
	 * @return
	 */
	public static int[] copy(final int[] values) {
		final int[] copyTo;
		if (values == null) {
			copyTo = null;
		} else {
			final int size = values.length;
			copyTo = new int[size];
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
		return copyTo;
	}

	/**
	 * Return copy of source array. Each element of array has primitive type, so
	 * no polymorphic or any other object-typical rules were applied.
	 * 
	 * Null-safe method.
	 * 
	 * @param values
	 *            - source array of data
	 * @return
	 */
	public static float[] copy(final float[] values) {
		final float[] copyTo;
		if (values == null) {
			copyTo = null;
		} else {
			final int size = values.length;
			copyTo = new float[size];
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
		return copyTo;
	}

	/**
	 * Copy source data into array. Original data should not be changed.
	 * 
	 * Array allocation can be saved in case, when copyTo.length ==
	 * values.length. This avoid creation of new array
	 * 
	 * @param values
	 *            - source data
	 * @param copyTo
	 *            - new array with equal data.
	 * @return
	 */
	public static int[] copyWithExactSize(int[] values, int[] copyTo) {
		if (values == null || values.length == 0) {
			return values;
		} else {
			if (copyTo == null || copyTo.length != values.length) {
				values = ArrayUtils.copy(values);
			} else {
				values = ArrayUtils.copy(values, copyTo);
			}
			return values;
		}
	}

	/**
	 * Copy source data into array. Original data should not be changed.
	 * 
	 * Array allocation can be saved in case, when copyTo.length ==
	 * values.length. This avoid creation of new array
	 * 
	 * @param values
	 *            - source data
	 * @param copyTo
	 *            - new array with equal data.
	 * @return
	 */
	public static String[] copyWithExactSize(String[] values, String[] copyTo) {
		if (values == null || values.length == 0) {
			return values;
		} else {
			if (copyTo == null || copyTo.length != values.length) {
				values = ArrayUtils.copy(values);
			} else {
				values = ArrayUtils.copy(values, copyTo);
			}
			return values;
		}
	}

	/**
	 * Performs copying of source array into target.
	 * 
	 * @param values
	 *            - source array which represent as source of data. Can be null.
	 * @param copyTo
	 *            - array where data should be copied. If null - exception will be thrown
	 * @return copyTo always.
	 */
	public static int[] copy(final int[] values, int[] copyTo) {
		if (values != null) {
			int size = Math.min(values.length, copyTo.length);
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
		return copyTo;
	}

	/**
	 * Performs copying of source array into target.
	 * 
	 * @param values
	 *            - source array which represent as source of data. Can be null.
	 * @param copyTo
	 *            - array where data should be copied. If null - exception will be thrown
	 * @return copyTo always.
	 */
	public static float[] copy(final float[] values, float[] copyTo) {
		if (values != null) {
			int size = Math.min(values.length, copyTo.length);
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
		return copyTo;
	}

	/**
	 * Performs copying of source array into target.
	 * 
	 * @param values
	 *            - source array which represent as source of data. Can be null.
	 * @param copyTo
	 *            - array where data should be copied. If null - exception will be thrown
	 * @return copyTo always.
	 */
	public static Integer[] copy(final int[] values, Integer[] copyTo) {
		if (values != null) {
			int size = Math.min(values.length, copyTo.length);
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					copyTo[i] = values[i];
				}
			}
		}
		return copyTo;
	}

	/**
	 * Performs copying of source array into target. Null elements of source
	 * are copied as 0
	 * 
	 * @param values
	 *            - source array which represent as source of data. Can be null.
	 * @param copyTo
	 *            - array where data should be copied. If null - exception will be thrown
	 * @return copyTo always.
	 */
	public static int[] copy(Integer[] values, int[] copyTo) {
		if (values != null) {
			int size = Math.min(values.length, copyTo.length);
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					copyTo[i] = values[i] == null ? 0 : values[i];
				}
			}
		}
		return copyTo;
	}

	/**
	 * Performs copying of source array into target.
	 * 
	 * @param values
	 *            - source array which represent as source of data. Can be null.
	 * @param copyTo
	 *            - array where data should be copied. If null - exception will be thrown
	 * @return copyTo always.
	 */
	public static String[] copy(final String[] values, String[] copyTo) {
		if (values != null) {
			int size = Math.min(values.length, copyTo.length);
			if (size > 0) {
				System.arraycopy(values, 0, copyTo, 0, size);
			}
		}
		return copyTo;
	}

	public static boolean isLastIndex(Object[] array, int id) {
		return id == array.length - 1;
	}

	public static boolean isLastIndex(List<?> list, int id) {
		return id == list.size() - 1;
	}

	/**
	 * Checks that all elements of contains list are global elements list.
	 * 
	 * @param elements
	 *            - global list of elements
	 * @param contains
	 *            - list of elements which should be present in elements
	 * @return
	 */
	public static <T, S> boolean containsAll(List<T> elements, List<S> contains, ObjectsCall<T, S> compare) {
		boolean result = false;
		final int size = contains.size();
		final int size2 = elements.size();
		if (size2 >= size) {
			for (int i = 0; i < size; i++) {
				S s = contains.get(i);
				boolean found = false;
				for (int j = 0; j < size2; j++) {
					if (compare.compare(elements.get(j), s)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	public static <T> ArrayList<T> asList(Set<T> objects) {
		ArrayList<T> list = new ArrayList<T>(objects.size());
		for (T t : objects) {
			list.add(t);
		}
		return list;
	}

	/**
	 * A null array gives null.
	 */
	public static ArrayList<Integer> asList(int... objects) {
		ArrayList<Integer> list;
		if (objects == null) {
			list = null;
		} else {
			list = new ArrayList<Integer>(objects.length);
			for (int t : objects) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * Returns a modifiable ArrayList. A null array gives null rather than an empty list.
	 */
	public static <T> ArrayList<T> asList(T... objects) {
		ArrayList<T> list;
		if (objects == null) {
			list = null;
		} else {
			list = new ArrayList<T>(objects.length);
			for (T t : objects) {
				list.add(t);
			}
		}
		return list;

	}

	/**
	 * Checks that all elements of contains list are global elements list.
	 * 
	 * @param elements
	 *            - global list of elements
	 * @param contains
	 *            - list of elements which should be present in elements
	 * @return
	 */
	public static <T, S> boolean containsAll(List<T> elements, S[] contains, ObjectsCall<T, S> compare) {
		boolean result = false;
		final int size = contains.length;
		final int size2 = elements.size();
		if (size2 >= size) {
			for (S s : contains) {
				boolean found = false;
				for (int j = 0; j < size2; j++) {
					if (compare.compare(elements.get(j), s)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	public static <T, S> boolean containsItem(T[] elements, S contains, ObjectsCall<T, S> compare) {
		boolean result = false;
		for (T t : elements) {
			if (compare.compare(t, contains)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static <T, S> boolean containsAny(List<S> elements, List<T> contains, ObjectsCall<T, S> compare) {
		boolean result;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			if (containsItem(contains, elements.get(i), compare)) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	public static <T, S> boolean containsItem(List<T> elements, S contains, ObjectsCall<T, S> compare) {
		boolean result;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			if (compare.compare(elements.get(i), contains)) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Removes all elements that match any item of remove
	 */
	public static <T, S> boolean removeAll(List<T> elements, List<S> remove, ObjectsCall<T, S> compare) {
		boolean modified = false;
		final int size = remove.size();
		for (int i = 0; i < size; i++) {
			modified |= remove(elements, remove.get(i), compare);
		}
		return modified;
	}

	/**
	 * Checks that global data (elements) contains searched items
	 */
	public static <T, S> boolean containsItem(Iterable<T> elements, S contains, ObjectsCall<T, S> compare) {
		boolean result;
		for (T t : elements) {
			if (compare.compare(t, contains)) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Walks backwards so removals keep the remaining indices valid.
	 */
	public static <T> List<T> removeNullElements(List<T> l) {
		if (l != null) {
			for (int i = l.size() - 1; i >= 0; i--) {
				if (l.get(i) == null) {
					l.remove(i);
				}
			}
		}
		return l;
	}

	public static <T, S> T find(T[] elements, S contains, ObjectsCall<? super T, S> compare) {
		if (elements != null) {
			for (T o : elements) {
				if (compare.compare(o, contains)) {
					return o;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public static <T, S> T find(Iterable<T> elements, S contains, ObjectsCall<? super T, S> compare) {
		if (elements != null) {
			Iterator<T> iterator = elements.iterator();
			Object result;
			while (iterator.hasNext()) {
				result = iterator.next();
				if (compare.compare((T) result, contains)) {
					return (T) result;
				}
			}
			result = null;
			return (T) result;
		} else {
			return null;
		}
	}

	/** Reverse order of parameters **/
	public static <T, S> T find2(Iterable<T> elements, S contains, ObjectsCall<S, ? super T> compare) {
		if (elements != null) {
			Iterator<T> iterator = elements.iterator();
			Object result;
			while (iterator.hasNext()) {
				result = iterator.next();
				if (compare.compare(contains, (T) result)) {
					return (T) result;
				}
			}
			result = null;
			return (T) result;
		} else {
			return null;
		}
	}

	/** Reverse order of parameters **/
	public static <T, S> T find2(T[] elements, S contains, ObjectsCall<S, T> compare) {
		if (elements != null) {
			for (T o : elements) {
				if (compare.compare(contains, o)) {
					return o;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public static <T, S> boolean match(T element, S[] contains, ObjectsCall<T, S> compare) {
		boolean result = false;
		for (S t : contains) {
			if (compare.compare(element, t)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static <T, S, S2> T find(List<T> elements, S contains, ObjectsCall<T, S> compare, S2 contains2,
			ObjectsCall<T, S2> compare2) {
		Object result;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			result = elements.get(i);
			if (compare.compare((T) result, contains) && compare2.compare((T) result, contains2)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	public static <T, S> T find(List<T> elements, S contains, ObjectsCall<T, S> compare) {
		Object result;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			result = elements.get(i);
			if (compare.compare((T) result, contains)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	/** Reverse order of parameters **/
	public static <T, S> T find2(List<T> elements, S contains, ObjectsCall<S, T> compare) {
		Object result;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			result = elements.get(i);
			if (compare.compare(contains, (T) result)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	public static <T, S> T findReverse(List<T> elements, S contains, ObjectsCall<T, S> compare) {
		Object result;
		for (int i = elements.size() - 1; i >= 0; i--) {
			result = elements.get(i);
			if (compare.compare((T) result, contains)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * 
	 * @param compare
	 *            - return true if compared elements equals
	 * @return
	 */
	public static <T, S> boolean compare(T t, S contains, ObjectsCall<T, S> compare) {
		return compare.compare(t, contains);
	}

	/**
	 * Finds element using {@link Comparator}.
	 * 
	 * @param elements
	 *            - list
	 * @param compare
	 * @param contains
	 * @return
	 */
	public static <T, S> boolean containsItem(List<T> elements, Comparator<T> compare, T contains) {
		return find(elements, contains, compare) != null;
	}

	/**
	 * Finds element using {@link Comparator}.
	 * 
	 * @param elements
	 *            - list
	 * @param compare
	 * @param contains
	 * @return
	 */
	public static <T, S> boolean containsItem(List<T> elements, Comparator<T> compare, T contains, int start, int end) {
		return find(elements, contains, compare, start, end) != null;
	}

	public static <T, S> T find(List<T> elements, T contains, Comparator<T> compare) {
		return find(elements, contains, compare, 0, elements.size());
	}

	/**
	 * Finds element using {@link Comparator}.
	 * 
	 * @param elements
	 *            - input list
	 * @param contains
	 *            - object to find
	 * @param compare
	 *            - comparator
	 * @return element or null if not found (compatator.compare == 0)
	 */
	public static <T, S> T find(List<T> elements, T contains, Comparator<T> compare, int start, int end) {
		Object result;
		for (int i = start; i < end; i++) {
			result = elements.get(i);
			if (compare.compare((T) result, contains) == 0) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	public static <T, S> T findLast(List<T> elements, S contains, ObjectsCall<T, S> compare) {
		Object result;
		for (int i = elements.size() - 1; i >= 0; i--) {
			result = elements.get(i);
			if (compare.compare((T) result, contains)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	public static <T, S> int count(T[] elements, S contains, ObjectsCall<T, S> compare) {
		int count = 0;
		for (T t : elements) {
			if (compare.compare(t, contains)) {
				count++;
			}
		}
		return count;
	}

	public static <T, S> int count(Array<T> elements, S contains, CompareDifferent<T, S> compare) {
		int count = 0;
		if (elements != null) {
			int size = elements.size;
			for (int i = 0; i < size; i++) {
				T t = elements.get(i);
				if (compare.compare(t, contains)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Using for compare complex objects with different condition
	 */
	public static <T, S, S2> int count(List<T> elements, ObjectsCall<T, S> compare, S contains,
			ObjectsCall<T, S2> compare2,
			S2 contains2) {
		int count = 0;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			T t = elements.get(i);
			if (compare.compare(t, contains) && compare2.compare(t, contains2)) {
				count++;
			}
		}
		return count;
	}

	public static <T, S> int count(List<T> elements, S contains, ObjectsCall<T, S> compare) {
		int count = 0;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			T t = elements.get(i);
			if (compare.compare(t, contains)) {
				count++;
			}
		}
		return count;
	}

	public static <T, S> int count(Iterable<T> elements, S contains, ObjectsCall<T, S> compare) {
		int count = 0;
		for (T t : elements) {
			if (compare.compare(t, contains)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The field is read by reflection by name and must hold a non-null Number for every matching
	 * element. Values are added as long.
	 */
	public static <T, S> long sumLongField(List<T> elements, String fieldName, S contains, ObjectsCall<T, S> compare) {
		long count = 0;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			T t = elements.get(i);
			if (compare.compare(t, contains)) {
				Number fieldValue = (Number) ReflectHelper.getFieldValue(fieldName, t);
				count += fieldValue.longValue();
			}
		}
		return count;
	}

	public static <T, S> int count2(List<T> elements, S contains, ObjectsCall<S, T> compare) {
		int count = 0;
		final int size = elements.size();
		for (int i = 0; i < size; i++) {
			T t = elements.get(i);
			if (compare.compare(contains, t)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Checks that elements contain all items of contains
	 */
	public static <T, S> boolean containsAll(T[] elements, S[] contains, ObjectsCall<T, S> compare) {
		boolean result = false;
		if (elements.length >= contains.length) {
			for (S s : contains) {
				boolean found = false;
				for (T t : elements) {
					if (compare.compare(t, s)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * All values are checked before anything is allocated, and null is returned if any value does
	 * not survive the cast to short. Example: 40000 gives null, while -32768 fits.
	 */
	public static short[] asShortArray(final int[] data) {
		short[] value;
		for (int i : data) {
			short s = (short) i;
			if (s != i) {
				value = null;
				return value;
			}
		}
		final int length = data.length;
		value = new short[length];
		for (int i = 0; i < length; i++) {
			value[i] = (short) data[i];
		}
		return value;
	}

	public static double[] asDoubleArray(float[] data) {
		final double[] value;
		final int length = data.length;
		value = new double[length];
		for (int i = 0; i < length; i++) {
			value[i] = data[i];
		}
		return value;
	}

	public static List<Double> asDoubleList(float[] data) {
		final int length = data.length;
		List<Double> value = new ArrayList<>(length);
		for (int i = 0; i < length; i++) {
			value.add((double) data[i]);
		}
		return value;
	}

	public static float[] asFloatArray(List<Double> data) {
		final float[] value;
		final int length = data.size();
		value = new float[length];
		for (int i = 0; i < length; i++) {
			value[i] = data.get(i).floatValue();
		}
		return value;
	}

	public static float[] asFloatArray(double[] data) {
		final float[] value;
		final int length = data.length;
		value = new float[length];
		for (int i = 0; i < length; i++) {
			value[i] = (float) data[i];
		}
		return value;
	}

	/** If there are any value, which overheads byte - return null **/
	public static byte[] asByteArray(int[] data) {
		byte[] value;
		for (int i : data) {
			byte s = (byte) i;
			if (s != i) {
				value = null;
				return value;
			}
		}
		final int length = data.length;
		value = new byte[length];
		for (int i = 0; i < length; i++) {
			value[i] = (byte) data[i];
		}
		return value;
	}

	public static int[] asIntArray(List<? extends Number> data) {
		final int[] value;
		final int length = data.size();
		value = new int[length];
		for (int i = 0; i < length; i++) {
			value[i] = data.get(i).intValue();
		}
		return value;
	}

	public static int[] asIntArray(byte[] data) {
		final int[] value;
		final int length = data.length;
		value = new int[length];
		for (int i = 0; i < length; i++) {
			value[i] = data[i];
		}
		return value;
	}

	public static int[] asIntArray(short[] data) {
		final int[] value;
		final int length = data.length;
		value = new int[length];
		for (int i = 0; i < length; i++) {
			value[i] = data[i];
		}
		return value;
	}

	/**
	 * Берет первые модели и получает лист уникальных значений, выполняет обход
	 * значений использующихся в моделях только 1 раз
	 */
	public static <T, S> void forUnique(List<T> list, EachElementAction<T> action) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			final T elem = list.get(i);
			boolean skip = false;
			for (int j = 0; j < i; j++) {
				if (LangHelper.equals(elem, list.get(j))) {
					skip = true;
					break;
				}
			}
			if (!skip) {
				action.run(elem, i);
			}
		}
	}

	/**
	 * Returns the first matching element for which action returns false, or null when every match
	 * was handled. id counts matching elements only.
	 */
	public static <T, S> T forEach(List<T> list, S s, ObjectsCall<T, S> compare, EachElementAction<T> action) {
		int id = 0;
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			final T o = list.get(i);
			if (compare.compare(o, s)) {
				if (!action.run(o, id)) {
					return o;
				}
				id++;
			}
		}
		return null;
	}

	/**
	 * @param s
	 *            - first param
	 * @return element that was handled for breaking, or null
	 */
	public static <T, S, S2> T forEach(Collection<T> list, ObjectsCall<T, S> call, S s, ObjectsCall<T, S2> call2, S2 s2) {
		Object result;
		for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
			result = iterator.next();
			if (call.compare((T) result, s)) {
				if (call2.compare((T) result, s2)) {
					return (T) result;
				}
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * Allows to operate on subscribes by one
	 * 
	 * @param s
	 *            - first param
	 * @return element that was handled for breaking, or null
	 */
	public static <T, S, S2, S3> T forEach(Collection<T> list, ObjectsCall<T, S> call, S s, ObjectsCall<T, S2> call2,
			S2 s2, ObjectsCall<T, S3> call3, S3 s3) {
		Object result;
		for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
			result = iterator.next();
			if (call.compare((T) result, s)) {
				if (call2.compare((T) result, s2)) {
					if (call3.compare((T) result, s3)) {
						return (T) result;
					}
				}
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * Allows to operate on subscribes by one
	 * 
	 * @param s
	 *            - first param
	 * @return element that was handled for breaking, or null
	 */
	public static <T, S> T forEach(Collection<T> actors, ObjectsCall<T, S> call, S s) {
		return forEach(actors, s, call);
	}

	/**
	 * Allows to operate on subscribes by one
	 * 
	 * @param s
	 *            - first param
	 * @return element that was handled for breaking, or null
	 */
	public static <T, S> T forEach(final SnapshotArray<T> actors, S s, ObjectsCall<T, S> call) {
		T[] items = actors.begin();
		final int n = actors.size;
		Object result;
		for (int i = 0; i < n; i++) {
			result = items[i];
			if (call.compare((T) result, s)) {
				actors.end();
				return (T) result;
			}
		}
		actors.end();
		result = null;
		return (T) result;
	}

	/**
	 * Depth-first search. A non-matching element's children, from recursiveAdapter, are searched
	 * completely before the next sibling. The nested levels go through the Iterable overload, so
	 * only the top level uses the snapshot.
	 */
	public static <T, S> T forEach(final SnapshotArray<T> actors, ObjectsCall<T, S> call, S s,
			CRP<Iterable<T>, T> recursiveAdapter) {
		T[] items = actors.begin();
		final int n = actors.size;
		Object result;
		for (int i = 0; i < n; i++) {
			result = items[i];
			if (call.compare((T) result, s)) {
				actors.end();
				return (T) result;
			} else {
				Iterable<T> iter = recursiveAdapter.call((T) result);
				if (iter != null) {
					T t1 = forEach(iter, call, s, recursiveAdapter);
					if (t1 != null) {
						actors.end();
						return t1;
					}
				}
			}
		}
		actors.end();
		result = null;
		return (T) result;
	}

	/**
	 * @return - null if nothing was found, elem
	 */
	public static <T, S> T forEach(Iterable<T> list, ObjectsCall<T, S> call, S s,
			CRP<? extends Iterable<T>, T> recursiveAdapter) {
		Object result;
		for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
			result = iterator.next();
			if (call.compare((T) result, s)) {
				return (T) result;
			} else {
				Iterable<T> iter = recursiveAdapter.call((T) result);
				if (iter == null) {
					continue;
				}
				T t1 = forEach(iter, call, s, recursiveAdapter);
				if (t1 != null) {
					result = t1;
					return (T) result;
				}
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * @return - null if nothing was found, elem
	 */
	public static <T, S> T forEach(List<T> list, ObjectsCall<T, S> call, S s, CRP<? extends List<T>, T> recursiveAdapter) {
		int size = getSize(list);
		Object result;
		for (int i = 0; i < size; i++) {
			result = list.get(i);
			if (call.compare((T) result, s)) {
				return (T) result;
			} else {
				List<T> iter = recursiveAdapter.call((T) result);
				if (iter != null) {
					T t1 = forEach(iter, call, s, recursiveAdapter);
					if (t1 != null) {
						return t1;
					}
				}
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * @return - number of matching elements, nested ones included
	 */
	public static <T, S> int count(List<T> list, ObjectsCall<T, S> call, S s,
			CRP<? extends List<T>, T> recursiveAdapter) {
		int count = 0;
		int size = getSize(list);
		for (int i = 0; i < size; i++) {
			T t = list.get(i);
			if (call.compare(t, s)) {
				count++;
			}
			List<T> iter = recursiveAdapter.call(t);
			if (iter != null) {
				count += count(iter, call, s, recursiveAdapter);
			}
		}
		return count;
	}

	public static <T, S> boolean match(List<T> list, ObjectsCall<T, S> call, S s,
			final CRP<? extends List<T>, T> recursiveAdapter) {
		final int count = count(list, call, s, recursiveAdapter);
		return count > 0;
	}

	/**
	 * Each condition is checked on the whole tree separately, so one node may satisfy call and a
	 * different node call2. The recursive forEach with call and call2 instead needs a single node
	 * matching both.
	 */
	public static <T, S, S2> boolean match(List<T> list, ObjectsCall<T, S> call, S s, ObjectsCall<T, S2> call2, S2 s2,
			final CRP<? extends List<T>, T> recursiveAdapter) {
		final int count = count(list, call, s, recursiveAdapter);
		return count > 0 && count(list, call2, s2, recursiveAdapter) > 0;
	}

	/**
	 * As above, the three conditions may each be met by different nodes.
	 */
	public static <T, S, S2, S3> boolean match(List<T> list, ObjectsCall<T, S> call, S s, ObjectsCall<T, S2> call2,
			S2 s2,
			ObjectsCall<T, S3> call3, S3 s3, final CRP<? extends List<T>, T> recursiveAdapter) {
		final int count = count(list, call, s, recursiveAdapter);
		return count > 0 && count(list, call2, s2, recursiveAdapter) > 0 && count(list, call3, s3, recursiveAdapter) > 0;
	}

	/**
	 * @return - null if nothing was found, elem
	 */
	public static <T, S, S2> T forEach(List<T> list, ObjectsCall<T, S> call, S s, ObjectsCall<T, S2> call2, S2 s2,
			CRP<? extends List<T>, T> recursiveAdapter) {
		Object result;
		int size = getSize(list);
		for (int i = 0; i < size; i++) {
			result = list.get(i);
			if (call.compare((T) result, s) && call2.compare((T) result, s2)) {
				return (T) result;
			} else {
				List<T> iter = recursiveAdapter.call((T) result);
				if (iter != null) {
					final T t1 = forEach(iter, call, s, call2, s2, recursiveAdapter);
					if (t1 != null) {
						return t1;
					}
				}
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * @return - null if nothing was found, elem
	 */
	public static <T, S, S2, S3> T forEach(List<T> list, ObjectsCall<T, S> call, S s,
			ObjectsCall<T, S2> call2, S2 s2,
			ObjectsCall<T, S3> call3, S3 s3,
			final CRP<? extends List<T>, T> recursiveAdapter) {
		Object result;
		int size = getSize(list);
		for (int i = 0; i < size; i++) {
			result = list.get(i);
			if (call.compare((T) result, s) && call2.compare((T) result, s2) && call3.compare((T) result, s3)) {
				return (T) result;
			} else {
				List<T> iter = recursiveAdapter.call((T) result);
				if (iter != null) {
					final T t1 = forEach(iter, call, s, call2, s2, call3, s3, recursiveAdapter);
					if (t1 != null) {
						return t1;
					}
				}
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * @return - null if nothing was found, elem
	 */
	public static <T, S> T forEach(Iterable<T> list, S s, ObjectsCall<T, S> call) {
		Iterator<T> iterator = list.iterator();
		Object result;
		while (iterator.hasNext()) {
			result = iterator.next();
			if (call.compare((T) result, s)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * @return - null if nothing was found, elem
	 */
	public static <T, S> T forEach(List<T> list, ObjectsCall<T, S> compare, S s) {
		return forEach(list, s, compare);
	}

	private static <T, S> T forEach(List<T> list, S s, ObjectsCall<T, S> compare) {
		int size = getSize(list);
		Object result;
		for (int i = 0; i < size; i++) {
			result = list.get(i);
			if (compare.compare((T) result, s)) {
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	/**
	 * Перебирает лист в обратном порядке при этом применяет compare и действия для
	 * тех данные, которые удволитворяют условиям фильтра
	 */
	public static <T, S> void processReverse(List<T> list, S s, ObjectsCall<T, S> compare,
			EachElementAction<T>... actions) {
		int id = 0;
		for (int i = list.size() - 1; i >= 0; i--) {
			T t = list.get(i);
			if (compare.compare(t, s)) {
				for (EachElementAction<T> action : actions) {
					if (action != null) {
						action.run(t, id);
					}
				}
				id++;
			}
		}
	}

	/**
	 * size is read once, so actions must not change the list's length.
	 */
	public static <T, S> void process(List<T> list, S s, ObjectsCall<T, S> compare, EachElementAction<T>... actions) {
		int id = 0;
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			T t = list.get(i);
			if (compare.compare(t, s)) {
				for (EachElementAction<T> action : actions) {
					if (action != null) {
						action.run(t, id);
					}
				}
				id++;
			}
		}
	}

	public static <T> void set(T value, T[] array) {
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			array[i] = value;
		}
	}

	public static void set(int value, int[] array) {
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			array[i] = value;
		}
	}

	public static void set(float value, float[] array) {
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			array[i] = value;
		}
	}

	public static void set(boolean value, boolean[] array) {
		final int size = array.length;
		for (int i = 0; i < size; i++) {
			array[i] = value;
		}
	}

	public static <V> V[] array(V... array) {
		return array;
	}

	/**
	 * @param array
	 * @return same array reversed in place
	 */
	public static <V> V[] arrayR(V... array) {
		return reverse(array);
	}

	public static int[] arrayInt(int... array) {
		return array;
	}

	public static float[] arrayFloat(float... array) {
		return array;
	}

	/**
	 * The enum's position in getEnumConstants(), its ordinal, is the index into remapTo. A shorter
	 * remapTo gives null.
	 */
	public static <T extends Enum<T>, V> V remap(T t, Class<T> clazz, V... remapTo) {
		int id = indexOfEquals(clazz.getEnumConstants(), t);
		return ArrayUtils.isValidIndex(remapTo, id) ? remapTo[id] : null;
	}

	/** First array instances map to second array elements **/
	public static int remap(int t, int defaultValue, int[] remapFrom, int... remapTo) {
		int id = indexOf(t, remapFrom);
		return ArrayUtils.isValidIndex(remapTo, id) ? remapTo[id] : defaultValue;
	}

	/** First array instances map to second array elements **/
	public static short remap(int t, short defaultValue, int[] remapFrom, short... remapTo) {
		int id = indexOf(t, remapFrom);
		return ArrayUtils.isValidIndex(remapTo, id) ? remapTo[id] : defaultValue;
	}

	/** First array instances map to second array elements **/
	public static <T, V> V remap(T t, V defaultValue, T[] values, V... remapTo) {
		int indexOfInstance;
		if (t == null) {
			indexOfInstance = indexOfInstance(values, t);
		} else {
			indexOfInstance = indexOfEquals(values, t);
		}
		return ArrayUtils.isValidIndex(remapTo, indexOfInstance) ? remapTo[indexOfInstance] : defaultValue;
	}

	/**
	 * @param t
	 *            - map from this value
	 * @param values
	 *            - search for t index
	 * @param remapTo
	 *            - get result from positioned by id
	 * @return
	 */
	public static <T, V> V remap(T t, List<T> values, List<V> remapTo) {
		return remap(t, null, values, remapTo);
	}

	/**
	 * @param t
	 *            - map from this value
	 * @param values
	 *            - search for t index
	 * @param remapTo
	 *            - get result from positioned by id
	 * @return
	 */
	public static <T, V> V remap(T t, V defaultValue, List<T> values, List<V> remapTo) {
		int id = indexOfEquals(values, t);
		return ArrayUtils.isValidIndex(remapTo, id) ? remapTo.get(id) : defaultValue;
	}

	/** Adds values at the end of array **/
	public static <T> T[] add(Class<T> componentType, T[] source, T... values) {
		final Object[] result;
		if (values == null || values.length == 0) {
			result = source;
		} else {
			int length = values.length + (source == null ? 0 : source.length);
			result = (Object[]) newEmptyArray(componentType, length);
			if (source != null && source.length > 0) {
				System.arraycopy(source, 0, result, 0, source.length);
			}
			System.arraycopy(values, 0, result, result.length - values.length, values.length);
		}
		return (T[]) result;
	}

	/**
	 * Эта реализация прменима только к парам для 2 массивов
	 * 
	 * @param key
	 * @param shift
	 * @param values
	 */
	public static <T, V> V findAndShift(T key, int shift, V defaultValue, Object[] values) {
		final int id = indexOfEquals(values, key);
		if (id >= 0) {
			int id1 = id + shift;
			if (isValidIndex(values, id1)) {
				defaultValue = (V) values[id1];
			}
		}
		return defaultValue;
	}

	/** Checks that class present in array */
	public static boolean containsAnyOfClass(Class<? extends Object> clazz, Object[] values) {
		boolean result = false;
		for (Object o : values) {
			if (o.getClass() == clazz) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Эта реализация прменима только к парам для 2 массивов
	 * 
	 * @param key
	 * @param values
	 */
	public static <T, V> V findAndShift(T key, V defaultValue, Object[] values) {
		return findAndShift(key, 1, defaultValue, values);
	}

	/**
	 * Эта реализация прменима только к парам для 2 массивов
	 * 
	 * @param key
	 * @param values
	 */
	public static <T, V> V findAndShift(T key, V[] values) {
		return findAndShift(key, null, values);
	}

	/**
	 * Эта реализация прменима только к парам для 2 массивов
	 */
	public static Object[] findAndShiftArray(Object[] mapping, Object... modes) {
		return findAndShiftArray(new Object[modes.length], mapping, modes);
	}

	/**
	 * Эта реализация прменима только к парам для 2 массивов
	 */
	public static <T> T[] findAndShiftArray(T[] enums, Object[] mapping, Object... modes) {
		int i = 0;
		for (Object s : modes) {
			enums[i++] = (T) ArrayUtils.findAndShift(s, mapping);
		}
		return enums;
	}

	/** First array instances map to second array elements **/
	public static <T, V> V remap(T t, T[] values, V... remapTo) {
		return remap(t, null, values, remapTo);
	}

	/**
	 * Appends and does not clear copyTo. action receives the source index.
	 */
	public static <T> List<T> copy(List<T> copyFrom, List<T> copyTo, EachElementAction<T> action) {
		final int size = copyFrom.size();
		for (int i = 0; i < size; i++) {
			final T t = copyFrom.get(i);
			if (action.run(t, i)) {
				copyTo.add(t);
			}
		}
		return copyTo;
	}

	/**
	 * Copy all elements which compare returns true
	 */
	public static <T, S> List<T> copy(List<T> copyFrom, List<T> copyTo, S s, ObjectsCall<T, S> action) {
		final int size = copyFrom.size();
		for (int i = 0; i < size; i++) {
			final T t = copyFrom.get(i);
			if (action.compare(t, s)) {
				copyTo.add(t);
			}
		}
		return copyTo;
	}

	/**
	 * Copy all elements which action returns true for
	 */
	public static <T, S> List<S> copy(List<T> list, List<S> copy, CRP<S, T> invert, EachElementAction<T> action) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			final T t = list.get(i);
			if (action == null || action.run(t, i)) {
				copy.add(invert.call(t));
			}
		}
		return copy;
	}

	/**
	 * Copy all elements into new list using transformation procedure from invert
	 * 
	 * @param copyFrom
	 * @param copyTo
	 *            - list where new elements will be inserted
	 * @param invert
	 *            - returns adopted values for S type elements
	 * @return copyTo
	 */
	public static <T, S> List<S> copy(List<T> copyFrom, List<S> copyTo, CRP<S, T> invert) {
		final int size = copyFrom.size();
		for (int i = 0; i < size; i++) {
			copyTo.add(invert.call(copyFrom.get(i)));
		}
		return copyTo;
	}

	/**
	 * Count all elements presents in list which action returns true
	 */
	public static <T, S> int count(List<T> list, EachElementAction<T> action) {
		int count = 0;
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			if (action.run(list.get(i), i)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Create {@link Iterator} adapter for handling loops
	 */
	public static <T> Iterable<T> forEach(final Iterator<T> it) {
		return new Iterable<T>() {
			@Override
			public final Iterator<T> iterator() {
				return it;
			}
		};
	}

	/**
	 * Run action on each element of varargs
	 */
	public static <T, S> void forEach(EachElementAction<T> action, T... list) {
		final int size = list.length;
		for (int i = 0; i < size; i++) {
			action.run(list[i], i);
		}
	}

	public static <T, S> void forEach(T[] list, EachElementAction<T> action) {
		final int size = list.length;
		for (int i = 0; i < size; i++) {
			action.run(list[i], i);
		}
	}

	/**
	 * Run action on each element of iterator while it will not returns true to
	 * breaking value
	 * 
	 * @return true if was breaked
	 */
	public static <T, S> boolean forEach(Iterator<T> it, EachElementAction<T> action) {
		int i = 0;
		boolean result;
		while (it.hasNext()) {
			T o = it.next();
			int i1 = i++;
			if (action.run(o, i1)) {
				terminateIterator(it);
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	public static <T, S> void forEach(List<T> list, EachElementAction<T> action) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			action.run(list.get(i), i);
		}
	}

	/**
	 * Returns true in case there are at list one isCollides == true.
	 */
	public static <T> boolean forEach(List<T> list, List<T> list2, ObjectsCall<T, T> action) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			final int size2 = list2.size();
			for (int j = 0; j < size2; j++) {
				if (action.compare(list.get(i), list2.get(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true in case there are at list one {@link ObjectsCall#compare(Object, Object)} == true, i.e. each of
	 * list element compare with list2 elements, until result is true.
	 */
	public static <T> boolean forEach(T[] list, T[] list2, ObjectsCall<T, T> action) {
		final int size = list.length;
		for (int i = 0; i < size; i++) {
			final int size2 = list2.length;
			for (int j = 0; j < size2; j++) {
				if (action.compare(list[i], list2[j])) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean forEach(final float[] list, float[] list2, ObjectsCall<Float, Float> action) {
		final int size = list.length;
		for (int i = 0; i < size; i++) {
			final int size2 = list2.length;
			for (int j = 0; j < size2; j++) {
				if (action.compare(list[i], list2[j])) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean forEach(final int[] list, int[] list2, ObjectsCall<Integer, Integer> action) {
		final int size = list.length;
		for (int i = 0; i < size; i++) {
			final int size2 = list2.length;
			for (int j = 0; j < size2; j++) {
				if (action.compare(list[i], list2[j])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true in case there are at list one isCollides == true.
	 */
	public static <T, S> boolean forEach(List<T> list, ObjectsCall<T, T> action) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (i != j) {
					if (action.compare(list.get(i), list.get(j))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static <T, S> void forEach(EachElementAction<T> action, List<T> list) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			action.run(list.get(i), i);
		}
	}

	/**
	 * Copy elements of list accepted by action to new {@link List} instance
	 */
	public static <T, S> List<T> copy(List<T> list, EachElementAction<T> action) {
		return copy(list, new ArrayList(), action);
	}

	/**
	 * Append to stringbuilder data of {@link Object} arrays
	 */
	public static StringBuilder toString(StringBuilder sb, Object value) {
		if (value != null && value.getClass().isArray()) {
			sb.append('[');
			if (value.getClass() == String[].class) {
				final int size = ArrayReflection.getLength(value);
				for (int i = 0; i < size; i++) {
					sb.append('"').append(ArrayReflection.get(value, i)).append('"').append(',');
				}
			} else {
				final int size = ArrayReflection.getLength(value);
				for (int i = 0; i < size; i++) {
					sb.append(ArrayReflection.get(value, i)).append(',');
				}
			}
			// drop trailing comma
			if (ArrayReflection.getLength(value) > 0) {
				sb.setLength(sb.length() - 1);
			}
			sb.append(']');
		} else {
			sb.append(value);
		}
		return sb;
	}

	/** Returns String representation of {@link Object} array parameter */
	public static String toString(Object value) {
		return toString(new StringBuilder(), value).toString();
	}

	/** Run call for each array element **/
	public static boolean forEach(Object array, EachElementAction<Object> call) {
		boolean result;
		if (array != null && (array.getClass().isArray())) {
			final int size = ArrayReflection.getLength(array);
			for (int i = 0; i < size; i++) {
				call.run(ArrayReflection.get(array, i), i);
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Counts list elements which are the same instance as passed one
	 * 
	 * @param instance
	 * @param list
	 * @return
	 */
	public static int countInstance(Object instance, List<?> list) {
		int count = 0;
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i) == instance) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts list elements equal to instance
	 * 
	 * @param instance
	 *            - object to find in list
	 * @param list
	 * @return
	 */
	public static int countEquals(Object instance, List<?> list) {
		assert instance != null;
		int count = 0;
		for (Object aList : list) {
			if (instance.equals(aList)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts array elements equal to instance
	 * 
	 * @param instance
	 *            - object to find in array
	 * @param array
	 * @return
	 */
	public static int countEquals(Object instance, Object... array) {
		assert instance != null;
		int count = 0;
		for (Object object : array) {
			if (instance.equals(object)) {
				count++;
			}
		}
		return count;
	}

	/** Removes elements, which are contains in filter, from source array. **/
	public static <T> T[] remove(Class<T> componentType, T[] source, T... values) {
		final Object[] os;
		if (source == null || source.length == 0) {
			os = source;
		} else {
			ArrayList<T> sourceList = new ArrayList<T>(Arrays.asList(source));
			for (T value : values) {
				sourceList.remove(value);
			}
			os = sourceList.toArray(newEmptyArray(componentType, sourceList.size()));
		}
		return (T[]) os;
	}

	/** This method is copy of {@link java.util.Arrays#copyOf(Object[], int)} but newType has been added **/
	public static <K> K[] resize(K[] original, Class<K> clazz, int newSize) {
		assert newSize > 0;
		if (original.length != newSize) {
			K[] resized = newEmptyArray(clazz, newSize);
			System.arraycopy(original, 0, resized, 0, Math.min(original.length, newSize));
			original = resized;
		}
		return original;
	}

	/** just copy **/
	public static int[] resize(int[] original, int newSize) {
		assert newSize > 0;
		if (original.length != newSize) {
			int[] resized = new int[newSize];
			System.arraycopy(original, 0, resized, 0, Math.min(original.length, newSize));
			original = resized;
		}
		return original;
	}

	/** just copy **/
	public static byte[] resize(byte[] original, int newSize) {
		assert newSize > 0;
		if (original.length != newSize) {
			byte[] resized = new byte[newSize];
			System.arraycopy(original, 0, resized, 0, Math.min(original.length, newSize));
			original = resized;
		}
		return original;
	}

	/** just copy **/
	public static short[] resize(short[] original, int newSize) {
		assert newSize > 0;
		if (original.length != newSize) {
			short[] resized = new short[newSize];
			System.arraycopy(original, 0, resized, 0, Math.min(original.length, newSize));
			original = resized;
		}
		return original;
	}

	/** just copy **/
	public static float[] resize(float[] original, int newSize) {
		assert newSize > 0;
		if (original.length != newSize) {
			float[] resized = new float[newSize];
			System.arraycopy(original, 0, resized, 0, Math.min(original.length, newSize));
			original = resized;
		}
		return original;
	}

	/** just copy **/
	public static long[] resize(long[] original, int newSize) {
		assert newSize > 0;
		if (original.length != newSize) {
			long[] resized = new long[newSize];
			System.arraycopy(original, 0, resized, 0, Math.min(original.length, newSize));
			original = resized;
		}
		return original;
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(float[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(short[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Object[] array) {
		boolean result = true;
		if (array != null) {
			for (Object o : array) {
				if (o != null) {
					return false;
				}
			}
		}
		return result;
	}

	public static <T> boolean isEmpty(List<T> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * Each index is swapped with a random index from [0, size), using LangHelper.random().
	 */
	public static void shuffle(final int[] items) {
		final Random random = LangHelper.random();
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			int randomPosition = random.nextInt(size);
			if (i != randomPosition) {
				final int temp = items[i];
				items[i] = items[randomPosition];
				items[randomPosition] = temp;
			}
		}
	}

	public static void shuffle(final List items) {
		final Random random = LangHelper.random();
		final int size = items.size();
		for (int i = 0; i < size; i++) {
			int randomPosition = random.nextInt(size);
			if (i != randomPosition) {
				final Object temp = items.get(i);
				items.set(i, items.get(randomPosition));
				items.set(randomPosition, temp);
			}
		}
	}

	/**
	 * Execute action for each switch of elements.
	 */
	public static <T> T[] shuffle(ObjectsCall<T, T> action, T... items) {
		final Random random = LangHelper.random();
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			int randomPosition = random.nextInt(size);
			if (i != randomPosition) {
				final T temp = items[i];
				items[i] = items[randomPosition];
				action.compare(temp, items[i]);
				items[randomPosition] = temp;
			}
		}
		return items;
	}

	/**
	 * Math.random() is in [0, 1), so the index is in [0, size). An empty Array throws.
	 */
	public static <T> T randomValue(final Array<T> values) {
		return values.get((int) (Math.random() * values.size));
	}

	/**
	 * Draws at most 3 * size times and compares by identity. It can return ignore when every draw
	 * hit it, and an empty Array returns ignore.
	 */
	public static <T> T randomValue(T ignore, final Array<T> values) {
		T t = ignore;
		int size = values.size;
		int count = size * 3;
		while (t == ignore && count > 0) {
			t = values.get((int) (Math.random() * size));
			count--;
		}
		return t;
	}

	public static <T> T randomValue(final T[] values) {
		return values[(int) (Math.random() * values.length)];
	}

	/** Returns random value from list **/
	public static <T> T randomValue(final List<T> values) {
		return values.get((int) (Math.random() * values.size()));
	}

	/** Returns random value from table or null if nothing was founded **/
	public static <T> T randomValue(final Iterable<T> values) {
		// An empty iterable gives size 0 and id 0, and safeGet then returns null.
		int size = getSize(values);
		int selectedId = (int) (Math.random() * size);
		return safeGet(values, selectedId);
	}

	public static <T extends Enum<T>> T[] randomArray(Class<T> clazz, int size) {
		T[] array = newEmptyArray(clazz, size);
		for (int i = 0; i < size; i++) {
			array[i] = randomValue(clazz);
		}
		return array;
	}

	/**
	 * Picks among getEnumConstants(). An enum with no constants throws.
	 */
	public static <T extends Enum<T>> T randomValue(Class<T> clazz) {
		return randomValue(clazz.getEnumConstants());
	}

	/** Returns random value from array **/
	public static int randomValue(final int[] values) {
		return values[(int) (Math.random() * values.length)];
	}

	/** Returns random value from array **/
	public static short randomValue(final short[] values) {
		// The index is cast to short before use.
		return values[(short) (Math.random() * values.length)];
	}

	/** Returns random value from array **/
	public static float randomValue(final float[] values) {
		return values[(int) (Math.random() * values.length)];
	}

	/**
	 * Returns enum constant by ordinal, or null if id is out of bounds
	 */
	public static <T extends Enum<T>> T getEnumById(Class<T> t, int id) {
		return safeGet(id, t.getEnumConstants());
	}

	/**
	 * Check that array length == 0 or array == null
	 */
	public static boolean isZero(Object[] data) {
		return data == null || data.length == 0;
	}

	/**
	 * Returns filtered data by condition list of boolean values, which have SOME relation to input array
	 * 
	 * @param selection
	 *            - if some element elements, positioned in array by index, equals to true - this element will be added
	 *            to result
	 * @return
	 */
	private static <T> T[] createByFilter(Class<T> valuesClass, T[] data, boolean[] selection) {
		int count = count(selection);
		if (count != data.length) {
			T[] newArray = ArrayUtils.newEmptyArray(valuesClass, count);
			int arrayIndex = 0;
			int size = data.length;
			for (int i = 0; i < size; i++) {
				if (selection[i]) {
					newArray[arrayIndex++] = data[i];
				}
			}
			data = newArray;
		}
		return data;
	}

	private static <V, T> V[] createByFilter(Class<V> valuesClass, Iterable<T> data, boolean[] selection) {
		int count = count(selection);
		V[] newArray = ArrayUtils.newEmptyArray(valuesClass, count);
		int arrayIndex = 0;
		int i = 0;
		for (T p : data) {
			if (selection[i++]) {
				newArray[arrayIndex++] = (V) p;
			}
		}
		return newArray;
	}

	/**
	 * For each item run filter. Items the filter accepts are removed using
	 * {@link List#remove(int)}.
	 * 
	 * 
	 * @return true if at least one item was removed
	 */
	public static <T> boolean remove(final List<T> list, EachElementAction<? super T> filter) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (filter.run(list.get(i), i)) {
				list.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * 
	 * 
	 * @param list
	 *            - source list
	 * @param filter
	 *            - decides which elements should be deleted
	 * @param removeItemCall
	 *            - called for each deleted element
	 */
	public static <T> boolean remove(final List<T> list, EachElementAction<T> filter, CP<T> removeItemCall) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (filter.run(list.get(i), i)) {
				removeItemCall.call(list.remove(i));
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * @param list
	 *            - source list
	 * @param filter
	 *            - decides which elements should be deleted
	 */
	public static <T, S> boolean remove(final List<T> list, S compareObj, ObjectsCall<T, S> filter) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (filter.compare(list.get(i), compareObj)) {
				list.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * @param list
	 *            - source list
	 * @param data
	 *            - elements which should be deleted
	 */
	public static <T> boolean remove(final List<T> list, final T[] data) {
		boolean removed = false;
		for (T t : data) {
			boolean contains = list.remove(t);
			removed |= contains;
		}
		return removed;
	}

	/**
	 * For each item run filter. Items the filter rejects are removed using
	 * {@link List#remove(int)}.
	 * 
	 * @return true if at least one item was removed
	 * 
	 */
	public static <T, S> boolean keep(final List<T> list, S compareObj, ObjectsCall<T, S> filter) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (!filter.compare(list.get(i), compareObj)) {
				list.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * @param list
	 *            - source list
	 * @param filter
	 *            - decides (together with filter2) which elements should be deleted
	 */
	public static <T, S, S2> boolean remove(final List<T> list, S compareObj, ObjectsCall<T, S> filter, S2 compareObj2,
			ObjectsCall<T, S2> filter2) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (filter.compare(list.get(i), compareObj)) {
				if (filter2.compare(list.get(i), compareObj2)) {
					list.remove(i);
					removed = true;
				}
			}
		}
		return removed;
	}

	/**
	 * @param list
	 *            - source list
	 * @param filter
	 *            - decides which elements should be deleted
	 */
	public static <T, S> boolean remove2(final List<T> list, S compareObj, ObjectsCall<S, T> filter) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (filter.compare(compareObj, list.get(i))) {
				list.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * 
	 * 
	 * @param filter
	 *            - decides which elements should be deleted.
	 * 
	 *            Example: in case, when condition p1.equals(p2) is true - remove
	 *            operation will be performed
	 */
	public static <T, S> boolean remove(final List<T> list, S compareObj, ObjectsCall<T, S> filter,
			CP<? super T> removeItemCall) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (filter.compare(list.get(i), compareObj)) {
				T p = list.remove(i);
				removeItemCall.call(p);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * For each item run filter. Items the filter rejects are removed using
	 * {@link List#remove(int)}.
	 * 
	 * @return true if at least one item was removed
	 */
	public static <T> boolean keep(final List<T> list, EachElementAction<? super T> filter) {
		boolean removed = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (!filter.run(list.get(i), i)) {
				list.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	/** Use this for saving from creating new objects in some cases. **/
	public static float[] fillOrCreate(float[] dest, int size, List<Double> values) {
		if (dest == null || dest.length != size) {
			dest = new float[size];
		}
		for (int i = 0; i < dest.length; i++) {
			dest[i] = values.get(i).floatValue();
		}
		return dest;
	}

	/**
	 * Merge two arrays with creating new instance of array-type, and result
	 * array size=s1 size + s2 size
	 */
	public static <T> T[] merge(final T[] m1, final T m2) {
		final int l1 = m1.length;
		final T[] m3;
		m3 = (T[]) newEmptyArray(m1.getClass().getComponentType(), l1 + 1);
		System.arraycopy(m1, 0, m3, 0, l1);
		m3[l1] = m2;
		return m3;
	}

	/** Insert ne equals value with previous null element of array or merge array with value **/
	public static <T> T[] mergeInsertNullIgnore(final T[] m1, final T m2) {
		return m1 == null || !replaceFirstNull(m1, m2) ? mergeNullIgnore(m1, m2) : m1;
	}

	/** Insert ne equals value with previous null element of array or merge array with value **/
	public static <T> T[] mergeInsertNullIgnore(Class<T> clazz, final T[] m1, final T m2) {
		return m1 == null || !replaceFirstNull(m1, m2) ? mergeNullIgnore(clazz, m1, m2) : m1;
	}

	/**
	 * A null m2 leaves m1 as is. A null m1 becomes a one-element array typed by m2's runtime
	 * class.
	 */
	public static <T> T[] mergeNullIgnore(final T[] m1, final T m2) {
		final T[] m3;
		if (m1 == null || m2 == null) {
			if (m1 == null && m2 == null) {
				m3 = null;
			} else if (m1 != null) {
				m3 = m1;
			} else {
				assert m1 == null && m2 != null;
				m3 = (T[]) ArrayUtils.newEmptyArray(m2.getClass(), 1);
				m3[0] = m2;
			}
		} else {
			m3 = merge(m1, m2);
		}
		return m3;
	}

	/**
	 * Like mergeNullIgnore, but the new array's type is c instead of m2's class.
	 */
	public static <T> T[] mergeNullIgnore(Class<T> c, final T[] m1, final T m2) {
		final T[] m3;
		if (m1 == null || m2 == null) {
			if (m1 == null && m2 == null) {
				m3 = null;
			} else if (m1 != null) {
				m3 = m1;
			} else {
				m3 = ArrayUtils.newEmptyArray(c, 1);
				m3[0] = m2;
			}
		} else {
			m3 = merge(c, m1, m2);
		}
		return m3;
	}

	/**
	 * The new array's type is m1's component type.
	 */
	public static <T> T[] addFirst(T[] m1, T first) {
		return addFirst((Class<T>) m1.getClass().getComponentType(), m1, first);
	}

	/** Add element as first element of array **/
	public static <T> T[] addFirst(Class<T> clazz, final T[] m1, T first) {
		final int l1 = m1.length;
		T[] m3 = newEmptyArray(clazz, l1 + 1);
		System.arraycopy(m1, 0, m3, 1, l1);
		m3[0] = first;
		return m3;
	}

	/**
	 * The array type is m1's component type, as in addFirst.
	 */
	public static <T> T[] addLast(T[] m1, T last) {
		return addLast((Class<T>) m1.getClass().getComponentType(), m1, last);
	}

	public static <T> T[] addLast(Class<T> clazz, final T[] m1, T last) {
		final int l1 = m1.length;
		T[] m3 = newEmptyArray(clazz, l1 + 1);
		System.arraycopy(m1, 0, m3, 0, l1);
		m3[m3.length - 1] = last;
		return m3;
	}

	public static <T> T[] addLast(Class<T> clazz, final T[] m1, T... last) {
		return merge(clazz, m1, last);
	}

	/**
	 * Returns null for an empty list. A null list throws.
	 */
	public static <T> T removeLast(List<T> list) {
		return !list.isEmpty() ? list.remove(list.size() - 1) : null;
	}

	public static <T> T removeFirst(List<T> list) {
		return !list.isEmpty() ? list.remove(0) : null;
	}

	public static long[] copy(long[] values, long[] v) {
		if (values != null) {
			final int size = Math.min(values.length, v.length);
			if (size > 0) {
				System.arraycopy(values, 0, v, 0, size);
			}
		}
		return v;
	}

	/** Checks that two lists have same size and equals content **/
	public static <T> boolean equals(List<T> a, List<T> b) {
		return equals(a, b, false);
	}

	/**
	 * Both lists null gives true, and exactly one null gives false. Elements are compared pairwise
	 * by position.
	 */
	public static <T> boolean equals(List<T> a, List<T> b, Comparator<T> c) {
		boolean result = true;
		if (a != null || b != null) {
			if (a == null || b == null || a.size() != b.size()) {
				result = false;
			} else {
				for (int i = 0, size = a.size(); i < size; i++) {
					int compare = c.compare(a.get(i), b.get(i));
					if (compare != 0) {
						return false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Check that two lists have same elements. Expect that order can be
	 * different
	 */
	public static <T> boolean equalsContent(List<T> a, List<T> b, Comparator<T> c) {
		boolean result = true;
		if (a != null || b != null) {
			if (a == null || b == null || a.size() != b.size()) {
				result = false;
			} else {
				final boolean[] used = new boolean[a.size()];
				for (int i = 0, size = a.size(); i < size; i++) {
					T first = a.get(i);

					boolean found = false;
					for (int j = 0; j < size; j++) {
						int compare = used[j] ? -1 : c.compare(first, b.get(j));
						if (compare == 0) {
							used[j] = true;
							found = true;
							break;
						}
					}

					if (!found) {
						return false;
					}
				}
			}
		}
		return result;
	}

	/** Checks that two lists have same size and equals content **/
	public static <T> boolean equals(List<T> a, List<T> b, boolean instances) {
		boolean result = true;
		if (a != null || b != null) {
			if (a == null || b == null || a.size() != b.size()) {
				result = false;
			} else {
				if (instances) {
					for (int i = 0, size = a.size(); i < size; i++) {
						if (a.get(i) != b.get(i)) {
							return false;
						}
					}
				} else {
					for (int i = 0, size = a.size(); i < size; i++) {
						if (!a.get(i).equals(b.get(i))) {
							return false;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Converts list to array
	 * 
	 * @param clazz
	 *            - because {@link Class#newInstance()} has bugs with polymorphic
	 *            with array objects - type should be predefined
	 * 
	 * @param changes
	 *            - list for converting
	 * @return
	 */
	public static <T> T[] toArray(Class<T> clazz, List<T> changes) {
		final Object[] array;
		if (isEmpty(changes)) {
			array = newEmptyArray(clazz, 0);
		} else {
			array = newEmptyArray(clazz, changes.size());
			changes.toArray(array);
		}
		return (T[]) array;
	}

	public static void swap(Object[] array, int i, int j) {
		Object a = array[i];
		array[i] = array[j];
		array[j] = a;
	}

	public static <T> void add(List<T> list, T... items) {
		for (T t : items) {
			list.add(t);
		}
	}

	/** Returns added 1st args parameter **/
	public static <T> T add(List<T> list, T item) {
		list.add(item);
		return item;
	}

	/**
	 * Returns true if all parameters are null
	 */
	public static boolean isNulls(Object... obj) {
		boolean result = false;
		for (Object o : obj) {
			if (o != null) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Returns true if all parameters are not null
	 */
	public static boolean isAllNotNulls(Object... obj) {
		boolean result = false;
		for (Object o : obj) {
			if (o == null) {
				return result;
			}
		}
		result = true;
		return result;
	}

	public static <T, M> T[] toArray(Class<T> clazz, ArrayList<M> list, CRP<T, M> convert) {
		final T[] array = newEmptyArray(clazz, list.size());
		int i = 0;
		for (M o : list) {
			array[i] = convert.call(list.get(i));
			i++;
		}
		return array;
	}

	/**
	 * Limits size of passed array by copy of its partial. Returns source array if no need to limit
	 * it
	 * 
	 * @param limit
	 *            - max size of array to limit
	 * @param array
	 *            - source array to limit
	 * @return
	 */
	public static <T> T[] limit(Class<T> clazz, int limit, T... array) {
		final Object[] os;
		if (limit < array.length) {
			os = newEmptyArray(clazz, limit);
			System.arraycopy(array, 0, os, 0, limit);
		} else {
			os = array;
		}
		return (T[]) os;
	}

	/**
	 * Shifting array to left or right
	 * 
	 * @param shift
	 *            - position rise
	 * @param start
	 *            - start of affected data
	 * @return
	 */
	public static float[] shift(int shift, int start, final float[] data) {
		int i = -shift;
		if (i != 0) {
			if (i < 0) {
				final int size = -i;
				for (int index = data.length - 1; index >= Math.max(size, start); index--) {
					data[index] = data[index + i];
				}
				for (int index = start; index < size; index++) {
					data[index] = Float.NaN;
				}
			} else {
				final int size = data.length - i;
				for (int index = start; index < size; index++) {
					data[index] = data[index + i];
				}
				for (int index = size, size2 = data.length; index < size2; index++) {
					data[index] = Float.NaN;
				}
			}
		}
		return data;
	}

	/**
	 * Shifting array to left or right
	 * 
	 * @param shift
	 *            - position rise
	 * @param start
	 *            - start of affected data
	 * @return
	 */
	public static <T> T[] shift(int shift, int start, final T[] data) {
		if (shift != 0) {
			int i = -shift;
			if (i < 0) {
				final int size = -i;
				for (int index = data.length - 1; index >= Math.max(size, start); index--) {
					data[index] = data[index + i];
				}
				for (int index = start; index < size; index++) {
					data[index] = null;
				}
			} else {
				final int size = data.length - i;
				for (int index = start; index < size; index++) {
					data[index] = data[index + i];
				}
				for (int index = size, size2 = data.length; index < size2; index++) {
					data[index] = null;
				}
			}
		}
		return data;
	}

	/**
	 * Rotates by one step per loop pass, so the cost is |shift % length| full passes. Because it
	 * calls shift(int, T[]), a positive shift rotates left: [a,b,c] with 1 gives [b,c,a]. An empty
	 * array makes the modulo throw ArithmeticException.
	 */
	public static <T> T[] cyclicShift(int shift, final T[] data) {
		int i = shift % data.length;
		if (i > 0) {
			for (int index = 0; index < i; index++) {
				final T o = data[0];
				shift(1, data);
				data[data.length - 1] = o;
			}
		}
		if (i < 0) {
			for (int index = 0; index < -i; index++) {
				final T o = data[data.length - 1];
				shift(-1, data);
				data[0] = o;
			}

		}
		return data;
	}

	/**
	 * Positive shift moves values toward lower indices, the opposite of shift(int, int, T[]), and
	 * nulls fill the freed tail. Example: shift(1, [a,b,c]) gives [b,c,null] and shift(-1,
	 * [a,b,c]) gives [null,a,b].
	 */
	public static <T> T[] shift(int shift, final T[] data) {
		if (shift != 0) {
			if (shift > 0) {
				final int size = data.length - shift;
				for (int i = 0; i < size; i++) {
					data[i] = data[i + shift];
				}
				for (int i = size, size2 = data.length; i < size2; i++) {
					data[i] = null;
				}
			} else {
				final int size = -shift;
				for (int i = data.length - 1; i >= size; i--) {
					data[i] = data[i + shift];
				}
				for (int i = 0; i < size; i++) {
					data[i] = null;
				}
			}
		}
		return data;
	}

	public static <T, S> void collectUnique(List<T> list, CRP<T, S> crp, Set<S> items) {
		for (S s : items) {
			T item = crp.call(s);
			if (!list.contains(item)) {
				list.add(item);
			}
		}
	}

	public static <E, V> boolean contains(Iterator<E> it, V item, ObjectsCall<E, V> compare) {
		return get(it, item, compare) != null;
	}

	/**
	 * A hit drains the rest of the iterator, so it cannot be resumed.
	 */
	public static <E, V> E get(Iterator<E> it, V item, ObjectsCall<? super E, V> compare) {
		Object result;
		while (it.hasNext()) {
			result = it.next();
			if (compare.compare((E) result, item)) {
				terminateIterator(it);
				return (E) result;
			}
		}
		result = null;
		return (E) result;
	}

	/**
	 * Returns element next to model, or ifNull if there is none
	 */
	public static <T> T nextSafe(T model, T ifNull, T... items) {
		int id = indexOfInstance(items, model);
		T result = safeGet(id + 1, items);
		return result != null ? result : ifNull;
	}

	/**
	 * Unlike the array and List overloads, a model not found here yields ifNull rather than the
	 * first element. The iterator is drained after a hit.
	 */
	public static <T> T nextSafe(T model, T ifNull, Iterable<T> items) {
		Object result;
		for (Iterator<T> iterator = items.iterator(); iterator.hasNext();) {
			T t = iterator.next();
			if (t == model) {
				result = iterator.hasNext() ? iterator.next() : ifNull;
				terminateIterator(iterator);
				return (T) result;
			}
		}
		result = ifNull;
		return (T) result;
	}

	public static <T> T nextSafe(T model, T ifNull, List<T> items) {
		int id = indexOfInstance(items, model);
		T safeGet = safeGet(items, id + 1);
		return safeGet != null ? safeGet : ifNull;
	}

	/**
	 * Returns element prev to model, or ifNull if there is none
	 */
	public static <T> T prevSafe(T model, T ifNull, T... items) {
		int id = indexOfInstance(items, model);
		T result = safeGet(id - 1, items);
		return result != null ? result : ifNull;
	}

	/**
	 * Returns element prev to model, or ifNull if there is none
	 */
	public static <T> T prevSafe(T model, T ifNull, List<T> items) {
		int id = indexOfInstance(items, model);
		T result = safeGet(items, id - 1);
		return result != null ? result : ifNull;
	}

	/**
	 * Return element next to model or null if model is last element (or not contained in array)
	 */
	public static <T> T next(T model, T... items) {
		int id = indexOfInstance(items, model);
		return safeGet(id + 1, items);
	}

	/**
	 * Return element next to model, or first element if model is last element
	 */
	public static <T> T cyclicNext(T model, T... items) {
		int id = indexOfInstance(items, model);
		return safeGet(items, id + 1, first(items));
	}

	/**
	 * Return element next to model (compared by equals), or first element if model is last element
	 */
	public static <T> T cyclicNextEquals(T model, T... items) {
		int id = indexOfEquals(items, model);
		return safeGet(items, id + 1, first(items));
	}

	/**
	 * Matches by equals via List.indexOf. A missing model and the last element both give the first
	 * element.
	 */
	public static <T> T cyclicNextList(T model, List<T> items) {
		int id = items.indexOf(model);
		return safeGet(items, id + 1, first(items));
	}

	/**
	 * A missing model gives id -2, and the first element gives -1. Both fall back to the last
	 * element.
	 */
	public static <T> T cyclicPrevList(T model, List<T> items) {
		int id = items.indexOf(model);
		return safeGet(items, id - 1, last(items));
	}

	/**
	 * Return element next to model or null if model is last element (or not contained in array)
	 */
	public static <T> T next(T model, List<T> items) {
		// A missing model gives id -1, so the first element is returned, the same as the array
		// version.
		int id = indexOfInstance(items, model);
		return safeGet(items, id + 1);
	}

	/**
	 * Return element prev to model or null if model is first element (or not contained in array)
	 */
	public static <T> T prev(T model, List<T> items) {
		int id = indexOfInstance(items, model);
		return safeGet(items, id - 1);
	}

	/**
	 * Return element prev to model or null if model is first element (or not contained in array)
	 */
	public static <T> T prev(T model, T... items) {
		int id = indexOfInstance(items, model);
		return safeGet(id - 1, items);
	}

	/**
	 * Cyclic retrieve of element prev to model
	 */
	public static <T> T cyclicPrev(T model, T... items) {
		int id = indexOfInstance(items, model);
		return safeGet(items, id - 1, last(items));
	}

	/**
	 * && binds tighter than ||. A null p is first only when the first element is null or items is
	 * empty.
	 */
	public static <T> boolean isFirst(T p, T... items) {
		return p != null && (p.equals(first(items))) || (p == null && p == first(items));
	}

	public static <T> boolean isFirst(T p, List<T> items) {
		return p != null && (p.equals(ArrayUtils.first(items))) || (p == null && p == ArrayUtils.first(items));
	}

	/**
	 * Same precedence as isFirst. A null p matches a null last element or an empty array.
	 */
	public static <T> boolean isLast(T p, T... items) {
		return p != null && (p.equals(last(items))) || (p == null && p == last(items));
	}

	public static <T> boolean isLast(T p, List<T> items) {
		return p != null && (p.equals(ArrayUtils.last(items))) || (p == null && p == ArrayUtils.last(items));
	}

	/**
	 * Returns copy of array with its first elements replaced by elements of start
	 * 
	 * @return
	 */
	public static final <T> T[] replaceStart(T[] start, T[] array) {
		Class<T> clazz = (Class<T>) (start == null ? array : start).getClass().getComponentType();
		T[] copy = copy(clazz, array);
		copy(start, copy);
		return copy;
	}

	/**
	 * Removes "size" items from start of list
	 * 
	 * @param list
	 */
	public static void removeStart(final int size, List<?> list) {
		for (int i = 0; i < size && !list.isEmpty(); i++) {
			list.remove(0);
		}
	}

	public static int getItemsCount(Iterable<?> linkValues) {
		int id = 0;
		for (Object o : linkValues) {
			id++;
		}
		return id;
	}

	public static <T> int nextId(List<T> items, int id) {
		return ArrayUtils.isValidIndex(items, id + 1) ? id + 1 : -1;
	}

	public static <T> int nextId(T[] items, int id) {
		return nextId(items, id, -1);
	}

	public static <T> int nextId(T[] items, int id, int def) {
		return ArrayUtils.isValidIndex(items, id + 1) ? id + 1 : def;
	}

	public static <T> boolean isLastId(List<T> items, int id) {
		return id == items.size() - 1;
	}

	public static <T> int prevId(List<T> items, int id) {
		return ArrayUtils.isValidIndex(items, id - 1) ? id - 1 : -1;
	}

	public static <T> int prevId(T[] items, int id) {
		return prevId(items, id, -1);
	}

	public static <T> int prevId(T[] items, int id, int def) {
		return ArrayUtils.isValidIndex(items, id - 1) ? id - 1 : def;
	}

	/** IMPL VIA List#add alg **/
	public static <T> void cyclicShift(List<T> near, int i) {
		while (i > 0) {
			near.add(0, near.remove(near.size() - 1));
			i--;
		}
		while (i < 0) {
			near.add(near.remove(0));
			i++;
		}
	}

	/**
	 * Removes instance from all passed {@link ArrayList}
	 * 
	 * @param ui
	 * @param lists
	 */
	public static void removeIn(Object ui, ArrayList<?>... lists) {
		for (ArrayList<?> a : lists) {
			a.remove(ui);
		}
	}

	public static <T> List<T> clear(List<T> list) {
		if (list != null) {
			list.clear();
		}
		return list;
	}

	public static int getMaxSize(List i1, List i2) {
		return Math.max(getSize(i1), getSize(i2));
	}

	public static int getMinSize(List i1, List i2) {
		return Math.min(getSize(i1), getSize(i2));
	}

	public static int getSize(List i2) {
		return i2 == null ? 0 : i2.size();
	}

	public static int getSize(Object[] i2) {
		return i2 == null ? 0 : i2.length;
	}

	public static int getSize(int[] i2) {
		return i2 == null ? 0 : i2.length;
	}

	/**
	 * Counts by walking the whole iterator, so the cost is linear.
	 */
	public static int getSize(Iterable i2) {
		return i2 == null ? 0 : getSize(i2.iterator());
	}

	public static int getSize(Iterator iterator) {
		int i = 0;
		while (iterator.hasNext()) {
			i++;
			iterator.next();
		}
		return i;
	}

	/**
	 * Matches by equals through contains. Returns false and inserts nothing when obj is already
	 * present.
	 */
	public static boolean addUnique(List list, int id, Object obj) {
		final boolean result;
		if (!list.contains(obj)) {
			list.add(id, obj);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static List copyUnique(List copyFrom) {
		return copyUnique(copyFrom, new ArrayList());
	}

	public static List copyUnique(List copyFrom, List copyTo) {
		for (Object o : copyFrom) {
			addUnique(copyTo, o);
		}
		return copyTo;
	}

	public static boolean addUnique(List list, Object obj) {
		final boolean result;
		if (!list.contains(obj)) {
			list.add(obj);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Calls shrink function for all passed arrays
	 * 
	 * @param ar
	 */
	public static void shrink(Array<?>... ar) {
		for (Array<?> a : ar) {
			a.shrink();
		}
	}

	/**
	 * @param items
	 *            - compare to skipItems, use {@link List#contains(Object)}
	 * @param skipItems
	 * @param action
	 * @return number of handled items
	 */
	public static <T> int forUnique(List<T> items, List<T> skipItems, EachElementAction<T> action) {
		int id = 0;
		for (T t : items) {
			if (!skipItems.contains(t)) {
				action.run(t, id++);
			}
		}
		return id;
	}

	/**
	 * @param items
	 *            - compare to skipItems, use {@link List#contains(Object)}
	 * @param skipItems
	 * @param action
	 * @return number of handled items
	 */
	public static <T, S> int forUnique(List<T> items, List<T> skipItems, S s, ObjectsCall<S, T> action) {
		int id = 0;
		for (T t : items) {
			if (!skipItems.contains(t)) {
				action.compare(s, t);
				id++;
			}
		}
		return id;
	}

	/**
	 * @return - number of elements for which action returns true
	 */
	public static <T> int count(T[] list, EachElementAction<? super T> action) {
		int count = 0;
		final int size = list.length;
		for (int i = 0; i < size; i++) {
			if (action.run(list[i], i)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return - null if nothing was found, element
	 */
	public static <T> T find(T[] list, EachElementAction<? super T> action) {
		Object result;
		final int size = list.length;
		for (int i = 0; i < size; i++) {
			if (action.run(list[i], i)) {
				result = list[i];
				return (T) result;
			}
		}
		result = null;
		return (T) result;
	}

	/** Search all instances that are equal to item and counts them **/
	public static int count(List<?> list, Object item) {
		int count = 0;
		for (int i = list.size() - 1; i >= 0; i--) {
			Object t = list.get(i);
			if (LangHelper.equals(t, item)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * mergeInto must hold at least m.length + m2.length elements. Any slots past that are left
	 * unchanged.
	 */
	public static <T> T[] merge(T[] mergeInto, T[] m, T[] m2) {
		System.arraycopy(m, 0, mergeInto, 0, m.length);
		System.arraycopy(m2, 0, mergeInto, m.length, m2.length);
		return mergeInto;
	}

	/**
	 * Removes model by compare who exactly should be removed from array
	 * 
	 * @param clazz
	 * @param items
	 * @param modelToRemove
	 * @param compareFilter
	 * @return
	 */
	public static <S, T> T[] remove(Class<T> clazz, T[] items, S modelToRemove, ObjectsCall<T, S> compareFilter) {
		List<T> list = ArrayUtils.asList(items);
		remove(list, modelToRemove, compareFilter);
		return ArrayUtils.toArray(clazz, list);
	}

	/**
	 * @return - true if both lists have same size (null counts as empty)
	 */
	public static boolean compareSize(List model, List items) {
		return getSize(model) == getSize(items);
	}

	/**
	 * @return - true if lists have same size and comparator returns 0 for each pair
	 */
	public static <T> boolean compare(List<T> items, List<T> items2, Comparator<? super T> a) {
		boolean result = false;
		if (compareSize(items, items2)) {
			for (int i = 0, size = getSize(items2); i < size; i++) {
				if (a.compare(items2.get(i), items.get(i)) != 0) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Walks to the longer size, and missing positions are passed as null, so the comparator must
	 * accept null. collectTo is not cleared, so the result is also true when it already held
	 * entries.
	 */
	public static <T> boolean collectNotEqualPairs(List<T> items, List<T> items2, List<T> collectTo,
			Comparator<? super T> a) {
		final int size = getMaxSize(items, items2);
		for (int i = 0; i < size; i++) {
			T i1 = safeGet(items, i);
			T i2 = safeGet(items2, i);
			if (a.compare(i1, i2) != 0) {
				collectTo.add(i1);
				collectTo.add(i2);
			}
		}
		return !isEmpty(collectTo);
	}

	public static <T> void addAll(List<T> dest, Iterable<T> source) {
		for (T t : source) {
			dest.add(t);
		}
	}

	/**
	 * Gets first value. So use this method only for cases, where iterator has only one not null value
	 * 
	 * @param iterable
	 * @return
	 */
	public static <T> T first(Iterable<T> iterable) {
		return first(iterable.iterator());
	}

	public static <T> void addIgnoreNull(List<T> list, T t) {
		if (t != null) {
			list.add(t);
		}
	}

	public static <T> void addIgnoreNull(List<T> list, T... t1) {
		for (T t : t1) {
			if (t != null) {
				list.add(t);
			}
		}
	}

	public static <T> List<T> fillList(Class<T> clazz, int count) {
		ArrayList<T> list = new ArrayList<T>(count);
		return fillList(clazz, list, count);
	}

	public static <T> List<T> fillList(Class<T> clazz, ArrayList<T> list, int count) {
		for (int i = 0; i < count; i++) {
			list.add(ReflectHelper.newInstance(clazz));
		}
		return list;
	}

	public static <T> List<T> invokeMethod(List<T> object, String methodName) {
		for (T t : object) {
			if (t != null) {
				ReflectHelper.invokeMethod(t, methodName);
			}
		}
		return object;
	}

	/**
	 * Collect all unique values
	 * 
	 * @return new list
	 */
	public static <T> List<T> getUniqueFieldValue(List<?> list, Class<T> clazz, String fieldName) {
		ArrayList<T> result = new ArrayList<T>();
		for (Object o : list) {
			Object fieldValue = ReflectHelper.getFieldValue(fieldName, o);
			if (fieldValue != null) {
				ArrayUtils.addUnique(result, fieldValue);
			}
		}
		return result;
	}

	public static void swap(List list, int swap1, int swap2) {
		Object s1 = list.get(swap1);
		Object s2 = list.get(swap2);
		list.set(swap1, s2);
		list.set(swap2, s1);
	}

	public static List<Character> toArray(char[] charArray) {
		List<Character> list = new ArrayList<Character>();
		for (char c : charArray) {
			list.add(c);
		}
		return list;
	}

	public static void copy(Array copyFrom, List copyTo) {
		final int size = copyFrom.size;
		for (int i = 0; i < size; i++) {
			copyTo.add(copyFrom.get(i));
		}
	}
}
