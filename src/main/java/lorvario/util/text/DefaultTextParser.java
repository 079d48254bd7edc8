/*
 * Turns strings into values of a requested type, such as numbers, booleans, enums, dates, periods,
 * URLs, class objects and small geometry or range structs built from comma-separated numbers.
 * getValue is the entry point: it picks a branch by target type, calls the static parse helpers,
 * makes one recursive call per element for arrays, and passes any exception to the inherited
 * handle method. The integer helpers try decimal text first and fall back to hex with an optional
 * 0x or # prefix. Date parsing shares one ISO formatter, locked while in use, and a per-instance
 * cache of locale date formats; a shared parser comes from getInstance.
 */
package lorvario.util.text;

import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.AbstractMutableHolder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.MLongHolder;
import lorvario.util.lang.value.RangeFloat;
import lorvario.util.lang.value.RangeInt;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.lang.value.SecuredIntArray;
import lorvario.util.math.DimensionFloat;
import lorvario.util.math.DimensionInt;
import lorvario.util.math.InsetsFloat;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.xpr.Xpr;

import org.joda.time.Period;

public class DefaultTextParser extends AbstractTextParser {

	/**
	 * parseBoolean reads these texts as true (ONE) and false (ZERO) before falling back to
	 * Boolean.valueOf.
	 */
	public static final String ONE = "1";
	public static final String ZERO = "0";
	/**
	 * Created by getInstance on its first call and returned on every later call.
	 */
	private static DefaultTextParser instance;

	/**
	 * Target types this parser declares; passed to the superclass and checked by isSupported.
	 * getValue keeps its own branch list, so adding a type here does not by itself add a branch
	 * there.
	 */
	public static final Class<?>[] SUPPORTED_CLASSES = new Class<?>[] {
			boolean.class, Boolean.class, MBooleanHolder.class, byte.class,
			Byte.class, char.class, Character.class, double.class,
			Double.class, float.class, Float.class, MFloatHolder.class,
			int.class, Integer.class, MIntHolder.class, long.class, Long.class,
			MLongHolder.class, short.class, Short.class, String.class,
			Class.class, Enum.class, String.class, Date.class,
			Properties.class, Period.class, URL.class, java.sql.Date.class,
			Timestamp.class, DimensionFloat.class, DimensionInt.class,
			InsetsFloat.class, PointFloat.class, PointInt.class, RangeFloat.class,
			RangeInt.class, RectFloat.class, RectInt.class, SecuredInt.class, SecuredIntArray.class, Xpr.class };

	/**
	 * Locale date styles that parseDate tries in this order once the ISO pattern has failed; the
	 * first style that parses wins.
	 */
	public static int[] DEFAULT_DATE_FORMATS = { DateFormat.DEFAULT,
			DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM,
			DateFormat.SHORT };

	/**
	 * ISO-like pattern with milliseconds and a numeric zone offset. SimpleDateFormat keeps mutable
	 * parse state, so parseDate locks on this shared instance while using it.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	/**
	 * Lower-case names accepted for Class values in place of a class name. Lookups are exact, so
	 * "Int" is not found and goes to ReflectHelper; the "string" key maps to String.class.
	 */
	static Map<String, Class<?>> PRIMITIVE_CLASS_MAP = new HashMap<String, Class<?>>();

	/**
	 * Per-instance store of DateFormat objects keyed by "dateFormat" plus the style number;
	 * getDateFormat fills it.
	 */
	private final Map<Object, Object> cache = new HashMap<Object, Object>();

	static {
		PRIMITIVE_CLASS_MAP.put("boolean", boolean.class);
		PRIMITIVE_CLASS_MAP.put("byte", byte.class);
		PRIMITIVE_CLASS_MAP.put("char", char.class);
		PRIMITIVE_CLASS_MAP.put("double", double.class);
		PRIMITIVE_CLASS_MAP.put("float", float.class);
		PRIMITIVE_CLASS_MAP.put("int", int.class);
		PRIMITIVE_CLASS_MAP.put("long", long.class);
		PRIMITIVE_CLASS_MAP.put("short", short.class);
		PRIMITIVE_CLASS_MAP.put("string", String.class);
	}

	public static DefaultTextParser getInstance() {
		if (instance == null) {
			instance = new DefaultTextParser();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the way to obtain a parser; hands the supported types to the
	 * superclass.
	 */
	private DefaultTextParser() {
		super(SUPPORTED_CLASSES);
	}

	/**
	 * Returns null when StringHelper.isEmpty accepts the text. Trace: "#ff" fails both decimal
	 * parses, then the # branch reads "ff" in base 16, giving 255; "0x10" gives 16. Text that fits
	 * none of these throws NumberFormatException from the hex attempt.
	 */
	public static Long parseLong(String str) {
		Long parsed = null;
		if (!StringHelper.isEmpty(str)) {
			try {
				// Integral decimal text is read exactly; otherwise parsing as double accepts "12.0"
				// or "1e3" and truncates the fraction; only text that is not a decimal number falls
				// back to hex.
				parsed = parseLongDecimal(str);
			} catch (NumberFormatException nfe) {
				if (str.startsWith("0x")) {
					parsed = Long.parseLong(str.substring(2), 16);
				} else if (str.startsWith("#")) {
					parsed = Long.parseLong(str.substring(1), 16);
				} else {
					parsed = Long.parseLong(str, 16);
				}
			}
		}
		return parsed;
	}

	/**
	 * Exact for text Long.parseLong accepts; otherwise the double is cast to long, which drops the
	 * fraction toward zero ("-2.7" becomes -2) and clamps values past the long range to
	 * Long.MIN_VALUE or Long.MAX_VALUE.
	 */
	private static long parseLongDecimal(String str) {
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException nfe) {
			return (long) Double.parseDouble(str);
		}
	}

	/**
	 * Decimal goes through double first, so "3.9" gives 3 and text past the int range clamps to
	 * Integer.MAX_VALUE or MIN_VALUE. Prefixed hex is read as a long and then narrowed, so
	 * "0xFFFFFFFF" becomes -1. Bare hex goes through Integer.parseInt and must fit a signed int,
	 * so "ff" gives 255.
	 */
	public static Integer parseInteger(String str) {
		Integer parsed = null;
		if (!StringHelper.isEmpty(str)) {
			try {
				parsed = (int) Double.parseDouble(str);
			} catch (NumberFormatException nfe) {
				if (str.startsWith("0x")) {
					parsed = (int) Long.parseLong(str.substring(2), 16);
				} else if (str.startsWith("#")) {
					parsed = (int) Long.parseLong(str.substring(1), 16);
				} else {
					parsed = Integer.parseInt(str, 16);
				}
			}
		}
		return parsed;
	}

	/**
	 * Unboxes parseInteger, so empty text ends in a NullPointerException instead of a null result.
	 */
	public static int parseInt(String str) {
		return parseInteger(str);
	}

	/**
	 * Decimal text must be integral here: Short.valueOf rejects "1.0", which is then tried as hex
	 * and throws on the dot. Hex must fit a signed short, so "0x7FFF" works and "0xFFFF" throws.
	 */
	public Short parseShort(String str) {
		Short parsed = null;
		if (!StringHelper.isEmpty(str)) {
			try {
				parsed = Short.valueOf(str);
			} catch (NumberFormatException nfe) {
				if (str.startsWith("0x")) {
					parsed = Short.parseShort(str.substring(2), 16);
				} else if (str.startsWith("#")) {
					parsed = Short.parseShort(str.substring(1), 16);
				} else {
					parsed = Short.parseShort(str, 16);
				}
			}
		}
		return parsed;
	}

	public static Byte parseByte(String str) {
		Byte parsed = null;
		if (!StringHelper.isEmpty(str)) {
			try {
				parsed = Byte.valueOf(str);
			} catch (NumberFormatException nfe) {
				// may be double encoded
				int p = str.indexOf('.');
				// Only the part before the first dot is kept and retried, so "12.9" gives 12. The
				// retry runs the decimal check again, so "7f.0" ends in the hex branch as 127.
				if (p != -1) {
					return parseByte(str.substring(0, p));
				}
				// Hex must fit a signed byte: "0x7f" gives 127, while "0xff" throws
				// NumberFormatException.
				if (str.startsWith("0x")) {
					parsed = Byte.parseByte(str.substring(2), 16);
				} else if (str.startsWith("#")) {
					parsed = Byte.parseByte(str.substring(1), 16);
				} else {
					parsed = Byte.parseByte(str, 16);
				}

			}
		}
		return parsed;
	}

	/**
	 * No guard: null throws NullPointerException and empty text NumberFormatException.
	 * Float.parseFloat trims surrounding whitespace, so " 2.5" from a comma list still parses.
	 */
	public static float parseFloat(String str) {
		return Float.parseFloat(str);
	}

	/**
	 * Text not matched here falls to Boolean.valueOf, which is true only for "true" in any case;
	 * "yes", "2" and null give false.
	 */
	public static boolean parseBoolean(String str) {
		boolean parsed;
		if (ZERO.equals(str)) {
			parsed = Boolean.FALSE;
		} else if (ONE.equals(str) || "1.0".equals(str)//1 may come as 1.0
				|| "on".equalsIgnoreCase(str)) {
			parsed = Boolean.TRUE;
		} else {
			parsed = Boolean.valueOf(str);
		}
		return parsed;
	}

	/**
	 * Returns null for empty text. Otherwise it tries the ISO pattern, then each style in
	 * DEFAULT_DATE_FORMATS with the default locale. DateFormat.parse may stop before the end of
	 * the text, so trailing text after a valid date is ignored.
	 */
	public Date parseDate(String str) {
		if (StringHelper.isEmpty(str)) {
			return null;
		}

		Date value = null;
		// The lock covers only the shared ISO formatter.
		synchronized (DATE_FORMAT) {
			try {
				// iso date
				value = DATE_FORMAT.parse(str);
			} catch (ParseException pe) {
			}

		}
		if (value == null) {
			for (int i = 0; i < DEFAULT_DATE_FORMATS.length && value == null; i++) {
				DateFormat format = getDateFormat(DEFAULT_DATE_FORMATS[i]);
				try {
					value = format.parse(str);
				} catch (ParseException ignored) {
				}
			}
		}

		// Reached only when every format failed; the text goes to LangHelper.throwRuntime as the
		// message argument.
		if (value == null) {
			LangHelper.throwRuntime("Unable to parse date from text: %s", str);
		}

		return value;
	}
	
	/**
	 * Uses Joda's ISO 8601 period syntax, so "PT90M" is ninety minutes; text in any other syntax
	 * makes Period.parse throw IllegalArgumentException.
	 */
	public Period parsePeriod(String str) {
		if (StringHelper.isEmpty(str)) {
			return null;
		}
		
		return Period.parse(str);
	}
	
	

	/**
	 * Null stays null; any other text, empty included, goes to IOHelper.loadProperties.
	 */
	public Properties parseProperties(String str) {
		return str != null ? IOHelper.loadProperties(str) : null;
	}

	/**
	 * Builds a date-only formatter once per parser for each style and reuses it; style 3 is cached
	 * under "dateFormat3". The locale is the default at first use, so a later change to the
	 * default locale does not reach a cached format.
	 */
	public DateFormat getDateFormat(int style) {
		String key = "dateFormat" + style;
		DateFormat format = (DateFormat) cache.get(key);
		if (format == null) {
			format = DateFormat.getDateInstance(style);
			cache.put(key, format);
		}
		return format;
	}

	/**
	 * Null text returns null for any type before any check. The first matching branch wins, so
	 * order matters. Any exception in the branches goes to handle with the type name and text, and
	 * the method then returns value, which is null unless an array was already allocated.
	 */
	@Override
	public <T> T getValue(String str, Class<T> valueType) {

		T value = null;
		try {
			if (str != null) {
				if (valueType == String.class) {
					return (T) str;
				}

				// Each token is converted by a recursive call. A token that fails gives null
				// there, and storing null into a primitive array makes Array.set throw, which
				// lands in the outer catch.
				if (valueType.isArray()) {
					Class<?> eltClass = valueType.getComponentType();
					String[] strs = StringHelper.tokens(str);
					int len = strs.length;
					value = (T) Array.newInstance(eltClass, len);
					for (int i = 0; i < len; i++) {
						Array.set(value, i, getValue(strs[i], eltClass));
					}
				} else {
					Object instance = null;
					if (valueType.isEnum()) {
						// Empty text gives null for enums; other text must match a constant name
						// exactly, or Enum.valueOf throws.
						if (StringHelper.isEmpty(str))
							return null;

						@SuppressWarnings({ "rawtypes", "unchecked" })
						Enum e = Enum.valueOf((Class) valueType, str);
						instance = e;
					} else if (isAssignableFrom(valueType, Boolean.TYPE,
							Boolean.class) || MBooleanHolder.class == valueType) {
						instance = MBooleanHolder.class == valueType ? new MBooleanHolder(parseBoolean(str)) : parseBoolean(str);
					} else if (isAssignableFrom(valueType, byte.class,
							Byte.class)) {
						instance = parseByte(str);
					} else if (isAssignableFrom(valueType, char.class,
							Character.class)) {
						// Only the first character is kept, so "abc" gives 'a'; empty text throws
						// and is caught below.
						instance = str.charAt(0);
					} else if (isAssignableFrom(valueType, double.class,
							Double.class)) {
						instance = Double.valueOf(str);
					} else if (isAssignableFrom(valueType, float.class,
							Float.class)) {
						instance = Float.valueOf(str);
					} else if (isAssignableFrom(valueType, int.class,
							Integer.class)) {
						instance = parseInteger(str);
					} else if (isAssignableFrom(valueType, long.class,
							Long.class)) {
						instance = parseLong(str);
					} else if (isAssignableFrom(valueType, short.class,
							Short.class)) {
						instance = parseShort(str);
					} else if (isAssignableFrom(valueType, String.class)) {
						instance = str;
					} else if (isAssignableFrom(valueType, Class.class)) {
						// Names in PRIMITIVE_CLASS_MAP are checked first; any other text goes to
						// ReflectHelper.getClass as a class name.
						instance = isPrimitiveClass(str) ? getPrimitiveClass(str)
								: ReflectHelper.getClass(str);
					} else if (isAssignableFrom(valueType, Date.class)) {
						instance = parseDate(str);
					} else if (isAssignableFrom(valueType, Period.class)) {
						instance = parsePeriod(str);
					} else if (isAssignableFrom(valueType, Properties.class)) {
						instance = parseProperties(str);
					} else if (isAssignableFrom(valueType, URL.class)) {
						try {
							instance = new URL(str);
						} catch (MalformedURLException e) {
							handle("Failed to create URL: " + str, e);
							// The message has already gone to handle and value is still null here,
							// so null is returned.
							return value;
						}
					} else if (isAssignableFrom(valueType, java.sql.Date.class)) {
						// Empty text makes parseDate return null, so getTime throws and the outer
						// catch reports it.
						instance = new java.sql.Date(parseDate(str).getTime());
					} else if (isAssignableFrom(valueType, Timestamp.class)) {
						instance = new java.sql.Timestamp(
								parseDate(str).getTime());
					} else if (isAssignableFrom(valueType, DimensionFloat.class)) {
						DimensionFloat instance0 = new DimensionFloat();
						instance = instance0;
						// Tokens fill the fields in order, and missing trailing tokens leave the
						// values set by the no-argument constructor: "3,4" gives width 3 and
						// height 4.
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.width = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.height = nextFloat(st);
					} else if (isAssignableFrom(valueType, DimensionInt.class)) {
						DimensionInt instance0 = new DimensionInt();
						instance = instance0;
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.width = nextInt(st);
						if (st.hasMoreTokens())
							instance0.height = nextInt(st);
					} else if (isAssignableFrom(valueType, InsetsFloat.class)) {
						InsetsFloat instance0 = new InsetsFloat();
						instance = instance0;
						StringTokenizer st = createArrayTokenizer(str);
						// Each token overwrites the sides not yet fixed, in the order top, left,
						// bottom, right: "1" sets all four to 1, "1,2" gives top 1 and the rest 2,
						// and "1,2,3" gives top 1, left 2, bottom and right 3.
						if (st.hasMoreTokens())
							instance0.bottom = instance0.left = instance0.top = instance0.right = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.bottom = instance0.left = instance0.right = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.bottom = instance0.right = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.right = nextFloat(st);
					} else if (isAssignableFrom(valueType, PointFloat.class)) {
						PointFloat instance0 = new PointFloat();
						instance = instance0;
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.x = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.y = nextFloat(st);
					} else if (isAssignableFrom(valueType, PointInt.class)) {
						PointInt instance0 = new PointInt();
						instance = instance0;
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.x = nextInt(st);
						if (st.hasMoreTokens())
							instance0.y = nextInt(st);
					} else if (isAssignableFrom(valueType, RangeFloat.class)) {
						RangeFloat instance0 = new RangeFloat();
						instance = instance0;
						// Token order is min, max, def, step; "0,10" leaves def and step at their
						// defaults.
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.min = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.max = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.def = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.step = nextFloat(st);
					} else if (isAssignableFrom(valueType, RangeInt.class)) {
						RangeInt instance0 = new RangeInt();
						instance = instance0;
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.min = nextInt(st);
						if (st.hasMoreTokens())
							instance0.max = nextInt(st);
						if (st.hasMoreTokens())
							instance0.def = nextInt(st);
						if (st.hasMoreTokens())
							instance0.step = nextInt(st);
					} else if (isAssignableFrom(valueType, RectFloat.class)) {
						RectFloat instance0 = new RectFloat();
						instance = instance0;
						// Token order is x, y, w, h.
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.x = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.y = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.w = nextFloat(st);
						if (st.hasMoreTokens())
							instance0.h = nextFloat(st);
					} else if (isAssignableFrom(valueType, RectInt.class)) {
						RectInt instance0 = new RectInt();
						instance = instance0;
						StringTokenizer st = createArrayTokenizer(str);
						if (st.hasMoreTokens())
							instance0.x = nextInt(st);
						if (st.hasMoreTokens())
							instance0.y = nextInt(st);
						if (st.hasMoreTokens())
							instance0.w = nextInt(st);
						if (st.hasMoreTokens())
							instance0.h = nextInt(st);
					} else if (isAssignableFrom(valueType, Xpr.class)) {
						instance = new Xpr(str);
					} else if (isAssignableFrom(valueType, SecuredInt.class)) {
						// parseInt unboxes, so empty text throws here and is caught below; this
						// branch returns early instead of using the shared assignment.
						int i = parseInt(str);
						SecuredInt securedInt = new SecuredInt(i);
						value = (T) securedInt;
						return value;
					} else if (isAssignableFrom(valueType, SecuredIntArray.class)) {
						// Reuses the array path, so the text is split and parsed like any int[]
						// value; whatever that call returns, null included, is passed to
						// SecuredIntArray.
						int[] ints = getValue(str, int[].class);
						SecuredIntArray securedIntArray = new SecuredIntArray(
								ints);
						value = (T) securedIntArray;
						return value;
					} else {
						// Types without a branch end here; the exception is caught below and
						// reported through handle like any other failure.
						throw new RuntimeException("Invalid property class: "
								+ valueType);
					}
					value = (T) instance;
				}
			}
		} catch (Exception e) {
			handle(e, "Failed get value of type %s from text '%s'",
					valueType.getName(), str);

		}
		return value;
	}

	protected float nextFloat(StringTokenizer st) {
		return parseFloat(st.nextToken());
	}

	protected int nextInt(StringTokenizer st) {
		return parseInt(st.nextToken());
	}

	/**
	 * Splits on commas only. StringTokenizer skips empty tokens, so "1,,2" yields two values, and
	 * spaces stay in the tokens for the number parsers to trim.
	 */
	protected StringTokenizer createArrayTokenizer(String str) {
		return new StringTokenizer(str, ",");
	}

	public static final boolean isPrimitiveClass(String key) {
		return PRIMITIVE_CLASS_MAP.containsKey(key);
	}

	public static final Class<?> getPrimitiveClass(String key) {
		return PRIMITIVE_CLASS_MAP.get(key);
	}

	/**
	 * Parses with the helper that matches the holder's type and stores the result; any other
	 * holder subtype is left unchanged. Text that the chosen parser rejects throws from that
	 * parser.
	 */
	public static void setHolderValue(AbstractMutableHolder holder, String value) {
		if (holder instanceof MBooleanHolder) {
			boolean pvalue = parseBoolean(value);
			((MBooleanHolder) holder).setBoolean(pvalue);
		} else if (holder instanceof MFloatHolder) {
			float pvalue = parseFloat(value);
			((MFloatHolder) holder).setFloat(pvalue);
		} else if (holder instanceof MIntHolder) {
			int pvalue = parseInt(value);
			((MIntHolder) holder).setInt(pvalue);
		} else if (holder instanceof MLongHolder) {
			Long pvalue = parseLong(value);
			((MLongHolder) holder).setLong(pvalue);
		}
	}
	
	/**
	 * Checks valueType against SUPPORTED_CLASSES through LangHelper.contains.
	 */
	public static boolean isSupported(Class valueType) {
		return LangHelper.contains(SUPPORTED_CLASSES, valueType);
	}
}
