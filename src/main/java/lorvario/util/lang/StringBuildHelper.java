/*
 * Reusable text builder held per thread: callers take the thread's instance from get(), which
 * empties the buffer, turns array printing off and shrinks oversized storage. Callers then chain
 * append, replace and slicing helpers that all edit the one sb buffer. The asString variants reset
 * sb themselves and return its text, while the append variants add to what is already there, so
 * the order of calls shapes the output. The overridden sb.append(Object) sends each object either
 * to array formatting, when enableArrayPrint is set, or through the optional replaceCall. A string
 * from one get() must be read before the next get() on the same thread, which clears the same
 * buffer.
 */
package lorvario.util.lang;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.reflect.ArrayReflection;

import java.util.List;

import lorvario.util.lang.Callable.CP2;
import lorvario.util.lang.Callable.CRP;

/**
 * Warning! The total size of the {@link com.badlogic.gdx.utils.StringBuilder} is updated on each
 * {@link #get()}
 */
public class StringBuildHelper {

	/**
	 * Capacity above which get() cuts storage back. For example, after a 5000-char string the next
	 * get() sets the length to 2000 and trims, leaving capacity 2000 before the length is cleared.
	 */
	public static final int MAXIMUM_CHAR_KEEP_LIMIT = 2000;

	/**
	 * Call {@link #get()} method to get the per-thread instance. The {@link StringBuildHelper}
	 * object is cleared on each {@link #get()}
	 */
	private static final ThreadLocal<StringBuildHelper> threadLocalStringBuilder = new ThreadLocal<StringBuildHelper>() {
		@Override
		protected final StringBuildHelper initialValue() {
			return new StringBuildHelper();
		}

		@Override
		public final StringBuildHelper get() {
			StringBuildHelper obj = super.get();
			StringBuilder sb = obj.sb;
			//shrink the buffer back once it grows beyond MAXIMUM_CHAR_KEEP_LIMIT chars
			if (sb.capacity() > MAXIMUM_CHAR_KEEP_LIMIT) {
				// The length is set to the limit before trimming because trimToSize sizes storage
				// to the current length; trimming at length zero would drop all storage.
				sb.setLength(MAXIMUM_CHAR_KEEP_LIMIT);
				sb.trimToSize();
			}
			// Array printing is switched off on every get(), so enableArrayPrint() must be called
			// after get() and lasts only until the next get(). replaceCall is not reset here and
			// stays in effect across later get() calls.
			obj.enableArrayPrint = false;
			sb.setLength(0);
			return obj;
		}

	};

	/**
	 * Optional hook applied to each non-array object that reaches sb.append(Object); its returned
	 * string is appended instead of the object. When null, objects are appended as they are.
	 */
	CRP<String, Object> replaceCall;

	/**
	 * If true print array contents by {@link #toString(StringBuilder, Object)}
	 */
	boolean enableArrayPrint = false;

	/**
	 * Call {@link #enableArrayPrint()} to enable if needed
	 */
	public StringBuildHelper enableArrayPrint() {
		this.enableArrayPrint = true;
		return this;
	}

	/**
	 * gets an appended object and returns a replacement string
	 */
	public StringBuildHelper setReplaceCall(CRP<String, Object> replaceCall) {
		this.replaceCall = replaceCall;
		return this;
	}

	/**
	 * Buffer shared by every method of this instance. Only calls that resolve to append(Object) at
	 * compile time reach the override, such as the Object parameters of the asString and append
	 * helpers. Appends of char, int or String-typed values skip both array printing and
	 * replaceCall.
	 */
	public final StringBuilder sb = new StringBuilder(512) {

		@Override
		public StringBuilder append(Object obj) {
			// The array check comes first, so with enableArrayPrint on, an array is printed
			// element by element and is never passed to replaceCall.
			if (enableArrayPrint && obj != null && obj.getClass().isArray()) {
				return StringBuildHelper.toString(this, obj);
			} else {
				if (replaceCall != null) {
					return super.append(replaceCall.call(obj));
				} else {
					return super.append(obj);
				}
			}
		}
	};

	public StringBuilder resetSb() {
		sb.setLength(0);
		return sb;
	}

	/**
	 * Handy/quick way to convert an array into a String
	 * 
	 * @param sb
	 *            you build your final string here
	 * @param array
	 *            the array, could be any objects like int[] or String[] or any class array
	 * @return sb String built here
	 */
	public static StringBuilder toString(StringBuilder sb, Object array) {
		// Writes a bracketed, comma-separated listing: new int[]{1,2} gives [1,2], a String array
		// holding a gives ["a"], an empty array gives [], and null or a non-array is appended as
		// it is. Elements are appended as Object, so when sb is a helper's buffer with array
		// printing on, nested arrays are expanded in turn.
		if (array != null && array.getClass().isArray()) {
			sb.append('[');
			int len = ArrayReflection.getLength(array);
			// Elements are only written when there are some, so the trailing-comma cut below
			// always has a comma to remove.
			if (len > 0) {
				// Only an array whose exact class is String[] gets quotes; an Object[] holding
				// strings is printed without them.
				if (array.getClass() == String[].class) {
					for (int a = 0; a < len; a++) {
						sb.append('\"').append(ArrayReflection.get(array, a)).append('\"').append(',');
					}
				} else {
					for (int a = 0; a < len; a++) {
						sb.append(ArrayReflection.get(array, a)).append(',');
					}
				}
				// drop trailing comma
				sb.setLength(sb.length() - 1);
			}
			sb.append(']');
		} else {
			sb.append(array);
		}
		return sb;
	}

	/**
	 * Returns this thread's instance after the ThreadLocal override has cleared it; any earlier
	 * reference to it on the same thread now sees an empty buffer.
	 */
	public static final StringBuildHelper get() {
		return threadLocalStringBuilder.get();
	}

	/**
	 * For arrays this appends to the current contents without clearing and returns the whole
	 * buffer; non-arrays go through String.valueOf and leave sb untouched.
	 */
	public String asString(Object obj) {
		if (obj != null && obj.getClass().isArray()) {
			return StringBuildHelper.toString(sb, obj).toString();
		} else {
			return String.valueOf(obj);
		}
	}

	/**
	 * Does not clear first and leaves a trailing delimiter: {a,b} with ',' appends "a,b," after
	 * any existing text, and the whole buffer is returned.
	 */
	public String arrayAsString(Object[] items, char delimeter) {
		for (Object item : items) {
			sb.append(item).append(delimeter);
		}
		return sb.toString();
	}

	public String arrayAsString(Object[] items, String delimeter) {
		for (Object item : items) {
			sb.append(item).append(delimeter);
		}
		return sb.toString();
	}

	public StringBuildHelper append(Object[] items, char delimeter) {
		for (Object item : items) {
			sb.append(item).append(delimeter);
		}
		return this;
	}

	/**
	 * Each item passes through transform before it is appended, followed by the delimiter.
	 */
	public String arrayAsString(Object[] items, CRP<Object, Object> transform, char delimeter) {
		for (Object item : items) {
			sb.append(transform.call(item)).append(delimeter);
		}
		return sb.toString();
	}

	/**
	 * The fixed-arity asString forms clear the buffer first, so the result holds only the given
	 * parts in order.
	 */
	public String asString(Object part0, Object part1) {
		sb.setLength(0);
		sb.append(part0);
		sb.append(part1);
		return sb.toString();
	}

	/**
	 * Clears first, then delegates to append(List, char); a null list gives an empty string, and
	 * the last item keeps its trailing delimiter.
	 */
	public String asString(List items, char delimeter) {
		sb.setLength(0);
		append(items, delimeter);
		return sb.toString();
	}

	/**
	 * The callback writes each item into this helper and the delimiter follows each one; the
	 * buffer is cleared first.
	 */
	public <T> String asString(List<T> items, CP2<StringBuildHelper, T> call, char delimeter) {
		sb.setLength(0);
		append(items, call, delimeter);
		return sb.toString();
	}

	public String asString(Object part0, Object part1, Object part2) {
		sb.setLength(0);
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		return sb.toString();
	}

	public String asString(Object part0, Object part1, Object part2, Object part3) {
		sb.setLength(0);
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		return sb.toString();
	}

	/**
	 * A null list appends nothing; every item, the last one included, is followed by the
	 * delimiter.
	 */
	public StringBuildHelper append(List items, char delimeter) {
		if (items != null) {
			for (Object item : items) {
				sb.append(item).append(delimeter);
			}
		}
		return this;
	}

	/**
	 * Wraps each item: ("x","y") with before "<" and after ">" appends "<x><y>".
	 */
	public StringBuildHelper append(List items, String before, String after) {
		if (items != null) {
			for (Object item : items) {
				sb.append(before).append(item).append(after);
			}
		}
		return this;
	}

	public StringBuildHelper append(List items, String delimeter) {
		if (items != null) {
			for (Object item : items) {
				sb.append(item).append(delimeter);
			}
		}
		return this;
	}

	/**
	 * The callback writes the item, then the delimiter is added; a null list appends nothing.
	 */
	public <T> StringBuildHelper append(List<T> items, CP2<StringBuildHelper, T> call, char delimeter) {
		if (items != null) {
			for (T item : items) {
				call.call(this, item);
				sb.append(delimeter);
			}
		}
		return this;
	}

	/**
	 * Needs a non-null list, since the for-each loop reads it directly; no delimiter is added
	 * between items.
	 */
	public <T> StringBuildHelper append(List<T> items, CP2<StringBuildHelper, T> call) {
		for (T item : items) {
			call.call(this, item);
		}
		return this;
	}

	public String asString(Object part0, Object part1, Object part2, Object part3, Object part4) {
		sb.setLength(0);
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
		return sb.toString();
	}

	public String asString(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5) {
		sb.setLength(0);
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
		sb.append(part5);
		return sb.toString();
	}

	public String asString(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5, Object part6) {
		sb.setLength(0);
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
		sb.append(part5);
		sb.append(part6);
		return sb.toString();
	}

	public String asString(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5, Object part6, Object part7) {
		sb.setLength(0);
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
		sb.append(part5);
		sb.append(part6);
		sb.append(part7);
		return sb.toString();
	}

	/**
	 * Clears first, then appends each part through the overridden append(Object).
	 */
	public String asString(Object... parts) {
		sb.setLength(0);
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Calls {@link String#trim()} for every part
	 */
	public String asTrString(Object... parts) {
		sb.setLength(0);
		for (Object part : parts) {
			sb.append(String.valueOf(part).trim());
		}
		return sb.toString();
	}

	/**
	 * Each part is followed by a space, the last one included: ("a","b") gives "a b ".
	 */
	public String asString2(Object... parts) {
		sb.setLength(0);
		for (Object part : parts) {
			sb.append(part);
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Each part, the last one included, is followed by a newline.
	 */
	public String asString3(Object... parts) {
		sb.setLength(0);
		for (Object part : parts) {
			sb.append(part);
			sb.append("\n");
		}
		return sb.toString();
	}

	public String asString3L(List<?> parts) {
		sb.setLength(0);
		for (Object part : parts) {
			sb.append(part);
			sb.append("\n");
		}
		return sb.toString();
	}

	public String asString3L(Array<?> parts) {
		sb.setLength(0);
		for (Object part : parts) {
			sb.append(part);
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * The ObjectsCall is used as a writer: its boolean result is ignored and it is expected to
	 * append the part into the given helper before each newline.
	 */
	public <T> String asString3L(List<T> parts, ObjectsCall<StringBuildHelper, T> call) {
		sb.setLength(0);
		for (T part : parts) {
			call.compare(this, part);
			sb.append("\n");
		}
		return sb.toString();
	}

	public <T> String asString3L(Array<T> parts, ObjectsCall<StringBuildHelper, T> call) {
		sb.setLength(0);
		for (T part : parts) {
			call.compare(this, part);
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Only empties the buffer; the instance stays bound to its thread.
	 */
	public void release() {
		clear();
	}

	public void clear() {
		sb.setLength(0);
	}

	@Override
	public String toString() {
		return sb.length() == 0 ? "" : sb.toString();
	}

	/**
	 * Puts the object's text at the front of the buffer.
	 */
	public StringBuildHelper insert(Object object) {
		sb.insert(0, object);
		return this;
	}

	public StringBuildHelper append(Object object) {
		sb.append(object);
		return this;
	}

	/**
	 * Each value is followed by a space; a null array appends the text null.
	 */
	public void append(boolean[] array) {
		if (array != null) {
			for (boolean b : array) {
				sb.append(b).append(" ");
			}
		} else {
			sb.append("null");
		}
	}

	public void appendLine(Object object) {
		sb.append(object);
		sb.append(StringHelper.EOL);
	}

	/**
	 * The append2 forms separate parts by spaces. The single and two-part forms differ: (a,b)
	 * gives "a b" with no trailing space, while three or more parts give "a b c " with a space
	 * after the last.
	 */
	public void append2(char ch) {
		sb.append(ch);
		sb.append(' ');
	}

	public void append2(int ch) {
		sb.append(ch);
		sb.append(' ');
	}

	public void append2(Object part0, Object part1) {
		sb.append(part0);
		sb.append(' ');
		sb.append(part1);
	}

	public void append2(Object part0, Object part1, Object part2) {
		sb.append(part0);
		sb.append(' ');
		sb.append(part1);
		sb.append(' ');
		sb.append(part2);
		sb.append(' ');
	}

	public void append2(Object part0, Object part1, Object part2, Object part3) {
		sb.append(part0);
		sb.append(' ');
		sb.append(part1);
		sb.append(' ');
		sb.append(part2);
		sb.append(' ');
		sb.append(part3);
		sb.append(' ');
	}

	public void append2(Object part0, Object part1, Object part2, Object part3, Object part4) {
		sb.append(part0);
		sb.append(' ');
		sb.append(part1);
		sb.append(' ');
		sb.append(part2);
		sb.append(' ');
		sb.append(part3);
		sb.append(' ');
		sb.append(part4);
		sb.append(' ');
	}

	public void append2(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5) {
		sb.append(part0);
		sb.append(' ');
		sb.append(part1);
		sb.append(' ');
		sb.append(part2);
		sb.append(' ');
		sb.append(part3);
		sb.append(' ');
		sb.append(part4);
		sb.append(' ');
		sb.append(part5);
		sb.append(' ');
	}

	public void append2(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5, Object part6) {
		sb.append(part0);
		sb.append(' ');
		sb.append(part1);
		sb.append(' ');
		sb.append(part2);
		sb.append(' ');
		sb.append(part3);
		sb.append(' ');
		sb.append(part4);
		sb.append(' ');
		sb.append(part5);
		sb.append(' ');
		sb.append(part6);
		sb.append(' ');
	}

	/**
	 * A null array appends the text null; otherwise each part is followed by a space.
	 */
	public void append2(Object... parts) {
		if (parts != null) {
			for (Object part : parts) {
				sb.append(part).append(" ");
			}
		} else {
			sb.append("null");
		}
	}

	/**
	 * The append3 forms put a newline after every part, the last one included.
	 */
	public void append3(char ch) {
		sb.append(ch);
		sb.append('\n');
	}

	public void append3(int ch) {
		sb.append(ch);
		sb.append('\n');
	}

	public void append3(Object part0, Object part1) {
		sb.append(part0);
		sb.append('\n');
		sb.append(part1);
		sb.append('\n');
	}

	public void append3(Object part0, Object part1, Object part2) {
		sb.append(part0);
		sb.append('\n');
		sb.append(part1);
		sb.append('\n');
		sb.append(part2);
		sb.append('\n');
	}

	public void append3(Object part0, Object part1, Object part2, Object part3) {
		sb.append(part0);
		sb.append('\n');
		sb.append(part1);
		sb.append('\n');
		sb.append(part2);
		sb.append('\n');
		sb.append(part3);
		sb.append('\n');
	}

	public void append3(Object part0, Object part1, Object part2, Object part3, Object part4) {
		sb.append(part0);
		sb.append('\n');
		sb.append(part1);
		sb.append('\n');
		sb.append(part2);
		sb.append('\n');
		sb.append(part3);
		sb.append('\n');
		sb.append(part4);
		sb.append('\n');
	}

	public void append3(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5) {
		sb.append(part0);
		sb.append('\n');
		sb.append(part1);
		sb.append('\n');
		sb.append(part2);
		sb.append('\n');
		sb.append(part3);
		sb.append('\n');
		sb.append(part4);
		sb.append('\n');
		sb.append(part5);
		sb.append('\n');
	}

	public void append3(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5, Object part6) {
		sb.append(part0);
		sb.append('\n');
		sb.append(part1);
		sb.append('\n');
		sb.append(part2);
		sb.append('\n');
		sb.append(part3);
		sb.append('\n');
		sb.append(part4);
		sb.append('\n');
		sb.append(part5);
		sb.append('\n');
		sb.append(part6);
		sb.append('\n');
	}

	/**
	 * A null array appends the text null with no newline.
	 */
	public void append3(Object... parts) {
		if (parts != null) {
			for (Object part : parts) {
				sb.append(part).append('\n');
			}
		} else {
			sb.append("null");
		}
	}

	/**
	 * char and int values go straight to the buffer, so neither replaceCall nor array printing
	 * applies.
	 */
	public void append(char ch) {
		sb.append(ch);
	}

	public void append(int ch) {
		sb.append(ch);
	}

	public void append(Object part0, Object part1) {
		sb.append(part0);
		sb.append(part1);
	}

	public void append(Object part0, Object part1, Object part2) {
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
	}

	public void append(Object part0, Object part1, Object part2, Object part3) {
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
	}

	public void append(Object part0, Object part1, Object part2, Object part3, Object part4) {
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
	}

	public void append(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5) {
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
		sb.append(part5);
	}

	public void append(Object part0, Object part1, Object part2, Object part3, Object part4,
			Object part5, Object part6) {
		sb.append(part0);
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
		sb.append(part5);
		sb.append(part6);
	}

	/**
	 * Needs a non-null array; each part goes through the overridden append(Object).
	 */
	public void append(Object... parts) {
		for (Object part : parts) {
			sb.append(part);
		}
	}

	/**
	 * Pads the whole buffer to a total length of i: "ab" with i=5 and '.' gives "ab...". A buffer
	 * already at least i long is left unchanged.
	 */
	public final StringBuildHelper appendTillSize(int i, char ch) {
		while (sb.length() < i) {
			sb.append(ch);
		}
		return this;
	}

	/**
	 * Pads by the object's own text length, not the buffer length: "ab" with i=5 adds 3 chars. A
	 * longer object adds none. The width comes from String.valueOf(obj), so if replaceCall or
	 * array printing changes the appended text, the padding still counts the unchanged text.
	 */
	public final StringBuildHelper appendTillSize(Object obj, int i, char ch) {
		append(obj);
		i = i - String.valueOf(obj).length();
		for (int j = 0; j < i; j++) {
			append(ch);
		}
		return this;
	}

	public final int length() {
		return sb.length();
	}

	/**
	 * Replaces the buffer contents with sq.
	 */
	public StringBuildHelper set(CharSequence sq) {
		sb.setLength(0);
		sb.append(sq);
		return this;
	}

	/**
	 * Trims last character and returns this.
	 */
	public StringBuildHelper trimLast() {
		return trimLast(1);
	}

	/**
	 * count must not exceed the current length.
	 */
	public StringBuildHelper trimLast(int count) {
		sb.setLength(sb.length() - count);
		return this;
	}

	public StringBuildHelper nl() {
		sb.append('\n');
		return this;
	}

	/**
	 * Scans only up to sb.length, not the whole chars array, which may still hold old characters
	 * beyond the current length.
	 */
	public int indexOf(char ch) {
		int index;
		char[] v = sb.chars;
		for (index = 0; index < sb.length; index++) {
			if (v[index] == ch) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * @return last index of char
	 */
	public int lastIndexOf(char ch) {
		int index;
		char[] v = sb.chars;
		// Scans backward from the last used character.
		for (index = sb.length - 1; index >= 0; index--) {
			if (v[index] == ch) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Keeps the text before the first c and drops c and everything after it: "key=value" with '='
	 * gives "key". With no c the buffer is unchanged.
	 */
	public StringBuildHelper prefix(char c) {
		int delimeterIndex = indexOf(c);
		if (delimeterIndex >= 0) {
			sb.delete(delimeterIndex, sb.length);
		}
		return this;
	}

	public StringBuildHelper prefix(String c) {
		int delimeterIndex = sb.indexOf(c);
		if (delimeterIndex >= 0) {
			sb.delete(delimeterIndex, sb.length);
		}
		return this;
	}

	/**
	 * Replaces the buffer with sq before reading the prefix.
	 */
	public String getPrefix(String sq, char c) {
		set(sq);
		return getPrefix(c);
	}

	/**
	 * Text before the first c, or the whole buffer if c is absent; the buffer is not changed.
	 */
	public String getPrefix(char c) {
		int delimeterIndex = indexOf(c);
		return delimeterIndex >= 0 ? new String(sb.chars, 0, delimeterIndex) : toString();
	}

	/**
	 * Unlike suffix, the delimiter is included: "key=value" with '=' returns "=value". Returns
	 * null when c is absent, and the buffer is not changed.
	 */
	public String getSuffix(char c) {
		int delimeterIndex = indexOf(c);
		return delimeterIndex >= 0 ? new String(sb.chars, delimeterIndex, sb.length - delimeterIndex) : null;
	}

	/**
	 * Drops leading and trailing chars with code at or below the space char. The tail is deleted
	 * first so that st still marks the same characters; deleting the head first would shift them.
	 * An all-blank buffer ends empty, because st reaches len and delete(0, st) removes everything.
	 */
	public StringBuildHelper trim() {
		int len = sb.length;
		int st = 0;
		char[] val = sb.chars;

		while ((st < len) && (val[st] <= ' ')) {
			st++;
		}
		while ((st < len) && (val[len - 1] <= ' ')) {
			len--;
		}
		if (st > 0 || len < sb.length) {
			sb.delete(len, sb.length);
			sb.delete(0, st);
		}
		return this;
	}

	/**
	 * Replaces the buffer with sq, then keeps the text after the last c.
	 */
	public StringBuildHelper lastSuffix(CharSequence sq, char c) {
		set(sq);
		return lastSuffix(c);
	}

	/**
	 * "a/b/c" with '/' gives "c"; with no c the buffer is emptied.
	 */
	public StringBuildHelper lastSuffix(char c) {
		int delimeterIndex = lastIndexOf(c);
		if (delimeterIndex >= 0) {
			sb.delete(0, delimeterIndex + 1);
		} else {
			sb.setLength(0);
		}
		return this;
	}

	/**
	 * Keeps the text after the first c: "a/b/c" gives "b/c". Unlike prefix, an absent delimiter
	 * empties the buffer.
	 */
	public StringBuildHelper suffix(char c) {
		int delimeterIndex = indexOf(c);
		if (delimeterIndex >= 0) {
			sb.delete(0, delimeterIndex + 1);
		} else {
			sb.setLength(0);
		}
		return this;
	}

	/**
	 * Skips the whole delimiter: "x::y" with "::" leaves "y".
	 */
	public StringBuildHelper suffix(String c) {
		int delimeterIndex = sb.indexOf(c);
		if (delimeterIndex >= 0) {
			sb.delete(0, delimeterIndex + c.length());
		} else {
			sb.setLength(0);
		}
		return this;
	}

	/**
	 * Removes {@code filter} from {@link #sb}
	 */
	public StringBuildHelper replace(String filter) {
		return replace(filter, "");
	}

	/**
	 * Replaces each even {@code mapping} element by the following one. The {@code mapping} length
	 * should be divisible by 2.
	 */
	public StringBuildHelper replace(String... mapping) {
		assert mapping.length % 2 == 0;
		for (int i = 0; i < mapping.length; i += 2) {
			replace(mapping[i], mapping[i + 1]);
		}
		return this;
	}

	/**
	 * Replaces each odd {@code mapping} element by the preceding one. The {@code mapping} length
	 * should be divisible by 2.
	 */
	public StringBuildHelper replaceBack(String... mapping) {
		// Pairs are still taken in forward order, but each replaces its second element by its
		// first: ("a","b") turns "b" into "a".
		assert mapping.length % 2 == 0;
		for (int i = 0; i < mapping.length; i += 2) {
			replace(mapping[i + 1], mapping[i]);
		}
		return this;
	}

	public StringBuildHelper remove(String what) {
		return replace(what, "");
	}

	/**
	 * Replaces {@code filter} by {@code to} in {@link #sb}
	 */
	public StringBuildHelper replace(String filter, String to) {
		sb.replace(filter, to);
		return this;
	}

	/**
	 * Removes one char at a time until the last char is delim, which is kept: "a,b,c" with ','
	 * gives "a,b,". With no delim the buffer is emptied.
	 */
	public StringBuildHelper trimEndTillChar(final char delim) {
		while (sb.length > 0 && sb.charAt(sb.length - 1) != delim) {
			trimLast();
		}
		return this;
	}

	/**
	 * Zero-pads each value below 10 to two digits: (3, 7, ':') gives "03:07", while 125 minutes
	 * print as "125".
	 */
	public void appendTimeMM_SS(int m, int s, char ch) {
		if (m < 10) {
			sb.append('0');
		}
		sb.append(m);
		sb.append(ch);
		if (s < 10) {
			sb.append('0');
		}
		sb.append(s);
	}

	public String[] split(String string) {
		// String.split treats the argument as a regular expression.
		return toString().split(string);
	}

	public String before(String value, char charDelimiter) {
		// Replaces the buffer with value and keeps the text before the first delimiter, or the
		// whole value if it is absent.
		return set(value).prefix(charDelimiter).toString();
	}

	public String before(String value, String charDelimiter) {
		return set(value).prefix(charDelimiter).toString();
	}

	/**
	 * Returns the part of {@code value} after the first {@code charDelimiter}.
	 */
	public String after(String value, char charDelimiter) {
		// When the delimiter is absent, suffix empties the buffer, so the result is an empty
		// string.
		return set(value).suffix(charDelimiter).toString();
	}

	/**
	 * Returns only middle of the {@code line} string.
	 * 
	 * @param line
	 * @param start
	 *            begin of search
	 * @param end
	 *            end of search
	 */
	public String middle(String line, String start, String end) {
		set(line);
		// The order matters: "x[abc]y" with "[" and "]" becomes "abc]y" after suffix, then "abc"
		// after prefix. A missing start gives "", and a missing end keeps everything after start.
		suffix(start);
		prefix(end);
		return toString();
	}

	public void debug(Object o, String... args) {
	}

	public void debug(List<?> os, String... args) {
		for (Object o : os) {
			debug(o, args);
		}
	}

	/**
	 * Converts any string with name that could use to assign class attribute.
	 */
	public StringBuildHelper toCamelCase(String name) {
		// Appends to the current buffer without clearing. Non-alphanumeric chars are dropped and
		// the next letter or digit is uppercased, the first one included: "game_over" gives
		// "GameOver" and "HELLO" gives "Hello".
		String origin = name;
		int size = origin.length();
		boolean low = false;
		for (int i = 0; i < size; i++) {
			char ch = origin.charAt(i);
			if (!Character.isLetterOrDigit(ch)) {
				low = false;
			}
			else if (low) {
				sb.append(Character.toLowerCase(ch));
			} else {
				sb.append(Character.toUpperCase(origin.charAt(i)));
				low = true;
			}
		}
		return this;
	}

	public static String printEnumMethods(Class<? extends Enum> enumClass) {
		// Uses get(), which clears this thread's buffer, so text being built elsewhere on the
		// thread is lost. For an enum State with GAME_OVER, each constant adds "public boolean
		// isGameOver() {\nreturn state.get() == State.GAME_OVER; \n }\n\n".
		Enum[] enums = enumClass.getEnumConstants();
		StringBuildHelper sb = StringBuildHelper.get();
		for (Enum eNum : enums) {
			sb.append("public boolean is").toCamelCase(eNum.name())
			.append("() {\nreturn state.get() == "
					+ eNum.getDeclaringClass().getSimpleName(), "." + eNum.name(), "; \n }\n\n");
		}
		return sb.toString();
	}

	public StringBuildHelper toUpperCase(int index) {
		// index must lie within the current length.
		sb.setCharAt(index, Character.toUpperCase(sb.charAt(index)));
		return this;
	}

	/**
	 * Similar to replace, but trim only the end
	 */
	public StringBuildHelper trimEnd(CharSequence toReplace) {
		// Removes only one trailing occurrence: "a.txt.txt" with ".txt" gives "a.txt". Nothing
		// changes if the buffer does not end with it.
		if (isEndWith(sb, toReplace)) {
			sb.setLength(sb.length - toReplace.length());
		}
		return this;
	}

	/**
	 * The parameter sb hides the field; the whole buffer is copied to a String on each check.
	 */
	private boolean isEndWith(CharSequence sb, CharSequence toReplace) {
		return sb.toString().endsWith(toReplace.toString());
	}
}
