/*
 * Gathers static helpers used across the program: throwing and wrapping exceptions, null defaults
 * (nvl), conversions between arrays, lists and maps, searches, random picks, enum stepping, hash
 * combining, and factories for libGDX Arrays, holders, registries, trees and schedulers. Most
 * methods work only on their arguments and are independent, though several delegate to one
 * another: the validate overloads feed throwRuntime, count and contains build on indexOf, and the
 * enum randomValue overloads reuse the array ones. Shared mutable state is limited to a few static
 * fields: the Random returned by random(), the public mockExecutor and classLoader fields, and the
 * assertMode flag. setUncaughtExceptionCallable changes the JVM-wide default uncaught-exception
 * handler and chains to the handler that was installed before it.
 */
package lorvario.util.lang;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import lorvario.util.concurrent.PrefixedThreadFactory;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.tree.Tree;
import lorvario.util.lang.tree.impl.TreeImpl;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;

public class LangHelper {

    /**
     * Rethrows e so that code inside a catch block need not declare checked exceptions. A
     * RuntimeException passes through unchanged; anything else, Errors and checked exceptions
     * included, becomes the cause of a new RuntimeException. It never returns normally, but
     * because it is declared void, callers may still need a return statement after it.
     */
    public static void handleRuntime(Throwable e) {
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new RuntimeException(e);
    }

    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    /**
     * template is a String.format pattern. A malformed pattern or an argument mismatch throws an
     * IllegalFormatException from the format call instead of the intended RuntimeException.
     */
    public static void throwRuntime(String template, Object... args) {
        String message = String.format(template, args);
        throw new RuntimeException(message);
    }

    /**
     * Throws RuntimeException
     * 
     * @param cause -
     *            cause exception
     * @param message -
     *            explanation string
     */
    public static void throwRuntime(String message, Throwable cause) {
        // message is used verbatim, so percent signs in it are not treated as format specifiers,
        // and cause stays chained for its stack trace.
        throw new RuntimeException(message, cause);
    }

    /**
     * Throws RuntimeException
     * 
     * @param cause -
     *            cause exception
     * @param template -
     *            explanation string format
     */
    public static void throwRuntime(Throwable cause, String template, Object... args) {
        // The cause comes first so that the varargs template can follow it. The thrown exception
        // carries both the formatted message and the cause.
        String message = String.format(template, args);
        throw new RuntimeException(message, cause);
    }

    public static void throwNotImplemented() {
        throwRuntime("Not implemented");
    }

    /**
     * Builds a HashMap keyed by the result of a public no-argument method named getterName1,
     * looked up reflectively on each item. Items that yield equal keys collapse to the last one in
     * list order, and a null list gives an empty map.
     */
    public static Map<?, ?> toMap(List<?> list, String getterName1) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        if (list != null) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    // The method is looked up again for each item, so a list that mixes classes
                    // works as long as every class has the getter. A missing method or a null item
                    // aborts the whole conversion through handleRuntime.
                    Method getMethod = item.getClass().getMethod(getterName1, (Class<?>[]) null);
                    Object key = getMethod.invoke(item, (Object[]) null);
                    map.put(key, item);
                }
            } catch (Exception e) {
                handleRuntime(e);
            }
        }
        return map;
    }

    /**
     * Each element is preceded by divider and its zero-based index, so the output starts with the
     * divider. For example, ["a","b"] with "\n" gives "\n0. a\n1. b", and an empty iterable gives
     * "".
     */
    public static String toString(Iterable<?> iterable, String divider) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        Iterator<?> iterator = iterable.iterator();
        while (iterator != null && iterator.hasNext()) {
            builder.append(divider);
            builder.append(index + ". ");
            builder.append(iterator.next());
            index++;
        }
        return builder.toString();
    }

    /**
     * Uses the same layout as the Iterable variant, except that a null array renders as the text
     * "null" instead of throwing.
     */
    public static String toString(Object[] varargs, String divider) {
        if (varargs != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < varargs.length; i++) {
                builder.append(divider);
                builder.append(i + ". ");
                builder.append(varargs[i]);
            }
            return builder.toString();
        }

        return "null";
    }

    /**
     * Stops at the first true value; called with no arguments it returns false.
     */
    public static boolean isAnyTrue(boolean... a) {
        for (boolean b : a) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the array reflectively, so the result's runtime component type is componentClass
     * rather than Object. Array.set rejects an element that is not an instance of that class with
     * IllegalArgumentException, and a null list yields null.
     */
    public static <T> T[] toArray(List<?> list, Class<T> componentClass) {
        Object array = null;
        if (list != null) {
            array = java.lang.reflect.Array.newInstance(componentClass, list.size());
            for (int i = 0; i < list.size(); i++) {
                java.lang.reflect.Array.set(array, i, list.get(i));
            }
        }
        return cast(array);
    }

    /**
     * The generic bound ties items to componentClass at compile time, so plain array stores
     * replace the reflective Array.set calls of the other overload. A null list returns null.
     */
    public static <T> T[] toArray(Class<T> componentClass, List<T> items) {
        if (items == null) {
            return null;
        }
        int size = items.size();
        @SuppressWarnings("unchecked")
        T[] array = (T[]) java.lang.reflect.Array.newInstance(componentClass, size);
        for (int i = 0; i < size; i++) {
            array[i] = items.get(i);
        }
        return array;
    }

    /**
     * Returns Object so that componentClass may be primitive. With int.class and Integer elements
     * the result is an int[], because Array.set unwraps boxed values. A null source returns null.
     */
    public static Object toArray(Object src[], Class<?> componentClass) {
        Object array = null;
        if (src != null) {
            array = java.lang.reflect.Array.newInstance(componentClass, src.length);
            for (int i = 0; i < src.length; i++) {
                java.lang.reflect.Array.set(array, i, src[i]);
            }
        }
        return array;
    }

    /**
     * Scans from the end, so when the item occurs more than once, the last matching index is
     * returned. identity chooses == over equals, and a null item is never found, even in an array
     * that holds nulls.
     */
    public static <T> int indexOf(T[] array, T item, boolean identity) {
        if (item == null || array == null) {
            return -1;
        }
        for (int i = array.length - 1; i >= 0; i--) {
            if (identity ? item == array[i] : item.equals(array[i]))
                return i;
        }
        return -1;
    }

    /**
     * Uses the same matching rules as indexOf, so a null item always counts as zero occurrences.
     */
    public static <T> int count(T[] array, T item, boolean identity) {
        if (item == null || array == null) {
            return 0;
        }

        int count = 0;
        for (int i = array.length - 1; i >= 0; i--) {
            if (identity ? item == array[i] : item.equals(array[i]))
                count++;
        }
        return count;
    }

    public static <T> int indexOf(T[] array, T item) {
        return indexOf(array, item, false);
    }

    public static <T> int count(T[] array, T item) {
        return count(array, item, false);
    }

    public static <T> boolean contains(T[] array, T item) {
        return indexOf(array, item) != -1;
    }

    /**
     * Returns true when every element of items is found in array by equals. An empty items array
     * gives true, and a null one throws NullPointerException.
     */
    public static <T> boolean containsAll(T[] array, T[] items) {
        for (T t : items) {
            if (contains(array, t) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each argument through convertor, in order, into a new array whose runtime type is
     * resultClass[]. Zero arguments give an empty array.
     */
    public static <R, P> R[] toArray(Class<R> resultClass, Callable.CRP<R, P> convertor, P... args) {
        @SuppressWarnings("unchecked")
        R[] result = (R[]) java.lang.reflect.Array.newInstance(resultClass, args.length);
        for (int i = 0; i < args.length; i++) {
            result[i] = convertor.call(args[i]);
        }
        return result;
    }

    /**
     * Null-safe equality: two nulls, or the same reference, are equal; a single null is unequal to
     * everything else; otherwise a.equals(b) decides.
     */
    public static boolean equals(Object a, Object b) {
        if ((a == null && b == null) || a == b)
            return true;
        if (a == null || b == null)
            return false;

        return a.equals(b);
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(int[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(float[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(short[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * libGDX Array exposes its element count as the public size field rather than a method.
     */
    public static boolean isEmpty(Array<?> a) {
        return a == null || a.size == 0;
    }

    /**
     * Shared no-op task for callers that need a non-null Runnable.
     */
    public final static Runnable VOID_RUN = new Runnable() {
        public void run() {
        }
    };

    /**
     * Natural Integer order; a null first argument throws NullPointerException.
     */
    public final static Comparator<Integer> INTEGER_COMPARATOR = new Comparator<Integer>() {
        public int compare(Integer arg0, Integer arg1) {
            return arg0.compareTo(arg1);
        }
    };

    /**
     * Orders nulls first, then by package name and then by simple name, both compared
     * case-insensitively through StringHelper. Nested classes with the same simple name in one
     * package, such as two different Outer.Inner types, therefore compare as 0.
     */
    public final static Comparator<Class> CLASS_COMPARATOR = new Comparator<Class>() {

        public int compare(Class arg0, Class arg1) {
            if (arg0 == null && arg1 == null) {
                return 0;
            }
            if (arg0 == null && arg1 != null) {
                return -1;
            }
            if (arg0 != null && arg1 == null) {
                return 1;
            }

            int compare = StringHelper.compareIgnoreCase(arg0.getPackage().getName(), arg1.getPackage().getName());
            if (compare != 0) {
                return compare;
            }

            compare = StringHelper.compareIgnoreCase(arg0.getSimpleName(), arg1.getSimpleName());

            return compare;
        }

    };

    /**
     * Orders objects by runtime class through CLASS_COMPARATOR, so null objects sort first and any
     * two instances of the same class compare equal.
     */
    public final static Comparator<Object> OBJECT_TYPE_COMPARATOR = new Comparator<Object>() {

        public int compare(Object arg0, Object arg1) {
            Class class0 = arg0 == null ? null : arg0.getClass();
            Class class1 = arg1 == null ? null : arg1.getClass();
            return CLASS_COMPARATOR.compare(class0, class1);
        }
    };

    /**
     * Follows getCause to the last link of the chain; a throwable without a cause is returned
     * itself, and t must not be null.
     */
    public static Throwable getRootCause(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    public static void throwNotAllowed() {
        throw new RuntimeException("Not allowed");
    }

    public static float nvl(Float value, float def) {
        return value != null ? value.floatValue() : def;
    }

    public static float nvl(Float value) {
        return nvl(value, 0f);
    }

    public static double nvl(Double value, double def) {
        return value != null ? value.doubleValue() : def;
    }

    public static double nvl(Double value) {
        return value != null ? value.doubleValue() : 0;
    }

    public static int nvl(Integer value, int def) {
        return value != null ? value.intValue() : def;
    }

    /**
     * Delegates to the int overload with default 0; the declared return type widens the int result
     * to float.
     */
    public static float nvl(Integer value) {
        return nvl(value, 0);
    }

    public static boolean nvl(Boolean value, boolean def) {
        return value != null ? value.booleanValue() : def;
    }

    /**
     * Returns the first non-null argument in order, or null when every argument is null or the
     * array itself is null. For example, nvl(null, null, "x", "y") gives "x".
     */
    public static <T> T nvl(T ... values) {
        Object value = null;
        int i=0;
        // while has no value && have free values
        while (value == null && values != null && i < values.length) {
            value = values[i];
            i++;
        }

        return (T) value;
    }

    /**
     * The inner call resolves to the two-argument generic nvl, because fixed-arity overloads win
     * over varargs during resolution. value is therefore tried first, then def1, then def2.
     */
    public static <T> T nvl(T value, T def1, T def2) {
        T nvl = LangHelper.<T>nvl(value, def1);
        if (nvl == null) {
            nvl = def2;
        }
        return nvl;
    }

    /**
     * Null-safe instance check: null is never an instance, and o's runtime class must be type or a
     * subtype of it.
     */
    public static boolean instanceOf(Class<?> type, Object o) {
        return o != null && type.isAssignableFrom(o.getClass());
    }

    /**
     * Reads objects as alternating key and value pairs, so toMap("a", 1, "b", 2) gives {a=1, b=2}.
     * The count must be even, because each key reads objects[i + 1]. A repeated key keeps its
     * later value, and since the casts are unchecked, wrong types surface only when entries are
     * read.
     */
    public static <K, V> Map<K, V> toMap(Object... objects) {
        int mapSize = objects.length * 2;
        HashMap<K, V> map = new HashMap<K, V>(mapSize);
        for (int i = 0; i < objects.length; i += 2) {
            map.put((K) objects[i], (V) objects[i + 1]);
        }
        return cast(map);
    }

    /**
     * Copies the arguments into a new ArrayList sized to their count, so the list is independent
     * of the varargs array.
     */
    public static <T> ArrayList<T> toList(T... objects) {
        ArrayList<T> list = new ArrayList<T>(objects.length);
        for (int i = 0; i < objects.length; i++) {
            list.add(objects[i]);
        }
        return list;
    }

    public static <T> ArrayList<T> toList(Iterable<T> iterable) {
        ArrayList<T> list = new ArrayList<T>();
        for (T t : iterable) {
            list.add(t);
        }
        return list;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    /**
     * Both bounds are inclusive: assertBetween(5, 0, 5) passes, while assertBetween(6, 0, 5)
     * throws.
     */
    public static void assertBetween(int n, int from, int to) {
        if (n < from || n > to) {
            throw new IllegalArgumentException("Assertion failed: " + from + " <= " + n + " <= " + to);
        }
    }

    /**
     * Returns the shared immutable empty list for null, so callers can iterate the result without
     * a check but must not add to it.
     */
    public static <T> List<T> nullSafe(List<T> list) {
        return list == null ? Collections.<T> emptyList() : list;
    }

    /**
     * Requires an accessible no-argument constructor; reflection failures surface as
     * RuntimeException through handleRuntime.
     */
    public static <T> T newInstance(Class<T> type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            handleRuntime(e);
            return null;// good compiler reprieve
        }
    }

    /**
     * Orders elements by their position in order, looked up with indexOf on every comparison. With
     * order [B, A], compare(A, B) is 1 - 0 = 1, so B sorts first. Elements missing from order get
     * -1 and sort before all listed ones, and later edits to order change the comparisons.
     */
    public static <T> Comparator<T> listOrderComparator(final List<T> order) {
        return new Comparator<T>() {
            public int compare(T o1, T o2) {
                return order.indexOf(o1) - order.indexOf(o2);
            }
        };
    }

    /**
     * Math.random() lies in [0, 1), so the product truncates to an index from 0 to length - 1. An
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public static <T> T randomValue(T... value) {
        return value[(int) (Math.random() * value.length)];
    }

    /**
     * Makes the same kind of pick with the given Random, so a seeded generator gives reproducible
     * results. An empty array makes nextInt throw IllegalArgumentException.
     */
    public static <T> T randomValue(T[] value, Random rnd_) {
        return value[rnd_.nextInt(value.length)];
    }

    /**
     * Picks uniformly among the enum's constants through the array overload.
     */
    public static <T extends Enum<T>> T randomValue(Class<T> enumClass) {
        T[] enumConstants = enumClass.getEnumConstants();
        return randomValue(enumConstants);
    }

    public static <T extends Enum<T>> T randomValue(Class<T> enumClass, Random rnd_) {
        T[] enumConstants = enumClass.getEnumConstants();
        return randomValue(enumConstants, rnd_);
    }

    /**
     * Primitive-array counterparts of the generic overload, using the same index computation and
     * the same empty-array behaviour.
     */
    public static int randomValue(int[] value) {
        return value[(int) (Math.random() * value.length)];
    }

    public static int randomValue(int[] values, Random rnd_) {
        return values[rnd_.nextInt(values.length)];
    }

    public static short randomValue(short[] a) {
        return a[(int) (Math.random() * a.length)];
    }

    public static float randomValue(float[] a) {
        return a[(int) (Math.random() * a.length)];
    }

    /**
     * Returns null for a null or empty list; otherwise picks a uniform index. When remove is true
     * the element is taken out of source, so repeated calls draw without replacement. A
     * single-element list skips the random draw.
     */
    public static <T> T randomValue(List<T> source, boolean remove) {
        if (source == null) {
            return null;
        }

        T value = null;
        int size = source.size();
        if (size == 0) {
            return null;
        }

        int randomIndex;
        if (size == 1) {
            randomIndex = 0;
        } else {
            randomIndex = (int) (Math.random() * size);
        }

        if (remove) {
            value = source.remove(randomIndex);
        } else {
            value = source.get(randomIndex);
        }
        return value;
    }

    public static <T> T randomValue(List<T> source) {
        return randomValue(source, false);
    }

    /**
     * Checks every entry with the null-safe equals, so a null val matches null values. The result
     * list is created lazily, which means null is returned instead of an empty list when nothing
     * matches.
     */
    public static <K, V> List<K> findKeys(Map<K, V> from, V val) {
        List<K> keys = null;
        for (K key : from.keySet()) {
            V next = from.get(key);
            if (equals(val, next)) {
                if (keys == null) {
                    keys = new LinkedList<K>();
                }
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Appends matches to keysToAddTo and returns it. A new list is created only when keysToAddTo
     * is null and at least one key matches, so a null argument with no matches still returns null.
     */
    public static <K, V> List<K> findKeys(Map<K, V> from, V val, List<K> keysToAddTo) {
        for (K key : from.keySet()) {
            V next = from.get(key);
            if (equals(val, next)) {
                if (keysToAddTo == null) {
                    keysToAddTo = new LinkedList<K>();
                }
                keysToAddTo.add(key);
            }
        }
        return keysToAddTo;
    }

    /**
     * Collects the keys first and removes them afterwards, because removing entries while
     * iterating the key set of a standard map throws ConcurrentModificationException. Every entry
     * whose value equals value is removed.
     */
    public static <K, V> void removeValues(Map<K, V> map, V value) {
        List<K> keys = findKeys(map, value);
        if (keys != null) {
            for (K key : keys) {
                map.remove(key);
            }
        }
    }

    public static <E> E findFirstElement(List<E> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    public static <E> E findLastElement(List<E> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static <E> E findLastElement(Array<E> array) {
        return isEmpty(array) ? null : array.get(array.size - 1);
    }

    public static <E> E findLastElement(E[] array) {
        return isEmpty(array) ? null : array[array.length - 1];
    }

    /**
     * Walks the whole iterable, so the cost is linear in its size. The result is null both for an
     * empty iterable and for one whose last element is null.
     */
    public static <E> E getLastElement(Iterable<E> iterable) {
        E last = null;
        Iterator<E> it = iterable.iterator();
        while (it.hasNext()) {
            last = it.next();
        }
        return last;
    }

    public static <E> E getLastElement(E[] array) {
        return array == null || array.length == 0 ? null : array[array.length - 1];
    }

    /**
     * array must not be null.
     */
    public static <T> int countNulls(T[] array) {
        int count = 0;
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * An interrupt ends the sleep early without raising an exception to the caller.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * |min,max) - diapason
     */
    public static float random(float min, float max) {

        // The swap makes argument order irrelevant: random(5, 2) behaves like random(2, 5) and
        // returns a value in [2, 5). Equal bounds always return min.
        if (max < min) {
            float i = max;
            max = min;
            min = i;
        }
        float diapason = max - min;
        return (float) (min + Math.random() * diapason);

    }

    /**
     * |min,max) - diapason
     */
    public static int randomInt(int min, int max) {

        // With min 2 and max 5, min + r * 3 lies in [2, 5) and the cast truncates it to 2, 3 or 4,
        // so max itself is never returned. Equal bounds return min.
        if (max < min) {
            int i = max;
            max = min;
            min = i;
        }
        int deltaMinMax = max - min;
        return (int) (min + Math.random() * deltaMinMax);
    }

    /**
     * For a positive max this returns a value from 0 to max - 1.
     */
    public static int randomInt(int max) {
        return randomInt(0, max);
    }

    /**
     * 
     * @param chance
     *            - elementu iespēju masīvs; visu iespēju summai jāsakrīt ar 1
     * @return elementa index vai IllegalArgumentException
     */
    public static int getRandom(float[] chance) {
        // Adds up the entries of chance until the running total exceeds a uniform r in [0, 1).
        // With {0.2, 0.5, 0.3} and r = 0.6, the totals are 0.2 and then 0.7, so index 1 is
        // returned. When the entries add up to less than 1, a large r gets past them all and
        // reaches the throw.
        float r = (float) Math.random();
        float leftProbability = 0;
        for (int i = 0, n = chance.length; i < n; i++) {
            leftProbability += chance[i];
            if (r < leftProbability) {
                return i;
            }
        }
        throw new IllegalArgumentException("Sum of probability values seems to be < 1");
    }

    /**
     * items and chance are parallel arrays, so the chosen index must also be valid in items.
     */
    public static <T> T getRandom(T items[], float[] chance) {
        int index = getRandom(chance);
        return items[index];
    }

    /**
     * 
     * @param ring
     *            - loop elements
     * @param seedElement
     *            - reference seedElement in loop
     * @param displace
     *            - >0 ir pa priekšu, <0 padziļinajuma līmenis
     * @param isCyclic
     *            - cikliska sekvence (vai izeja ārpus sekvences)
     * @return elements
     */
    public static <T> T getElement(List<T> ring, T seedElement, int displace, boolean isCyclic) {
        // Finds the first occurrence of seedElement by equals and moves displace steps from there;
        // a seed that is not in ring gives null.
        int searchPosition = ring.indexOf(seedElement);
        if (searchPosition != -1) {
            searchPosition += displace;
            int length = ring.size();
            if (isCyclic) {
                // For example, with size 5, the seed at index 1 and displace -3, the position is
                // -2; adding 5 gives 3, and 3 % 5 = 3, so the element at index 3 is returned.
                if (searchPosition < 0) {
                    int delta = searchPosition + length;
                    searchPosition = delta % length;

                    if (searchPosition < 0) {
                        searchPosition *= -1;
                    }
                } else {
                    // Wraps a forward overshoot: with size 5, position 1 and displace 6, the
                    // result is 7 % 5 = 2.
                    searchPosition %= length;
                }
            }

            // In non-cyclic mode, a position outside the list gives null instead of an exception.
            if (searchPosition >= 0 && searchPosition < length) {
                return ring.get(searchPosition);
            }
        }
        return null;
    }

    /**
     * Treats null as false.
     */
    public static boolean isTrue(Boolean a) {
        return a != null && a.booleanValue();
    }

    private static boolean assertMode = false;

    public static boolean isAssert() {
        return assertMode;
    }

    @Deprecated
    public static <E> void filter(List<E> set, Callable.CRP<Boolean, E> filter) {
        // Walks backwards so that removing index i does not shift elements that are still to be
        // visited. A null result from the callable throws NullPointerException when it is unboxed.
        for (int i = set.size() - 1; i >= 0; i--) {
            E element = set.get(i);
            boolean accept = filter.call(element);
            if (accept == false) {
                set.remove(i);
            } // else nothing
        }
    }

    /**
     * Removes, in place, the elements the filter rejects, walking backwards for the same reason as
     * the deprecated variant.
     */
    public static <E> void filter(List<E> set, Filter<E> filter) {
        for (int i = set.size() - 1; i >= 0; i--) {
            E element = set.get(i);
            boolean accept = filter.accept(element);
            if (accept == false) {
                set.remove(i);
            } // else nothing
        }
    }

    /**
     * Runs each command synchronously on the calling thread, so execute returns only after the
     * command has finished and any exception it throws reaches the caller.
     */
    public final static Executor INSTANT_EXECUTOR = new Executor() {

        public void execute(Runnable command) {
            command.run();
        }
    };

    /**
     * Public and non-final, so it can be replaced. The default runs commands synchronously like
     * INSTANT_EXECUTOR but ignores null commands through safeRun.
     */
    public static Executor mockExecutor = new Executor() {

        public void execute(Runnable command) {
            safeRun(command);
        }
    };

    /**
     * Formats message only when args are present, so a message containing percent signs can be
     * passed on its own without being parsed. Returning value lets the check sit inline in an
     * assignment.
     */
    public static <T> T notNull(T value, String message, Object... args) {
        if (value == null) {
            throw new NullPointerException(isEmpty(args) ? message : String.format(message, args));
        }
        return value;
    }

    /**
     * Index 0 of the trace is normally Thread.getStackTrace and index 1 is this method, so a skip
     * of 2 names the direct caller. A JVM may omit frames, which shifts these positions.
     */
    public static String getMethodName(int skip) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        return stackTrace[skip].getMethodName();
    }

    /**
     * Wraps any cause into RuntimeException. Prints caller string to exception
     * message. Args should implement toString().
     */
    @Deprecated
    public static void wrap(Throwable cause, Object target, Object... args) {
        // A skip of 3 passes getStackTrace, getMethodName and wrap to reach the method that called
        // wrap. The message then reads like "Call failed: target.method(a, b)", built from each
        // argument's toString.
        String methodName = getMethodName(3);
        StringBuilder b = new StringBuilder();
        b.append("Call failed: ");
        b.append(target);
        b.append('.');
        b.append(methodName);
        b.append('(');
        if (args != null) {
            boolean first = true;
            for (Object object : args) {
                if (first) {
                    first = false;
                } else {
                    b.append(',');
                    b.append(' ');
                }
                b.append(object);
            }
        }
        b.append(')');
        // Always throws, with cause attached.
        throw new RuntimeException(b.toString(), cause);

    }

    /**
     * Public, mutable static field, initialised with the loader that loaded LangHelper.
     */
    public static ClassLoader classLoader = LangHelper.class.getClassLoader();

    /**
     * Assignable includes subclasses and implemented interfaces, so cast(Number.class, 5) returns
     * the Integer.
     */
    public static <T> T cast(Class<T> type, Object object) {
        // Returns null instead of throwing when object is not of type.
        return object == null || !type.isAssignableFrom(object.getClass()) ? null : (T) object;
    }

    /**
     * Takes the lock's monitor itself, so callers need not hold it. A timeout of 0 waits until
     * notified. The method also returns on timeout, on interrupt (silently) and on spurious
     * wakeups, so callers should recheck their condition in a loop.
     */
    public static void wait(Object lock, long timeout) {
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void wait(Object lock) {
        wait(lock, 0);
    }

    /**
     * Wakes one thread waiting on the same lock; if no thread is waiting, the signal is lost.
     */
    public static void notify(Object lock) {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Wakes every thread waiting on the lock.
     */
    public static void notifyAll(Object lock) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Walks from throwable down its cause chain, throwable itself included, and returns the first
     * link assignable to type. The result is null when nothing matches or throwable is null.
     */
    public static <T extends Throwable> T findCause(Class<T> type, Throwable throwable) {
        while (throwable != null) {
            if (type.isAssignableFrom(throwable.getClass())) {
                return cast(throwable);
            }
            Throwable cause = throwable.getCause();
            if (cause == null) {
                break;
            }
            throwable = cause;
        }

        return null;
    }

    /**
     * 
     * Returns -1 if nothing.
     */
    public static int randomIndex(float[] weights) {
        // Subtracts weights from a uniform draw until the remainder falls below the current
        // weight. With {0.2, 0.5} and a draw of 0.6: 0.6 is not below 0.2, the remainder 0.4 is
        // below 0.5, so index 1 is returned. When the weights add up to less than 1, a large draw
        // falls through and -1 is returned.
        int index = -1;
        double value = Math.random();

        for (int i = 0; i < weights.length; i++) {
            if (value < weights[i]) {
                index = i;
                break;
            } else {
                value -= weights[i];
            }
        }
        return index;
    }

    /**
     * Returns a read-only view: changes to list stay visible through it, and calling a mutator on
     * the view throws UnsupportedOperationException.
     */
    public static <T> List<T> unmodifiableList(List<T> list) {
        return Collections.unmodifiableList(list);
    }

    public static int indexOf(byte[] data, byte[] pattern, int from) {
        // Knuth-Morris-Pratt Algorithm

        int[] failure = computeFailure(pattern);

        // j counts how many leading pattern bytes currently match, ending at data[i]. On a
        // mismatch it falls back through failure instead of restarting, so no data byte is read
        // twice. Searching for the bytes of "abc" in "ababc" returns 2, and from is the first data
        // index examined.
        int j = 0;

        if (data.length == 0)
            return -1;

        for (int i = from; i < data.length; i++) {
            while (j > 0 && pattern[j] != data[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i]) {
                j++;
            }
            if (j == pattern.length) {
                // i is the last byte of the match, so the match starts at i - length + 1.
                return i - pattern.length + 1;
            }
        }
        return -1;
    }

    public static int indexOf(byte[] data, byte[] pattern) {
        return indexOf(data, pattern, 0);
    }

    /**
     * Computes the failure function using a boot-strapping process, where the
     * pattern is matched against itself.
     */
    private static int[] computeFailure(byte[] pattern) {
        // failure[i] is the length of the longest proper prefix of pattern[0..i] that is also a
        // suffix of it; for the bytes of "abab" the array is {0, 0, 1, 2}.
        int[] failure = new int[pattern.length];

        int j = 0;
        for (int i = 1; i < pattern.length; i++) {
            while (j > 0 && pattern[j] != pattern[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i]) {
                j++;
            }
            failure[i] = j;
        }

        return failure;
    }

    /**
     * An out-of-range position returns null unless cyclic is set. Cyclic mode wraps with ((i % n)
     * + n) % n, which also handles negative positions: with n = 4, i = -1 gives 3 and i = 5 gives
     * 1.
     */
    public static <T> T nextValue(T[] values, int index, int displace, boolean cyclic) {
        int i = index + displace;
        int n = values.length;
        if (i >= 0 && i < n) {
            return values[i];
        } else if (cyclic) {
            return values[((i % n) + n) % n];
        } else {
            return null;
        }
    }

    public static <T extends Enum<?>> T nextValue(T value, int displace, boolean cyclic) {
        // getDeclaringClass is used so that constants with their own bodies still resolve to the
        // enum's full constant list, which the ordinal indexes.
        T[] enumConstants = cast(value.getDeclaringClass().getEnumConstants());
        int index = value.ordinal();
        return nextValue(enumConstants, index, displace, cyclic);
    }

    /**
     * Steps one constant forward, wrapping from the last constant to the first.
     */
    public static <T extends Enum<?>> T nextValue(T value) {
        return nextValue(value, 1, true);
    }

    /**
     * Reverses the array in place and returns the same array. For n = 5 the loop swaps indices 1
     * and 3, then 0 and 4, leaving the middle element untouched.
     */
    public static <T> T[] reverse(T[] a) {
        int n = a.length;
        if (n > 1) {
            for (int i = n / 2 - 1; i >= 0; i--) {
                T buff = a[i];
                a[i] = a[n - i - 1];
                a[n - i - 1] = buff;
            }
        }
        return a;
    }

    /**
     * A null filter accepts the first element, which may itself be null; a null iterable returns
     * null.
     */
    public static <T> T findFirst(Iterable<T> iterable, Filter<T> filter) {
        if (iterable != null) {
            for (T t : iterable) {
                if (filter == null || filter.accept(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    public static <T> T findFirst(Iterable<T> iterable) {
        return findFirst(iterable, (Filter<T>) null);
    }

    /**
     * Returns the first non-null element whose runtime class is type or a subtype of it, already
     * cast to type.
     */
    public static <E, T extends E> T findFirst(Iterable<E> iterable, Class<T> type) {
        if (iterable != null) {
            for (E t : iterable) {
                if (t != null && type.isAssignableFrom(t.getClass())) {
                    return (T) t;
                }
            }
        }
        return null;
    }

    /**
     * Picks the value at a random position in the map's iteration order. With three values and
     * position 1, the first value brings the counter to 0 and the second to -1, which ends the
     * loop, so the second value is returned. An empty map makes nextInt throw
     * IllegalArgumentException.
     */
    public static <T> T randomValue(Map<?, T> map, Random rnd_) {
        int position = rnd_.nextInt(map.size());
        T value = null;
        for (T t : map.values()) {
            value = t;
            position--;
            if (position < 0) {
                break;
            }
        }
        return value;
    }

    /**
     * Returns the first matching index, unlike the generic indexOf, which searches from the end;
     * -1 means absent.
     */
    public static int indexOf(int value, int[] values) {
        int result = -1;
        int n = values.length;
        for (int i = 0; i < n; i++) {
            int i2 = values[i];
            if (i2 == value) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Reuses reuseValues only when its length equals size; a reused array keeps its previous
     * contents and is not zeroed.
     */
    public static int[] createIntArray(int size, int[] reuseValues) {
        return reuseValues == null || reuseValues.length != size ? new int[size] : reuseValues;

    }

    public static float[] createFloatArray(int size, float[] reuseValues) {
        return reuseValues == null || reuseValues.length != size ? new float[size] : reuseValues;
    }

    /**
     * Bounds-checked access that returns null for a null array or an index outside it.
     */
    public static <T> T findElement(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    /**
     * The first constant has no predecessor, so defaultValue is returned for it.
     */
    public static <T extends Enum<?>> T findEnumPrev(T value, T defaultValue) {
        Enum[] values = value.getDeclaringClass().getEnumConstants();
        Enum result = defaultValue;
        int toIndex = value.ordinal();
        if (toIndex > 0) {
            result = values[toIndex - 1];
        }

        return (T) result;

    }

    public static <T extends Enum<?>> T findEnumPrev(T value) {
        return findEnumPrev(value, null);
    }

    /**
     * The last constant has no successor, so null is returned for it.
     */
    public static <T extends Enum<?>> T findEnumNext(T value) {
        Enum[] values = value.getDeclaringClass().getEnumConstants();
        Enum result = null;
        int toIndex = value.ordinal();
        if (toIndex < values.length - 1) {
            result = values[toIndex + 1];
        }

        return (T) result;

    }

    /**
     * Counts the leading elements that value compares greater than or equal to, stopping at the
     * first larger one. On a sorted array this gives the position after any equal elements:
     * inserting 3 into [1, 3, 3, 5] gives 3, which keeps equal elements in insertion order.
     */
    public static <T> int getInsertIndex(Array<T> array, Comparator<T> comparator, T value) {
        int index = 0;
        for (int i = 0; i < array.size; i++) {
            T t = array.get(i);
            if (comparator.compare(value, t) >= 0) {
                index++;
            } else {
                break;
            }
        }

        return index;

    }

    /**
     * A null key maps to index 0, and ordinals past the end clamp to the last element: with three
     * values, an ordinal of 5 reads index 2. A null or empty array gives null.
     */
    public static <T> T getSafe(T[] values, Enum<?> key) {
        if (values != null && values.length != 0) {
            int index = key == null ? 0 : key.ordinal();
            index = Math.min(index, values.length - 1);
            return values[index];
        }
        return null;
    }

    /**
     * Unlike the enum variant, an out-of-range index returns null instead of being clamped.
     */
    public static <T> T getSafe(T[] values, int index) {
        if (values != null && values.length != 0 && index >= 0 && index < values.length) {
            return values[index];
        }
        return null;
    }

    /**
     * Linear scan; a null array contains nothing.
     */
    public static boolean contains(int[] values, int element) {
        if (values != null) {

            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i] == element) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each byte is widened to int with sign extension, so element must lie in -128 to 127 to
     * match. For example, 200 never matches, and a byte with all bits set matches -1.
     */
    public static boolean contains(byte[] values, int element) {
        if (values != null) {

            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i] == element) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean contains(char[] values, char element) {
        if (values != null) {

            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i] == element) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean contains(long[] values, long element) {
        if (values != null) {

            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i] == element) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The cast truncates a value that has already been rounded up, so ceil(1.2f) is 2 and
     * ceil(-1.2f) is -1. Values beyond the int range saturate at its limits.
     */
    public static int ceil(float f) {
        return (int) Math.ceil(f);
    }

    /**
     * Rounds toward negative infinity, so floor(-1.2f) is -2.
     */
    public static int floor(float f) {
        return (int) Math.floor(f);
    }

    /**
     * Integer division truncates toward zero: 1999999 ns gives 1 ms.
     */
    public static long nanoToMilli(long timeNanoSec) {
        return timeNanoSec / 1000000;
    }

    public static long nanoToMicro(long timeNanoSec) {
        return timeNanoSec / 1000;
    }

    /**
     * 
     * Converts version string "10.0.0" into "10000000".
     */
    public static int parseVersionCode(String versionName) {
        // Splits on dots and hyphens and packs the first three numeric tokens as major * 1000000 +
        // minor * 1000 + patch. "1.2.3" gives 1002003, and "1.2.3-beta" ignores the trailing
        // token. Fewer than three tokens throw NoSuchElementException, a non-numeric token throws
        // NumberFormatException, and minor and patch must stay below 1000 to keep the fields
        // apart.
        StringTokenizer tokenizer = new StringTokenizer(versionName, ".-");
        int i = Integer.parseInt(tokenizer.nextToken()) * 1000000;
        i += Integer.parseInt(tokenizer.nextToken()) * 1000;
        i += Integer.parseInt(tokenizer.nextToken());
        return i;
    }

    public static boolean floatEquals(float value1, float value2) {
        // NaN counts as equal to NaN, which plain == does not allow; 0.0f and -0.0f are also
        // equal.
        return value1 == value2 || (Float.isNaN(value1) && Float.isNaN(value2));
    }

    public static boolean floatEquals(float value1, float value2, float epsilon) {
        // Exact equality, including equal infinities, is checked first. A NaN equals only another
        // NaN; otherwise the absolute difference must be at most epsilon.
        if (value1 == value2) {
            return true;
        }

        boolean isNotANumber1 = Float.isNaN(value1);
        boolean isNotANumber2 = Float.isNaN(value2);

        if (isNotANumber1 && isNotANumber2) {
            return true;
        } else if (isNotANumber1 || isNotANumber2) {
            return false;
        } else {
            return (Math.abs(value1 - value2) <= epsilon);
        }
    }

    /**
     * Returns the first constant whose name matches exactly, or null when none does, including for
     * a null name. Unlike Enum.valueOf, it never throws for an unknown name.
     */
    public static <C extends Enum<?>> C valueOf(Class<C> enumClass, String name) {
        C[] values = enumClass.getEnumConstants();
        C element = null;
        for (C c : values) {
            if (c.name().equals(name)) {
                element = c;
                break;
            }
        }
        return element;
    }

    /**
     * Row-major index: e1 selects the row, e2 the column.
     */
    public static <R extends Enum<?>, C extends Enum<?>> int getLinearIndex(R e1, C e2) {
        // For example, with a column enum of four constants, row ordinal 2 and column ordinal 1
        // give 2 * 4 + 1 = 9.
        Enum[] columns = e2.getDeclaringClass().getEnumConstants();
        int columnCount = columns.length;
        return e1.ordinal() * columnCount + e2.ordinal();
    }

    /**
     * A null oo adds nothing; list must not be null.
     */
    public static <T> void addAll(List<T> list, T[] oo) {
        if (oo != null) {
            for (T t : oo) {
                list.add(t);
            }
        }
    }

    /**
     * A null buff is replaced by a new Array. The constants are appended to whichever Array is
     * used, and that Array is returned.
     */
    public static <T extends Enum<?>> Array<T> addAll(Array<T> buff, Class<T> enumClass) {
        Array<T> array_ = array(buff);
        array_.addAll(enumClass.getEnumConstants());
        return array_;
    }

    public static <T> int nvlLength(T[] value) {
        return value == null ? 0 : value.length;
    }

    /**
     * Truncates the time to midnight in the calendar's own time zone while keeping the date
     * fields.
     */
    public static void setZeroTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    public static <K, V> Map<K, V> createMap() {
        return new HashMap<K, V>();
    }

    /**
     * Scans from the end, so when several elements share the hash, the last one is returned.
     * Unequal objects can share a hash, so a match identifies an element by hash alone, and a null
     * element throws.
     */
    public static <T> T findByHash(int hash, Array<T> array) {
        for (int i = array.size - 1; i >= 0; i--) {
            T t = array.get(i);
            if (t.hashCode() == hash) {
                return t;
            }
        }
        return null;
    }

    /**
     * Follows iteration order, so the first element with the hash wins.
     */
    public static <T> T findByHash(int hash, Iterable<T> array) {
        for (T t : array) {
            if (t.hashCode() == hash) {
                return t;
            }
        }
        return null;
    }

    public static <T> Array<T> array() {
        return new Array<T>();
    }

    public static <T> Array<T> array(int size) {
        return new Array<T>(size);
    }

    public static <T> Array<T> array(Array<T> src) {
        return src == null ? new Array<T>() : src;
    }

    /**
     * Copies the arguments into a new Array whose capacity equals their count.
     */
    public static <T> Array<T> array(T... src) {
        int size = src == null ? 4 : src.length;
        Array<T> result = new Array<T>(size);
        for (T t : src) {
            result.add(t);
        }
        return result;
    }

    public static <K, V> HashMap<K, V> hashMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> TreeMap<K, V> treeMap() {
        return new TreeMap<K, V>();
    }

    /**
     * Turns a value into a truth flag. null is false. Integer, MInt and MFloat are true when
     * nonzero, and a NaN float counts as false. Text is true unless StringHelper finds it empty. A
     * HolderView is judged by its content, recursively, and any other non-null object is true.
     */
    public static boolean getBoolean(Object value) {
        if (value == null) {
            return false;
        }

        if (value instanceof MBoolean) {
            return cast(MBoolean.class, value).value;
        } else if (value instanceof MInt) {
            return cast(MInt.class, value).getValue() != 0;
        } else if (value instanceof MFloat) {
            float v = cast(MFloat.class, value).getValue();
            return !Float.isNaN(v) && v != 0;
        } else if (value instanceof Integer) {
            int v = (Integer) value;
            return v != 0;
        } else if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof CharSequence) {
            CharSequence v = (CharSequence) value;
            return !StringHelper.isEmpty(v);
        } else if (value instanceof HolderView) {

            HolderView holder = cast(value);
            return getBoolean(holder.get());
        } else {
            return true;
        }

    }

    public static <T> Array<T> createGdxArray() {
        return new Array<T>();
    }

    /**
     * Compares by ordinal; a null argument is ignored, and equal ordinals return b.
     */
    public static <T extends Enum<?>> T min(T a, T b) {
        if (a == null && b == null) {
            return null;
        }

        if (a == null) {
            return b;
        }

        if (b == null) {
            return a;
        }

        return a.ordinal() < b.ordinal() ? a : b;
    }

    /**
     * Handles nulls the same way as min; equal ordinals also return b.
     */
    public static <T extends Enum<?>> T max(T a, T b) {
        if (a == null && b == null) {
            return null;
        }

        if (a == null) {
            return b;
        }

        if (b == null) {
            return a;
        }

        return a.ordinal() > b.ordinal() ? a : b;
    }

    /**
     * Linear membership test; the result is true only when elem was appended.
     */
    public static boolean addIfMissing(int elem, IntArray array) {
        boolean result = false;
        if (array.contains(elem) == false) {
            array.add(elem);
            result = true;
        }
        return result;
    }

    /**
     * elem is added only when the filter accepts it (a null filter accepts everything) and the
     * array does not already hold it, compared by == when identity is true and by equals
     * otherwise.
     */
    public static <T> boolean addIfMissing(T elem, Array<T> array, Filter<T> filter, boolean identity) {
        boolean result = false;

        boolean filterResult = filter == null || filter.accept(elem);
        if (filterResult && array.contains(elem, identity) == false) {
            array.add(elem);
            result = true;
        }

        return result;
    }

    /**
     * Defaults identity to true, so an equal but distinct object is still added.
     */
    public static <T> boolean addIfMissing(T elem, Array<T> array, Filter<T> filter) {
        return addIfMissing(elem, array, filter, true);
    }

    public static <T> boolean addIfMissing(T elem, Array<T> array) {
        return addIfMissing(elem, array, null);
    }

    /**
     * The array must not be empty; the removed element is returned.
     */
    public static <T> T removeLast(Array<T> array) {
        return array.removeIndex(array.size - 1);
    }

    /**
     * null contributes 0, and the object overloads combine their hashes through the int overloads.
     */
    public static int hash(Object a) {
        return a == null ? 0 : a.hashCode();
    }

    public static int hash(Object a, Object b) {
        return hash(hash(a), hash(b));
    }

    public static int hash(Object a, Object b, Object c) {
        return hash(hash(a), hash(b), hash(c));
    }

    public static int hash(Object a, Object b, Object c, Object d) {
        return hash(hash(a), hash(b), hash(c), hash(d));
    }

    public static <E> Holder<E> holder(E value) {
        return Holder.Impl.create(value);
    }

    public static <E> Holder<E> holder() {
        return Holder.Impl.create();
    }

    public static MFloatHolder floatHolder() {
        return new MFloatHolder();
    }

    public static MIntHolder intHolder() {
        return new MIntHolder();
    }

    public static MBooleanHolder booleanHolder() {
        return new MBooleanHolder();
    }

    public static MBooleanHolder booleanHolder(boolean value) {
        return new MBooleanHolder(value);
    }

    /**
     * Stores validator in the new holder's validator field.
     */
    public static MBooleanHolder booleanHolder(Runnable validator) {
        MBooleanHolder holder = booleanHolder();
        holder.validator = validator;
        return holder;
    }

    public static <E> Registry<E> registry() {
        return RegistryImpl.create();
    }

    /**
     * Unchecked cast of the factory's result to the requested type parameters.
     */
    public static <E extends IdAware<K>, K> RegistryMap<E, K> registryMap() {
        return (RegistryMap<E, K>) RegistryMapImpl.createMap();
    }

    public static void checkNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

    }

    /**
     * A pool of one thread, so tasks scheduled on it run one at a time.
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor(Object reference) {
        return newScheduledExecutor(reference, 1);
    }

    public static ScheduledExecutorService newScheduledExecutor(Object reference, int poolSize) {
        // Threads are named from reference's simple class name plus "-scheduler-", passed to
        // PrefixedThreadFactory; reference serves only for naming. The caller owns the executor
        // and must shut it down.
        String namePrefix = reference.getClass().getSimpleName();
        namePrefix += "-scheduler-";
        PrefixedThreadFactory factory = new PrefixedThreadFactory(namePrefix);
        return new ScheduledThreadPoolExecutor(poolSize, factory);
    }

    /**
     * Returns a single Random shared by all callers; java.util.Random is thread-safe, but
     * concurrent use contends on it.
     */
    public static Random random() {
        return rnd;
    }

    private static Random rnd = new Random();

    public static String threadName() {
        return Thread.currentThread().getName();
    }

    /**
     * cancel(false) lets a running task finish and only stops future runs. Returning null lets
     * callers clear their field in one step: future = cancelSafe(future).
     */
    public static ScheduledFuture<?> cancelSafe(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }

        return null;
    }

    /**
     * For each position, removes the last equal element (by equals) and rechecks the same index
     * until no later duplicate remains, so first occurrences survive in order. For example, [a, b,
     * a, a] becomes [a, b, a] and then [a, b]. The cost is quadratic in size.
     */
    public static void removeDuplicates(Array array) {
        for (int i = 0; i < array.size; i++) {
            int last = array.lastIndexOf(array.get(i), false);
            if (last != i) {
                array.removeIndex(last);
                i--;
            }
        }

    }

    /**
     * Same algorithm for a List, matching by equals through lastIndexOf.
     */
    public static void removeDuplicates(List list) {
        for (int i = 0; i < list.size(); i++) {
            int last = list.lastIndexOf(list.get(i));
            if (last != i) {
                list.remove(last);
                i--;
            }
        }
    }

    public static String getClasspath() {
        // Falls back to "." when the property is not set.
        return System.getProperty("java.class.path", ".");
    }

    public static String[] getClasspathArray() {
        String classpath = getClasspath();
        // Backslashes become forward slashes before the split on the platform path separator, so
        // Windows entries come back with forward slashes.
        classpath = classpath.replace('\\', '/');
        return classpath.split(System.getProperty("path.separator"));

    }

    /**
     * false orders before true: compareBoolean(false, true) is -1.
     */
    public static int compareBoolean(boolean a, boolean b) {
        return (a ? 1 : 0) - (b ? 1 : 0);
    }

    /**
     * null maps to -1, so compareEnum places null before every constant.
     */
    public static int toInt(Enum<?> a) {
        return a == null ? -1 : a.ordinal();
    }

    public static int compareEnum(Enum<?> a1, Enum<?> a2) {
        return toInt(a1) - toInt(a2);
    }

    /**
     * 
     * @return true - if runnable is not null; false - otherwise
     */
    public static boolean safeRun(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
            return true;
        }
        return false;
    }

    /**
     * The fixed-arity overloads below are chosen for one to three arguments, so a passing check
     * allocates no varargs array; formatting happens only on failure.
     */
    public static void validate(boolean statement, String template, Object... args) {
        if (statement == false) {
            throwRuntime(template, args);
        }
    }

    public static void validate(boolean statement, String template, Object arg0) {
        if (statement == false) {
            throwRuntime(template, arg0);
        }
    }

    public static void validate(boolean statement, String template, Object arg0, Object arg1) {
        if (statement == false) {
            throwRuntime(template, arg0, arg1);
        }
    }

    public static void validate(boolean statement, String template, Object arg0, Object arg1, Object arg2) {
        if (statement == false) {
            throwRuntime(template, arg0, arg1, arg2);
        }
    }

    public static void validate(boolean statement) {
        // Passes the fixed message through the format path with no arguments.
        validate(statement, "Validation failed");
    }

    /**
     * 
     * @param name
     *            - case-sensitive
     */
    public static <T extends Enum<?>> T enumFindByName(Class<T> enumClass, String name) {
        // Scans from the end; since constant names are unique, the result matches a forward
        // search.
        T[] values = enumClass.getEnumConstants();
        for (int i = values.length - 1; i >= 0; i--) {
            T t = values[i];
            if (t.name().equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static void forceAssert() {
        // Sets the default for the system class loader; classes it has already loaded keep their
        // assertion status.
        ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true);
    }

    public static void copy(FloatArray source, FloatArray target) {
        // target is cleared before copying, so source and target must be different objects.
        target.clear();
        target.addAll(source);
    }

    public static void copy(IntArray source, IntArray target) {
        target.clear();
        target.addAll(source);
    }

    public static <T> Tree<T> tree() {
        return new TreeImpl<T>();
    }

    public static String getPackageName(Class type) {
        // Cuts the binary class name at its last dot: "a.b.Outer$Inner" yields "a.b", and a class
        // in the default package returns its whole name.
        String className = type.getName();
        int lastIndexOf = className.lastIndexOf('.');
        if (lastIndexOf != -1) {
            return className.substring(0, lastIndexOf);
        } else {
            return className;
        }
    }

    public static void out(String template, Object... args) {
        // Formatting is delegated to StringHelper.format, and the text is printed with a line
        // break.
        String text = StringHelper.format(template, args);
        System.out.println(text);
    }

    /**
     * Both null and NaN count as unset.
     */
    public static boolean isSet(Float value) {
        return value != null && Float.isNaN(value) == false;
    }

    /**
     * 
     * @param invert
     *            - if true, removes the elements the filter rejects; otherwise
     *            removes the elements the filter accepts
     */
    public static int filter(Array array, Filter filter, boolean invert) {
        if (array != null) {
            // Walking backwards keeps the indexes of unvisited elements stable while elements are
            // removed.
            for (int i = array.size - 1; i >= 0; i--) {
                boolean removeIt = filter.accept(array.get(i));
                if (invert) {
                    removeIt = !removeIt;
                }
                if (removeIt) {
                    array.removeIndex(i);
                }
            }
        }
        return 0;
    }

    public static int filter(Array array, Filter filter) {
        return filter(array, filter, false);

    }

    public static int filterInvert(Array array, Filter filter) {
        return filter(array, filter, true);
    }

    /**
     * Returns a boxed zero or false for each primitive type. Reference types, and void.class,
     * which is primitive but matches no branch, give null.
     */
    public static Object getDefaultValue(Class<?> type) {
        if (type.isPrimitive()) {
            if (type == boolean.class) {
                return Boolean.FALSE;
            } else if (type == int.class) {
                return 0;
            } else if (type == byte.class) {
                return (byte) 0;
            } else if (type == char.class) {
                return (char) 0;
            } else if (type == short.class) {
                return (short) 0;
            } else if (type == long.class) {
                return 0L;
            } else if (type == float.class) {
                return (float) 0;
            } else if (type == double.class) {
                return (double) 0;
            }
        }
        return null;
    }

    /**
     * Collects the keys and sorts them in natural order with Array.sort, so the keys must be
     * mutually comparable.
     */
    public static <T extends Comparable<?>> Array<T> sortedKeys(Map<T, ?> map) {
        Array<T> keys = array();
        for (T t : map.keySet()) {
            keys.add(t);
        }
        keys.sort();
        return keys;
    }

    public static long getMemFree() {
        Runtime runtime = Runtime.getRuntime();
        // maxMemory minus totalMemory is the heap the JVM may still claim; adding freeMemory
        // counts the unused space inside the heap already claimed.
        return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
    }

    /**
     * Removes one occurrence of value, matched by identity, only while the array holds more than
     * minSize elements; with minSize 1, a one-element array is left unchanged. Returns whether
     * anything was removed.
     */
    public static <E> boolean removeButLast(Array<E> array, E value, int minSize) {
        boolean removeValue = false;
        if (array.size > minSize) {
            removeValue = array.removeValue(value, true);
        } else {
            // nothing to do
        }
        return removeValue;

    }

    public static <T> ArrayList<T> arrayList() {
        return new ArrayList<T>();
    }

    /**
     * Sets the bit at the constant's ordinal: ordinal 3 with filter 1 gives 8 | 1 = 9. Java uses
     * only the low five bits of an int shift count, so ordinals of 32 and up reuse low bits.
     */
    public static int setBit(int filter, Enum value) {
        return (1 << value.ordinal()) | filter;
    }

    public synchronized static void setUncaughtExceptionCallable(final Callable.CP<Throwable> call) {
        // Captures the handler installed before this call so the new one can delegate to it. The
        // method is synchronized, so two concurrent installs cannot capture the same predecessor,
        // and repeated calls form a chain that runs the newest callable first.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread t, Throwable e) {
                // call runs before the previous handler, so an exception thrown by call skips that
                // handler.
                call.call(e);
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        };

        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * array must not be null; an out-of-range index gives null.
     */
    public static <T> T getSafe(Array<T> array, int index) {
        return index >= 0 && index < array.size ? array.get(index) : null;
    }

    public static <T> T findElement(List<T> array, int index) {
        return index >= 0 && index < array.size() ? array.get(index) : null;
    }

    public static <T> List<T> clear(List<T> list) {
        if (list != null) {
            list.clear();
        }

        return list;
    }

    /**
     * Counts by walking the iterator, which consumes it; the cost is linear in size.
     */
    public static int getSize(Iterable iterable) {
        return iterable == null ? 0 : getSize(iterable.iterator());
    }

    public static int getSize(Iterator iterator) {
        int size = 0;
        while (iterator.hasNext()) {
            size++;
            iterator.next();
        }

        return size;
    }

    /**
     * Returns true when every value in src occurs somewhere in e, checked by nested scans, so an
     * empty src gives true. The test runs from src into e, not the other way round.
     */
    public static boolean contains(int[] src, int[] e) {
        for (int i : src) {
            boolean found = false;
            for (int j : e) {
                if (i == j) {
                    found = true;
                    break;
                }
            }
            if (found == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unchecked cast: a wrong target type fails only where the result is used as that type.
     */
    public static <T> T cast(Object value) {
        return (T) value;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Multiplies by 31 and adds, as the object overloads rely on: hash(1, 2) is 1 * 31 + 2 = 33,
     * and hash(1, 2, 3) is 33 * 31 + 3 = 1026. Overflow wraps silently.
     */
    public static int hash(int a, int b) {
        return a * 31 + b;
    }

    public static int hash(int a, int b, int c) {
        return hash(a, b) * 31 + c;
    }

    public static int hash(int a, int b, int c, int d) {
        return hash(a, b, c) * 31 + d;
    }

    public static float nanoToSecond(long timeNanoSec) {
        // Float division keeps the fraction: 1500000000 ns gives 1.5.
        return timeNanoSec / 1000000000f;
    }

    /**
     * Returns value unless it is null, in which case value2 is returned even if it is null too.
     */
    public static Boolean nvl(Boolean value, Boolean value2) {
        return value == null ? value2 : value;
    }

    public static Float nvl(Float value, Float value2) {
        return value == null ? value2 : value;
    }

    public static Integer nvl(Integer value, Integer value2) {
        return value == null ? value2 : value;
    }

    public static <T> T nvl(T value, T value2) {
        return value == null ? value2 : value;
    }

    public static long secondToMs(float clampedDeltaSec) {
        // The cast truncates toward zero: 0.0019 s gives 1 ms.
        return (long) (clampedDeltaSec * 1000);
    }

    public static <T> T[] toArray(T... args) {
        // Returns the varargs array itself; a caller that passes an existing array gets that same
        // array back, not a copy.
        return args;
    }

}
