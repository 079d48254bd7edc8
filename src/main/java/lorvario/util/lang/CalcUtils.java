/*
 * Static numeric helpers, with one shared Random seeded from the clock. The helpers cover byte
 * extraction from ints, random values, enumeration of index tuples, bit flags packed into byte
 * arrays or longs and mapped to enum ordinals, clamping and linear remapping, point-in-shape tests
 * and comparators. The selection methods enumerate positions in an int array with the private
 * incrementIndex odometer and build one new element array per accepted tuple. The unique variants
 * then drop repeated arrays through keepUnique and uniqueArrayComparator.
 */
package lorvario.util.lang;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class CalcUtils {

	/**
	 * handy BIT mask or 0b11111111
	 */
	public static final int BIT_MASK = 0xff;

	/**
	 * Single generator shared by every random helper and handed out by random(); seeding with the
	 * current time makes sequences differ between runs.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * Passed to ArrayUtils.keepUnique; it reports 0 for element-wise equal arrays and -1 for any
	 * other pair, so only equality is meaningful, not order.
	 */
	private static final Comparator<Object[]> uniqueArrayComparator = new Comparator<Object[]>() {
		@Override
		public final int compare(Object[] o1, Object[] o2) {
			return Arrays.equals(o1, o2) ? 0 : -1; /* unique array keepers never return 1 */
		}
	};

	/**
	 * The mask after the arithmetic shift discards sign bits, so 0x12345678 gives 0x12 here, 0x34,
	 * 0x56 and 0x78 from the third, second and first getters.
	 */
	public static int getFourthByte(int value) {
		return value >> 24 & BIT_MASK;
	}

	public static int getThirdByte(int value) {
		return value >> 16 & BIT_MASK;
	}

	public static int getSecondByte(int value) {
		return value >> 8 & BIT_MASK;
	}

	public static int getFirstByte(int value) {
		// The byte cast sign-extends, and the mask brings the result back to 0..255; for
		// 0x000000F0 the cast gives -16 and the mask gives 240.
		return (byte) value & BIT_MASK;
	}

	/**
	 * @return random value, including from, excluding till
	 */
	public static int random(int from, int till) {
		// Equal bounds return from; otherwise nextInt needs till greater than from, giving from ..
		// till-1.
		return from != till ? (from + random.nextInt(till - from)) : from;
	}

	/**
	 * @return random value, including from, excluding till
	 */
	public static float random(float from, float till) {
		// Scales nextFloat in [0,1) onto the span, so random(2f, 4f) yields values in [2, 4).
		return from != till ? (from + random.nextFloat() * (till - from)) : from;
	}

	/**
	 * Demonstration of the selection helpers; the assert lines only run when the JVM enables
	 * assertions.
	 */
	public static void main(String[] args) {

		ArrayList<String[]> objects = new ArrayList<String[]>();

		objects.add(new String[] { "1", "2", "3", "4" });
		objects.add(new String[] { "A", "B", "C" });

		ArrayList<String[]> byOneSelection = getByOneSelection(String.class, objects);

		for (String[] s : byOneSelection) {
			System.out.println("getByOneSelection " + Arrays.toString(s));
		}

		assert !ArrayUtils.isElementsUnique(new int[] { 0, 0 });
		assert !ArrayUtils.isElementsUnique(new int[] { 0, 1, 1 });
		assert ArrayUtils.isElementsUnique(new int[] { 0, 1 });
		assert ArrayUtils.isElementsUnique(new int[] { 0, 1, 2 });

		// Counts a single digit through 0..4, printing five lines before incrementIndex wraps it
		// and returns false.
		int[] index = new int[] { 0 };
		do {
			System.out.println("CalcUtils.main() " + Arrays.toString(index));
		} while (incrementIndex(index, 0, 5));

		Class c = String.class;
		@SuppressWarnings("unchecked")
		final String[] arr = { "AA", "BB", "CC", "DD", "EE" };
		List<String> system = ArrayUtils.asList(arr);

		ArrayList<String[]> result4 = getMathUniqueSelection(c, system, 2/* 5 * 4 / 2 */);

		for (String[] s : result4) {
			System.out.println("getMathUniqueSelection " + Arrays.toString(s));
		}

		StringBuildHelper sb = StringBuildHelper.get();
		for (String[] s : result4) {
			sb.append("[");
			sb.append(Arrays.asList(s), ';');
			sb.append("]");
		}
		String data = sb.toString();
		System.out.println("getMathUniqueSelection data " + data);
		assert !(data.contains("[BB;AA;]") && data.contains("[AA;BB;]")) : "elements not unique";

		sb.clear();

		// With repetition and order kept, 5 items taken 2 at a time give 25 arrays, so both AA,BB
		// and BB,AA appear, which the assertion below checks.
		ArrayList<String[]> result3 = getMathSelection(String.class, system, 2/* 5 * 5 */);

		for (String[] s : result3) {
			System.out.println("getMathSelection " + Arrays.toString(s));
		}

		for (String[] s : result3) {
			sb.append("[");
			sb.append(Arrays.asList(s), ';');
			sb.append("]");
		}
		data = sb.toString();
		System.out.println("CalcUtils.main() " + data);
		assert data.contains("[BB;AA;]") && data.contains("[AA;BB;]") : "elements not unique";

		c = String.class;
		final String[] arr2 = { "AA", "BB", "CC", "DD" };
		system = ArrayUtils.asList(arr2);

		ArrayList<String[]> result = getBruteForceUniqueSet(c, system);

		for (String[] s : result) {
			System.out.println("getBruteForceSet " + Arrays.toString(s));
		}

		assert ArrayUtils.isElementsUnique(result4);
	}

	public static <T> ArrayList<T[]> getMathSelection(Class<T> clazz, List<T> objects, int setCount) {
		// Produces every ordered tuple of length setCount with repetition, systemSize to the power
		// setCount arrays; setCount must be at least 1 and objects non-empty, since index[0] and
		// objects.get(0) are read first.
		ArrayList<T[]> result = new ArrayList<T[]>();
		int systemSize = objects.size();
		int[] index = new int[setCount];
		do {
			T[] obj = ArrayUtils.newEmptyArray(clazz, setCount);
			for (int i = 0; i < setCount; i++) {
				obj[i] = objects.get(index[i]);
			}
			result.add(obj);
		} while (incrementIndex(index, 0, systemSize));
		return result;
	}

	/**
	 * A set is built by using one item of every array at a time.
	 */
	public static <T> ArrayList<T[]> getByOneSelection(Class<T> clazz, List<T[]> objects) {
		// Cartesian product: position k takes each element of the k-th array, with the first array
		// varying fastest; for {1,2,3,4} and {A,B,C} the output is [1,A],[2,A],[3,A],[4,A],[1,B]
		// and so on, 12 arrays. Every array must be non-empty because index 0 of each is read
		// before any increment.
		int setCount = objects.size();
		int[] index = new int[setCount];
		// Per-position radix for the mixed-base incrementIndex overload, so each digit wraps at
		// the length of its own array.
		int systemSize[] = new int[setCount];
		ArrayList<T[]> result = new ArrayList<T[]>();
		int i = 0;
		for (T[] t : objects) {
			systemSize[i++] = t.length;
		}
		T[] objNew;
		do {
			objNew = ArrayUtils.newEmptyArray(clazz, setCount);
			for (int k = 0; k < setCount; k++) {
				objNew[k] = objects.get(k)[index[k]];
			}
			result.add(objNew);
		} while (incrementIndex(index, 0, systemSize));
		return result;
	}

	/**
	 * {@link #getByOneSelection(Class, List)}
	 */
	public static <T> ArrayList<T[]> getByOneSelection(Class<T> clazz, T[]... objects) {
		// Same mixed-radix product as the List overload, reading the arrays straight from the
		// varargs.
		int setCount = objects.length;
		int[] index = new int[setCount];
		int systemSize[] = new int[setCount];
		ArrayList<T[]> result = new ArrayList<T[]>();
		int i = 0;
		for (T[] t : objects) {
			systemSize[i++] = t.length;
		}
		T[] objNew;
		do {
			objNew = ArrayUtils.newEmptyArray(clazz, setCount);
			for (int k = 0; k < setCount; k++) {
				objNew[k] = objects[k][index[k]];
			}
			result.add(objNew);
		} while (incrementIndex(index, 0, systemSize));
		return result;
	}

	/**
	 * "Math sets" don't take in consideration the order of elements! same
	 * elements but different order make them not unique. That's why we will
	 * first filter by bubbling items in index, and then print items accordingly
	 */
	public static <T> ArrayList<T[]> getMathUniqueSelection(Class<T> clazz, List<T> objects, int setCount) {
		// Unordered selection without repetition: only index tuples with distinct entries are
		// kept, so 5 items taken 2 at a time pass 20 tuples before keepUnique.
		ArrayList<T[]> result = new ArrayList<T[]>();
		int systemSize = objects.size();
		T[] obj;
		int[] index = new int[setCount];
		// Scratch buffer reused on each pass; sorting the live index would change the odometer
		// state and skip or repeat tuples.
		int[] indexCopy = new int[setCount];
		do {
			if (ArrayUtils.isElementsUnique(index)) {

				/* pre-sort and generate */
				ArrayUtils.copy(index, indexCopy);
				// Tuples {1,0} and {0,1} both become {0,1} after sorting, so they yield equal
				// arrays and keepUnique leaves one.
				ArrayUtils.bubbleSort(indexCopy);

				obj = ArrayUtils.newEmptyArray(clazz, setCount);
				for (int i = 0; i < setCount; i++) {
					obj[i] = objects.get(indexCopy[i]);
				}

				result.add(obj);

			}

		} while (incrementIndex(index, 0, systemSize));

		keepUnique(result);

		return result;
	}

	/**
	 * Look at all possible permutations/arrays that can be generated from
	 * objects list
	 */
	public static <T> ArrayList<T[]> getBruteForceSet(Class<T> clazz, List<T> objects) {
		// Collects every tuple with repetition for each length from systemSize down to 1; with 4
		// objects that is 256 + 64 + 16 + 4 = 340 arrays, so the size grows very fast.
		ArrayList<T[]> result = new ArrayList<T[]>();
		T[] obj;
		int systemSize = objects.size();
		for (int setCount = systemSize; setCount > 0; setCount--) {
			int[] index = new int[setCount];
			do {
				obj = ArrayUtils.newEmptyArray(clazz, setCount);
				for (int i = 0; i < setCount; i++) {
					obj[i] = objects.get(index[i]);
				}
				result.add(obj);
			} while (incrementIndex(index, 0, systemSize));
		}
		return result; /* this result set will have repetitive items */
	}

	/**
	 * Combines the distinct-index filter and sorting of getMathUniqueSelection over every length
	 * from systemSize down to 1; for the four strings in main that leaves 15 arrays, one per
	 * non-empty subset.
	 */
	public static <T> ArrayList<T[]> getBruteForceUniqueSet(Class<T> clazz, List<T> objects) {
		ArrayList<T[]> result = new ArrayList<T[]>();
		T[] obj;
		int systemSize = objects.size();
		for (int setCount = systemSize; setCount > 0; setCount--) {

			int[] index = new int[setCount];
			int[] indexCopy = new int[setCount];
			do {
				if (ArrayUtils.isElementsUnique(index)) {

					/* pre-sort and generate */
					ArrayUtils.copy(index, indexCopy);
					ArrayUtils.bubbleSort(indexCopy);
					// Reference check only, confirming the sorted buffer is a separate array from
					// the odometer.
					assert index != indexCopy;

					obj = ArrayUtils.newEmptyArray(clazz, setCount);
					for (int i = 0; i < setCount; i++) {
						obj[i] = objects.get(indexCopy[i]);
					}
					result.add(obj);
				}

			} while (incrementIndex(index, 0, systemSize));
		}
		keepUnique(result);
		return result;
	}

	/**
	 * Applies the equality-only comparator so arrays with the same elements in the same order
	 * count as duplicates.
	 */
	private static <T> void keepUnique(ArrayList<T[]> result) {
		ArrayUtils.keepUnique(result, uniqueArrayComparator);
	}

	/**
	 * Advances index like an odometer whose least significant digit is index[0], each digit
	 * ranging 0..systemSize-1; with systemSize 3, {2,0} becomes {0,1}. Returns false once every
	 * digit has wrapped, leaving the array all zeros, which ends the callers' do-while loops after
	 * the last tuple.
	 */
	private static boolean incrementIndex(int[] index, int pos, int systemSize) {

		@SuppressWarnings("unused")
		boolean incremented = false;
		while (true) {

			index[pos]++;
			if (index[pos] < systemSize) {
				incremented = true;
				break;
			}

			/* else move to next */
			for (int i = 0; i <= pos; i++) {
				// Zeroes the overflowed digit and all lower ones before carrying into the next
				// position.
				index[i] = 0;
			}

			// A carry out of the highest digit means the full range was visited.
			if (pos + 1 < index.length) { /* the last one cannot have +1 */
				pos++;
				continue;
			}

			/* we're at the last index already, all combinations are done */
			return false;
		}

		return true;
	}

	/**
	 * Mixed-radix form of the odometer: digit pos wraps at systemSize[pos] instead of one shared
	 * limit, otherwise carrying and termination work the same way.
	 */
	private static boolean incrementIndex(int[] index, int pos, int[] systemSize) {

		while (true) {
			index[pos]++;
			if (index[pos] < systemSize[pos]) {

				return true;
			}

			/* else move to next */
			for (int i = 0; i <= pos; i++) {
				index[i] = 0;
			}

			if (pos + 1 < index.length) {
				pos++;
			} else
				break;
		}

		return false;
	}

	/**
	 * @param gap
	 *            positive difference
	 */
	public static boolean compareFloats(float one, float two, float gap) {
		// Strict comparison, so a difference exactly equal to gap reports false.
		return Math.abs(one - two) < gap;
	}

	/**
	 * @param id
	 *            flag index, 8 flags are stored in every byte
	 */
	public static boolean isFlagSet(byte[] data, int id) {
		boolean result = false;

		// Eight flags per byte: id 10 reads byte 1, bit 2; an index that ArrayUtils.isValidIndex
		// rejects reads as an unset flag.
		int pos = (id / 8);
		if (ArrayUtils.isValidIndex(data, pos)) {
			int bytePos = id % 8; /* byte position 0 to 7 only */
			if ((data[pos] & (1 << bytePos)) != 0) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * @param id
	 *            must range from 0 to 63 and stored in 64-bits of a long type
	 */
	public static long setFlag(long data, int id) {
		// Java masks a long shift count to its low six bits, which is why id has to stay within
		// 0..63.
		return (1L << id) | data;
	}

	/**
	 * Tests every bit of every byte, so the result is the total number of set bits; null counts as
	 * zero.
	 */
	public static int getFlagsCount(byte[] data) {
		if (data == null)
			return 0;

		int count = 0;
		int size = data.length * 8;
		for (int i = 0; i < size; i++) {
			if (isFlagSet(data, i))
				count++;
		}
		return count;
	}

	/**
	 * add mutable byte. a value that is like booleans, contains 8 flags
	 * 
	 * @param data
	 *            acquired array, or a fresh one
	 * @param id
	 *            flag index, the array grows if needed
	 */
	public static byte[] setFlag(byte[] data, int id) {
		return setFlag(data, id, true);
	}

	/**
	 * The array may be replaced, so callers must keep the returned reference; setting id 10 on a
	 * one-byte array returns a new two-byte array holding the old byte.
	 */
	public static byte[] setFlag(byte[] data, int id, boolean set) {

		/* can handle 8 flags per byte, thus 8 ids */
		int pos = (id / 8);
		int bytePos = id % 8; /* byte position 0 to 7 only */
		// Growth happens for clearing as well as setting, so clearing a high id still lengthens
		// the array.
		if (!ArrayUtils.isValidIndex(data, pos)) {
			/* if not available, get a new array (of bigger size) */
			data = ArrayUtils.copy(data, new byte[pos + 1]);
		}

		if (set) {
			/* set bit to 1 */
			data[pos] |= 1 << bytePos;
		} else {
			/* set bit to 0 */
			data[pos] &= ~(1 << bytePos);
		}
		return data;
	}

	/**
	 * Same shift masking as setFlag(long, int): only the low six bits of id count.
	 */
	public static boolean isFlagSet(long data, int id) {
		return (((1L << id) & data) != 0);
	}

	/**
	 * @param enumClass
	 *            should be not null
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Enum<T>> T[] asEnumsFromFlags(Class<T> enumClass, byte[] data) {
		// The result length equals the number of set bits, so every set bit must match an ordinal
		// of enumClass; otherwise trailing slots stay null, which the assertion reports.
		T[] newInstance = (T[]) Array.newInstance(enumClass, getFlagsCount(data));

		int pointer = 0;
		// Walks constants in ordinal order, so output order follows declaration order, not the
		// order flags were set.
		for (T t : enumClass.getEnumConstants()) {
			if (CalcUtils.isFlagSet(data, t.ordinal())) {
				newInstance[pointer++] = t;
			}
		}

		assert ArrayUtils.indexOfInstance(newInstance, null) < 0 : "asEnumsFromFlags: Null reference found";

		return newInstance;
	}

	/**
	 * Ordinals become bit positions; an empty or null argument yields ArrayUtils.EMPTY_BYTE_ARRAY
	 * instead of a new array.
	 */
	public static <T extends Enum<T>> byte[] asFlagArray(T... flags) {
		byte[] data;

		if (flags == null || flags.length == 0)
			return ArrayUtils.EMPTY_BYTE_ARRAY;

		data = new byte[1];
		for (T t : flags) {
			data = setFlag(data, t.ordinal());
		}

		// The round trip matches only when flags are given in ordinal order without duplicates, so
		// with assertions on other inputs fail here.
		assert Arrays.equals(asEnumsFromFlags(flags[0].getDeclaringClass(), data), flags) : "asFlagArray asserted "
				+ Arrays.toString(flags) + "\n"
				+ Arrays.toString(asEnumsFromFlags(flags[0].getDeclaringClass(), data));

		return data;
	}

	public static boolean isInRange(float value, float min, float max) {
		// Bounds are inclusive on both ends; the float overload asserts min strictly below max,
		// the int and long ones allow equality.
		assert min < max;

		return value >= min && value <= max;
	}

	public static boolean isInRange(int value, int min, int max) {
		assert min <= max;

		return value >= min && value <= max;
	}

	public static boolean isInRange(long value, long min, long max) {
		assert min <= max : "min " + min + " max " + max;

		return value >= min && value <= max;
	}

	public static Random random() {
		return random;
	}

	public static int cyclicNext(int value, int min, int max) {
		// Wraps within min..max inclusive: cyclicNext(5, 0, 5) returns 0 and cyclicPrev(0, 0, 5)
		// returns 5.
		return value < max ? value + 1 : min;
	}

	public static int cyclicPrev(int value, int min, int max) {
		return value > min ? value - 1 : max;
	}

	public static int cyclic(boolean isNext, int value, int max) {
		return isNext ? cyclicNext(value, max) : cyclicPrev(value, max);
	}

	/**
	 * Counts decimal digits by repeated division: 1234 gives 4, 0 gives 1, and any negative value
	 * gives 1 since the loop never runs.
	 */
	public static int getIntLevel(int value) {
		int level = 1;
		while ((value >= 10)) {
			level++;
			value /= 10;
		}
		return level;
	}

	public static float getDistance(float x, float y, float x2, float y2) {
		return (float) Math.sqrt(getDistanceCoef(x, y, x2, y2));
	}

	/**
	 * used if no need to know distance itself
	 * 
	 * @return non-square-rooted value of distance
	 */
	public static float getDistanceCoef(float x, float y, float x2, float y2) {
		// Squared distance, enough for comparing distances without the square root.
		float dx = (x - x2);
		float dy = (y - y2);
		return dx * dx + dy * dy;
	}

	public static int cyclic(int offset, int value, int max) {
		// Wraps into 0..max for any offset sign; value 1, offset -3, max 4 gives -2 % 5 = -2, then
		// -2 + 5 = 3.
		int i = (value + offset) % (max + 1);
		return i < 0 ? i + max + 1 : i;
	}

	public static int cyclicNext(int value, int max) {
		return cyclicNext(value, 0, max);
	}

	public static int cyclicPrev(int value, int max) {
		return cyclicPrev(value, 0, max);
	}

	/* steps value towards end, never past it */
	public static int tillEnd(int value, int end) {
		// Steps by one toward end and then stays there; tillStart mirrors it downward toward
		// start.
		return value < end ? value + 1 : end;
	}

	public static int tillStart(int value, int start) {
		return value > start ? value - 1 : start;
	}

	public static float max(float... a) {
		// An empty argument list returns 0.
		float max = a.length > 0 ? a[0] : 0;
		for (float f : a) {
			if (max < f)
				max = f;
		}

		return max;
	}

	public static float min(float... a) {
		// Starts from Integer.MAX_VALUE, which is what an empty argument list returns.
		float min = Integer.MAX_VALUE;
		for (float f : a) {
			if (min > f)
				min = f;
		}

		return min;
	}

	public static int max(int... a) {
		int max = a.length > 0 ? a[0] : 0;
		for (int f : a) {
			if (max < f)
				max = f;
		}

		return max;
	}

	public static int min(int... a) {
		int min = Integer.MAX_VALUE;
		for (int f : a) {
			if (min > f)
				min = f;
		}

		return min;
	}

	public static float max(float a, float b, float c) {
		return (a > b ? a : b) > c ? (a > b ? a : b) : c;
	}

	public static int min(int a, int b) {
		return a > b ? b : a;
	}

	public static int max(int a, int b) {
		return a < b ? b : a;
	}

	public static float min(float a, float b) {
		return a <= b ? a : b;
	}

	public static float max(float a, float b) {
		return a >= b ? a : b;
	}

	public static int max(int a, int b, int c) {
		return (a > b ? a : b) > c ? (a > b ? a : b) : c;
	}

	public static int min(int i, int j, int k) {

		return (i < j ? i : j) < k ? (i < j ? i : j) : k;
	}

	/**
	 * compares currentValue to toValue and returns new value that is closer to
	 * toValue
	 */
	public static int intentValue(int currentValue, int toValue, int step) {
		// Moves by step toward the target without passing it: from 3 to 10 with step 4 gives 7,
		// then 10 instead of 11.
		if (currentValue == toValue)
			return toValue;
		if (currentValue < toValue) {
			int i = currentValue + step;
			return i > toValue ? toValue : i;
		} else {
			int i = currentValue - step;
			return i < toValue ? toValue : i;
		}
	}

	public static float intentValue(float currentValue, float toValue, float step) {
		if (currentValue == toValue)
			return toValue;
		if (currentValue < toValue) {
			float i = currentValue + step;
			return i > toValue ? toValue : i;
		} else {
			float i = currentValue - step;
			return i < toValue ? toValue : i;
		}
	}

	public static float remap(float x, float min, float max, float remapMin, float remapMax) {
		// Linear map with no clamping; a value outside min..max maps outside the new range, and
		// min equal to max divides by zero.
		return (remapMax - remapMin) * (x - min) / (max - min) + remapMin;
	}

	/**
	 * 
	 * @param x
	 *            value to transform
	 * @param min
	 *            min border allowed for x to be in
	 * @param max
	 *            max border allowed for x to be in
	 * @param remapMin
	 *            the value that x will be remapped to if x == min
	 * @param remapMax
	 *            the value that x will be remapped to if x == max
	 */
	public static int remap(int x, int min, int max, int remapMin, int remapMax) {

		// Multiplying before the integer division keeps precision: x 5 in 0..10 onto 0..100 gives
		// 500 / 10 = 50. Only the upper end is capped, so values below min still map below
		// remapMin.
		int i = (remapMax - remapMin) * (x - min) / (max - min) + remapMin;
		return i <= remapMax ? i : remapMax;
	}

	public static float reverseRemap(float x, float remapMin, float remapMax, float min, float max) {
		// Same arithmetic as the float remap; only the parameter order differs, with the target
		// range given before the source range.
		return (remapMax - remapMin) * (x - min) / (max - min) + remapMin;
	}

	/**
	 * maps x from the range min .. max to the range remapMin .. remapMax, the
	 * result is capped at remapMax
	 */
	public static int reverseRemap(int x, int remapMin, int remapMax, int min, int max) {

		int i = (remapMax - remapMin) * (x - min) / (max - min) + remapMin;
		return i <= remapMax ? i : remapMax;
	}

	/**
	 * limit x to be between min and max borders
	 */
	public static int limit(int x, int min, int max) {
		// Clamps x into min..max; the default-value overloads instead replace any out-of-range x.
		return x < min ? min : x > max ? max : x;
	}

	/**
	 * @param min
	 *            inclusive
	 * @param max
	 *            inclusive
	 * @param defaultValue
	 *            you get default if out of bounds
	 */
	public static int limit(int x, int min, int max, int defaultValue) {
		return x < min || x > max ? defaultValue : x;
	}

	public static float limit(float x, float min, float max) {
		return x < min ? min : x > max ? max : x;
	}

	/**
	 * {@link #limit(int, int, int)}
	 */
	public static long limit(long x, long min, long max) {
		return x < min ? min : x > max ? max : x;
	}

	/**
	 * {@link #limit(int, int, int)}
	 */
	public static double limit(double x, double min, double max) {
		return x < min ? min : x > max ? max : x;
	}

	/**
	 * @param min
	 *            inclusive
	 * @param max
	 *            inclusive
	 * @param defaultValue
	 *            returned when out of bounds
	 */
	public static float limit(float x, float min, float max, float defaultValue) {
		return x < min || x > max ? defaultValue : x;
	}

	public static boolean isPointInsideRect(float pointX, float pointY, float rectX, float rectY, float rectWidth,
			float rectHeight) {
		// Edges are inclusive and rectX, rectY is the corner with the smallest coordinates.
		return pointX >= rectX && pointX <= rectX + rectWidth && pointY >= rectY && pointY <= rectY + rectHeight;
	}

	public static boolean isPointInsideEllipse(float pointX, float pointY, float ellipseX, float ellipseY,
			float ellipseWidth, float ellipseHeight) {
		// Here ellipseX, ellipseY is the centre; the bounding-box test is a cheap early rejection
		// before the quadratic check.
		if (!isPointInsideRect(pointX, pointY, ellipseX - ellipseWidth / 2, ellipseY - ellipseHeight / 2, ellipseWidth,
				ellipseHeight))
			return false;

		/* translate to origin */
		pointX -= ellipseX;
		pointY -= ellipseY;

		/* the same as x^2/a^2 + y^2/b^2 if this less than 1 then it's in bounds */
		float a = ellipseWidth / 2, b = ellipseHeight / 2;
		// Strictly less than 1, so points exactly on the outline count as outside.
		return (pointX * pointX) / (a * a) + (pointY * pointY) / (b * b) < 1;
	}

	public static boolean isPointInsideCircle(float pointX, float pointY, float circleX, float circleY, float radius) {
		// Bounding square first, then a strict distance test, so points on the circle itself are
		// outside.
		if (!isPointInsideRect(pointX, pointY, circleX - radius, circleY - radius, radius * 2, radius * 2))
			return false;
		/* if the distance between points is less than radius, then the point is inside circle */
		return (float) Math.sqrt((pointX - circleX) * (pointX - circleX) + (pointY - circleY) * (pointY - circleY)) < radius;
	}

	public static int nextPowerOfTwo(int value) {
		// Zero is special-cased because decrementing it would give -1, whose filled bits wrap the
		// result to 0.
		if (value == 0) {
			return 1;
		}
		// Decrement, smear the highest set bit into every lower bit, then add one: 5 becomes 4,
		// then 7, then 8; an exact power such as 8 stays 8.
		value--;
		value |= value >> 1;
		value |= value >> 2;
		value |= value >> 4;
		value |= value >> 8;
		value |= value >> 16;
		return ++value;
	}

	public static float median(float a, float b) {
		// Midpoint of a and b, written as an offset from a.
		return a + (b - a) / 2;
	}

	public static float sum(float... items) {
		float sum = 0;
		for (float f : items) {
			sum += f;
		}
		return sum;
	}

	public static int sum(int... items) {
		int sum = 0;
		for (int f : items) {
			sum += f;
		}
		return sum;
	}

	/**
	 * Accumulates in an int, so byte and short totals are not truncated to the element type.
	 */
	public static int sum(byte... items) {
		int sum = 0;
		for (byte f : items) {
			sum += f;
		}
		return sum;
	}

	public static int sum(short... items) {
		int sum = 0;
		for (short f : items) {
			sum += f;
		}
		return sum;
	}

	/**
	 * An empty values list returns Integer.MAX_VALUE.
	 */
	public static int getMinAbs(int value, int... values) {
		int abs = Integer.MAX_VALUE;
		for (int t : values) {
			abs = Math.min(abs, Math.abs(value - t));
		}
		return abs;
	}

	/**
	 * @return id
	 */
	public static int getClosestId(int value, int... values) {
		// On ties the last matching index wins because id is overwritten: 7 against {1, 5, 9} has
		// distance 2 to both 5 and 9 and returns 2. An empty list returns 0.
		int abs = getMinAbs(value, values);
		int i = 0, id = 0;
		int t;
		for (int length = values.length; i < length; i++) {
			t = values[i];
			if (abs == Math.abs(value - t))
				id = i;
		}
		return id;
	}

	/**
	 * @return id
	 */
	public static int getClosestId(float value, float... values) {
		float abs = getMinAbs(value, values);
		int i = 0, id = 0;
		float t;
		for (int length = values.length; i < length; i++) {
			t = values[i];
			if (abs == Math.abs(value - t))
				id = i;
		}
		return id;
	}

	public static float getMinAbs(float value, float... values) {
		float abs = Integer.MAX_VALUE;
		for (float t : values) {
			abs = Math.min(abs, Math.abs(value - t));
		}
		return abs;
	}

	public static <T extends Enum<T>> T prev(T m) {
		return prev(m, m);
	}

	/**
	 * @param ret
	 *            default return
	 * @return ret if the value appeared to be first, else returns previous
	 *         enumerated value
	 */
	public static <T extends Enum<T>> T prev(T m, T ret) {
		// The first constant has no predecessor, so ret is returned unchanged; the one-argument
		// form passes m itself.
		int id = m.ordinal();
		if (id != 0) {
			T[] values = m.getDeclaringClass().getEnumConstants();
			ret = values[id - 1];
		}
		return ret;
	}

	public static <T extends Enum<T>> T next(T m) {
		return next(m, m);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Enum<T>> T next(T m, T ret) {
		// Past the last constant ret is returned, so next(m) leaves the last constant unchanged.
		T[] values = m.getDeclaringClass().getEnumConstants();
		int id = m.ordinal();
		return id < values.length - 1 ? values[id + 1] : ret;
	}

	public static <T extends Enum<T>> boolean isLast(T m) {
		T[] values = m.getDeclaringClass().getEnumConstants();

		return values.length - 1 == m.ordinal();
	}

	public static <T extends Enum<T>> boolean isFirst(T m) {
		return m.ordinal() == 0;
	}

	public static byte randomByte() {
		// random excludes its upper bound, so results span -128 through 126.
		return (byte) random(Byte.MIN_VALUE, Byte.MAX_VALUE);
	}

	/**
	 * see classic ternary operator
	 * 
	 * @param one
	 *            if f <= random
	 * @param two
	 *            else
	 */
	public static <T> T randomVale(float f, T one, T two) {
		// one is chosen when nextFloat is at least f, so f 0.25 picks one about three times in
		// four.
		return f <= random.nextFloat() ? one : two;
	}

	/**
	 * @param roundTo
	 *            number to round value to
	 */
	public static int roundTo(int value, int roundTo) {
		// Positive values round up to the next multiple: 13 with 5 gives 2 + 1 = 3, times 5 is 15.
		// A negative value rounds toward zero, -13 gives -10, and roundTo 0 throws
		// ArithmeticException.
		return (value / roundTo + (value % roundTo > 0 ? 1 : 0)) * roundTo;
	}

	public static <T> T getNotNull(T obj, T ifNull) {
		return obj != null ? obj : ifNull;
	}

	public static <T> T getNotNull(boolean isObj1, T obj1, T obj2, T ifNull) {
		T obj = isObj1 ? obj1 : obj2;
		return obj != null ? obj : ifNull;
	}

	public static int compareTo(String a, String b) {
		return StringHelper.compare(a, b);
	}

	public static int compareTo(CharSequence s1, CharSequence s2) {
		// Compares char codes position by position; if one sequence is a prefix of the other, the
		// shorter sorts first by length difference.
		int len1 = s1.length();
		int len2 = s2.length();
		int lim = Math.min(len1, len2);

		int k = 0;
		while (k < lim) {
			char c1 = s1.charAt(k);
			char c2 = s2.charAt(k);
			if (c1 != c2) {
				return c1 - c2;
			}
			k++;
		}
		return len1 - len2;
	}

	public static int compareTo(Boolean a, Boolean b) {
		// false sorts before true; null Boolean arguments throw NullPointerException on unboxing.
		return b.booleanValue() == a.booleanValue() ? 0 : a ? +1 : -1;
	}

	public static int compareTo(boolean a, boolean b) {
		return b == a ? 0 : a ? +1 : -1;
	}

	public static int compareTo(boolean a, Boolean b) {
		return b == a ? 0 : a ? +1 : -1;
	}

	public static int compareTo(Boolean a, boolean b) {
		return b == a ? 0 : a ? +1 : -1;
	}

	public static int compareTo(int thisVal, int anotherVal) {
		if (thisVal < anotherVal) {
			return -1;
		} else if (thisVal == anotherVal) {
			return 0;
		} else {
			return 1;
		}
	}

	public static int compareTo(float thisVal, float anotherVal) {
		return thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1);
	}

	public static int compareTo(long thisVal, long anotherVal) {
		return thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1);
	}

	/**
	 * Orders files from oldest to newest by lastModified; null files use -1 and so sort before
	 * every existing file.
	 */
	public static Comparator<File> fileByDateComparator = new Comparator<File>() {
		@Override
		public final int compare(File o1, File o2) {
			final long date1 = o1 == null ? -1 : o1.lastModified();
			final long date2 = o2 == null ? -1 : o2.lastModified();

			return date1 == date2 ? 0 : date1 > date2 ? 1 : -1;
		}
	};

}
