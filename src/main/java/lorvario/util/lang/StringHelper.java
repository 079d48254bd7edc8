package lorvario.util.lang;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class StringHelper {

	public static final String EOL = System.getProperty("line.separator");

	public static final String[] EMPTY_STRING_ARRAY = {};

	public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

	/** Shared builder of the UI thread: see {@link #clearSB()} */
	public static final StringBuilder SB = new StringBuilder();

	public static final Comparator<String> CASE_INSENSITIVE_STRING_COMPARATOR = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			return compareIgnoreCase(a, b);
		}
	};

	/**
	 * @return the shared builder, emptied; what it holds is valid until the next call
	 */
	public static StringBuilder clearSB() {
		return clear(SB);
	}

	public static StringBuilder clear(StringBuilder sb) {
		sb.setLength(0);
		return sb;
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Compares the characters, so a String and a StringBuilder with the same text are equal; two nulls are
	 * equal.
	 */
	public static boolean equals(CharSequence a, CharSequence b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.length() != b.length()) {
			return false;
		}
		for (int i = a.length() - 1; i >= 0; i--) {
			if (a.charAt(i) != b.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null comes first.
	 */
	public static int compare(String a, String b) {
		return a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareTo(b);
	}

	public static int compareIgnoreCase(String a, String b) {
		return a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareToIgnoreCase(b);
	}

	public static String format(String template, Object... args) {
		return String.format(template, args);
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * @return bytes in B, KB or MB, e.g. 1536 gives "1.5 KB"
	 */
	public static String getLengthFormatted(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		if (bytes < 1024 * 1024) {
			return format("%.1f KB", bytes / 1024f);
		}
		return format("%.1f MB", bytes / (1024f * 1024f));
	}

	public static String getTimeFormatted(long ms) {
		return getTimeFormatted(ms, false);
	}

	public static String getTimeFormatted(long ms, boolean millis) {
		return getTimeFormattedHHMMSS(new StringBuilder(), ms, millis).toString();
	}

	/**
	 * Appends the time as HH:MM:SS, e.g. 3725000 ms gives "01:02:05", and ".mmm" with millis.
	 */
	public static StringBuilder getTimeFormattedHHMMSS(StringBuilder sb, long ms, boolean millis) {
		long s = ms / 1000;
		append2(sb, s / 3600).append(':');
		append2(sb, s / 60 % 60).append(':');
		append2(sb, s % 60);
		if (millis) {
			long m = ms % 1000;
			sb.append('.').append(m < 100 ? "0" : "").append(m < 10 ? "0" : "").append(m);
		}
		return sb;
	}

	static StringBuilder append2(StringBuilder sb, long n) {
		return (n < 10 ? sb.append('0') : sb).append(n);
	}

	public static long secToMs(float sec) {
		return (long) (sec * 1000);
	}

	public static String stackTrace(Throwable e) {
		if (e == null) {
			return null;
		}
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		return w.toString();
	}

	public static String getStackTrace(Throwable e) {
		return stackTrace(e);
	}

	/**
	 * @return the stack of the calling thread
	 */
	public static String getStackTrace() {
		return stackTrace(new Throwable());
	}

	public static String toShortString(Object o) {
		if (o instanceof AbstractEntity) {
			return ((AbstractEntity) o).toShortString();
		}
		String s = String.valueOf(o);
		return s.length() > 100 ? s.substring(0, 100) + "..." : s;
	}

	public static String toStringShort(byte[] bytes) {
		return bytes == null ? null : "byte[" + bytes.length + "]";
	}

	public static CharSequence toCharSequence(Object o) {
		return o == null || o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String toString(Object[] a) {
		return a == null ? null : LangHelper.toString(a, ", ");
	}

	public static String toString(Iterable<?> elements, String divider) {
		return LangHelper.toString(elements, divider);
	}

	public static String toString(float[] a, int decimals) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			sb.append(i > 0 ? ", " : "").append(format("%." + decimals + "f", a[i]));
		}
		return sb.toString();
	}

	public static String join(Object[] a) {
		return toString(a);
	}

	public static String join(List<String> list, String divider) {
		return LangHelper.toString(list, divider);
	}

	public static String csvIds(Iterable<? extends IdAware<?>> elements) {
		return IdAware.Impl.toCSVString(elements);
	}

	public static String padLeft(String s, int length, char c) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = s.length(); i < length; i++) {
			sb.append(c);
		}
		return sb.append(s).toString();
	}

	public static List<String> split(String s, char divider) {
		List<String> result = new ArrayList<String>();
		int from = 0;
		for (int i = s.indexOf(divider); i >= 0; i = s.indexOf(divider, from)) {
			result.add(s.substring(from, i));
			from = i + 1;
		}
		result.add(s.substring(from));
		return result;
	}

	/**
	 * Splits at \n, \r\n or \r.
	 */
	public static List<String> splitLines(String s) {
		return split(s.replace("\r\n", "\n").replace('\r', '\n'), '\n');
	}

	/**
	 * @return the parts between commas and white space, e.g. "1, 2 3" gives {"1", "2", "3"}
	 */
	public static String[] tokens(String s) {
		StringTokenizer st = new StringTokenizer(s, ", \t\r\n");
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = st.nextToken();
		}
		return result;
	}

	public static String[] parseStringArray(String s) {
		return s == null ? null : tokens(s);
	}

	/**
	 * @return the text before the first divider, all of it without one
	 */
	public static String getPrefix(String s, String divider) {
		int i = s.indexOf(divider);
		return i < 0 ? s : s.substring(0, i);
	}

	public static String getPrefix(String s, char divider) {
		return getPrefix(s, String.valueOf(divider));
	}

	/**
	 * @return the text after the first divider, def without one
	 */
	public static String getSuffix(String s, String divider, String def) {
		int i = s.indexOf(divider);
		return i < 0 ? def : s.substring(i + divider.length());
	}

	public static String trimSuffix(String s, String suffix) {
		return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
	}

	public static String substring(String s, int maxLength) {
		return s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	public static String firstCharUpperCase(String s) {
		return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * @return true if s contains any of the parts
	 */
	public static boolean isSubstringOf(String s, String[] parts) {
		for (String part : parts) {
			if (s.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads key=value arguments; a leading '-' is dropped, an argument without '=' gets "true".
	 */
	public static Properties parseCommandLineArgs(String[] args) {
		Properties result = new Properties();
		for (String arg : args) {
			String s = arg.startsWith("-") ? arg.substring(1) : arg;
			int i = s.indexOf('=');
			result.setProperty(i < 0 ? s : s.substring(0, i), i < 0 ? "true" : s.substring(i + 1));
		}
		return result;
	}

	static final String[] ROMAN = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };

	static final int[] ROMAN_VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };

	public static String intToRoman(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ROMAN.length; i++) {
			for (; n >= ROMAN_VALUES[i]; n -= ROMAN_VALUES[i]) {
				sb.append(ROMAN[i]);
			}
		}
		return sb.toString();
	}

	public static char toHexChar(int n) {
		return Character.forDigit(n, 16);
	}

	public static byte[] getBytesUtf8(String s) {
		return s.getBytes(CHARSET_UTF_8);
	}

	public static long getMemUsedBytes() {
		Runtime r = Runtime.getRuntime();
		return r.totalMemory() - r.freeMemory();
	}

	public static String getMemUsed() {
		return "mem used: " + getLengthFormatted(getMemUsedBytes()) + " of " + getLengthFormatted(Runtime.getRuntime().maxMemory());
	}

	public static String toHtmlText(String s, boolean pre) {
		if (s == null) {
			return null;
		}
		s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return pre ? s : s.replace("\n", "<br/>");
	}

	public static String toHtmlAttribute(String s) {
		return toHtmlText(s, true).replace("\"", "&quot;");
	}

	// XStream is looked up by name, as elsewhere in the code: these fail where it is absent
	public static String toXml(Object o) {
		return (String) xstream("toXML", Object.class, o);
	}

	public static Object fromXml(InputStream in) {
		return xstream("fromXML", InputStream.class, in);
	}

	static Object xstream(String method, Class<?> paramType, Object arg) {
		try {
			Class<?> c = Class.forName("com.thoughtworks.xstream.XStream");
			return c.getMethod(method, paramType).invoke(c.newInstance(), arg);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Hashes: the 31-polynomial of String.hashCode, so hash(s) == s.hashCode() and the parts of a key
	// hash as their concatenation: hash('.', a, b) == hash(a + "." + b).

	public static int hash(int h, CharSequence s) {
		if (s == null) {
			s = "null";
		}
		for (int i = 0, n = s.length(); i < n; i++) {
			h = 31 * h + s.charAt(i);
		}
		return h;
	}

	public static int hash(CharSequence s) {
		return hash(0, s);
	}

	public static int hashSub(String s, int from, int to) {
		int h = 0;
		for (int i = from; i < to; i++) {
			h = 31 * h + s.charAt(i);
		}
		return h;
	}

	/**
	 * @return the hash of s appended to the text whose hash is h
	 */
	public static int hash(CharSequence s, int h) {
		return hash(h, s);
	}

	/**
	 * @return the hash of key appended, after the divider, to the text whose hash is h; h == 0 stands for no text
	 */
	public static int hash(CharSequence key, char divider, int h) {
		return hash(h == 0 ? 0 : 31 * h + divider, key);
	}

	public static int hash(CharSequence a, CharSequence b) {
		return hash(hash(a), b);
	}

	public static int hash(char divider, CharSequence a, CharSequence b) {
		return hash(31 * hash(a) + divider, b);
	}

	public static int hash(char divider, CharSequence a, CharSequence b, CharSequence c) {
		return hash(31 * hash(divider, a, b) + divider, c);
	}

	public static int hash(int h, int n) {
		return 31 * h + n;
	}

	public static int[] hashes(String[] a) {
		if (a == null) {
			return null;
		}
		int[] result = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			result[i] = hash(a[i]);
		}
		return result;
	}

	public static long hashLong(String s) {
		long h = 1125899906842597L;
		for (int i = 0, n = s.length(); i < n; i++) {
			h = 31 * h + s.charAt(i);
		}
		return h;
	}

	/**
	 * The int that s holds, or def when s is null, empty or no int.
	 */
	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
