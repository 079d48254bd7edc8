/*
 * Recursive-descent parser that turns expression text into an XprVal tree of literals, numbers,
 * function calls and math operations. Parsing state lives in cur, len and src, so the shared
 * instance from getInstance handles one parse at a time, and its entry points are synchronized.
 * parseVal reads one operand and, at trunk level, collects any following operator chain and folds
 * it by priority. parseArgs recurses into parseVal for each argument.
 */
package lorvario.util.xpr;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.FastPool;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.text.DefaultTextParser;

public class XprParser extends GenericBean {

	static final char APOS = '\'';

	static final char COMMA = ',';

	static final char DOT = '.';

	static final char MINUS = '-';

	/**
	 * Characters that end a name token. '.' and the apostrophe are absent, so 1.5 or a.b stay one
	 * token.
	 */
	static final String NON_NAME_CHARS = " !+-/*=|\\^,:;?<>&@%()[]";

	static final char PLUS = '+';

	static final char P_CLOSE = ')';

	static final char P_OPEN = '(';

	private static XprParser instance;

	static final CharFilter WHITESPACE_FILTER = new CharFilter() {
		@Override
		public boolean accept(char c) {
			// Character.isWhitespace rejects the no-break space, so it is added explicitly.
			return '\u00A0' == c || Character.isWhitespace(c);
		}
	};

	static final CharFilter NAME_CHAR_FILTER = new CharFilter() {
		@Override
		public boolean accept(char c) {
			return NON_NAME_CHARS.indexOf(c) == -1;
		}
	};

	/**
	 * Shared left operand for unary minus, which is parsed as -1 times the operand.
	 */
	static final XprVal VAL_MINUS_ONE = new XprVal(-1);

	public int cur;
	public int len;
	public String src;

	/**
	 * Reuses the arrays that hold operator chains of three or more operands.
	 */
	final FastPool<Array> arrayPool = new FastPool<Array>(Array.class, new Callable.CR<Array>() {
		@Override
		public Array call() {
			return new Array();
		}
	});

	static XprParser getInstance() {
		if (instance == null) {
			instance = new XprParser();
		}
		return instance;
	}

	public static Xpr create(String src) {
		XprParser parser = getInstance();
		return parser.parse(src);
	}

	public synchronized Xpr parse(String src) {
		Xpr xpr = new Xpr();
		xpr.val = parseVal(src);
		xpr.src = src;
		return xpr;
	}

	/**
	 * Resets the cursor for the new source and rejects leftover text. For example, "1 2" parses 1,
	 * stops at the space, skips it, and throws on the remaining 2.
	 */
	public synchronized XprVal parseVal(String src) {
		cur = 0;
		this.src = src;
		len = src.length();

		XprVal val = parseVal();

		if (!isEof()) {
			LangHelper.throwRuntime("Unexpected remaining text '%s' in source expression '%s'",
			    src.substring(cur), src);
		}

		return val;
	}

	/**
	 * With trunk false, reads a single operand with no operator chain. Operands and unary minus
	 * use this mode, so -a+b becomes (-1*a)+b.
	 */
	XprVal parseVal(boolean trunk) {
		if (isEof())
			return null;

		int curStart = skipWhitespaces();
		char chr = curChar();
		XprVal val = null;
		// A quoted literal returns before the operator loop, so 'abc' yields abc. A missing
		// closing apostrophe, or an empty '', fails the end > start check.
		if (chr == APOS) {
			int start = curStart + 1;
			int end = src.indexOf(APOS, start);
			validate(end > start, "Literal const close token not found");
			cur = end + 1;
			String strLiteral = src.substring(start, end);
			return new XprVal(strLiteral);
		}
		else if (chr == P_OPEN) {
			cur++;
			val = parseVal();
			validate(curChar() == P_CLOSE);
			cur++;
		}
		else if (chr == MINUS) {
			cur++;
			XprVal nextVal = parseVal(false);
			val = new XprMathOperation(
			    XprMathOperationType.mul,
			    VAL_MINUS_ONE,
			    nextVal);
		}

		if (val == null) {
			int end = skip(NAME_CHAR_FILTER);
			// When there are no name characters at the cursor, as at ')' or ',', the result is
			// null, which lets parseArgs accept f().
			if (curStart == end) {
				return null;
			}

			String subStr = src.substring(curStart, end);
			val = parseString(subStr);
			// A token is tried as a float first, so 12 becomes a float value, and parseInt only
			// gets what parseFloat rejected. Anything left becomes a function name, whose
			// arguments follow if the next character is '('.
			if (val == null) {
				val = parseFloat(subStr);
				if (val == null) {
					val = parseInt(subStr);
					if (val == null) {
						XprFunction func = new XprFunction();
						val = func;
						func.name = subStr;
						parseArgs(func);
					}
				}
			}

		}
		skipWhitespaces();

		if (trunk) {

			// mathematic formula parse, operations are combined by priority
			XprMathOperationType mathType = null;
			XprVal valMathLeft = null;
			Array<XprMathOperationType> mathTypes = null;
			Array<XprVal> vals = null;
			// For a+b*c-d, the first operator only sets mathType. The second moves both operators
			// and their operands into pooled arrays, and after that each operator and operand is
			// appended, giving mathTypes [sum, mul, sub] and vals [a, b, c, d].
			while (!isEof()) {
				XprMathOperationType nextType = XprMathOperationType.resolve(curChar());
				if (nextType == null) {
					break;
				}
				if (mathType != null) {
					mathTypes = arrayPool.get();
					mathTypes.add(mathType);
					vals = arrayPool.get();
					vals.add(val);
					vals.add(valMathLeft);
				}
				cur++;
				XprVal eval = parseVal(false);
				valMathLeft = eval;
				validate(valMathLeft != null);
				if (mathTypes != null) {
					mathTypes.add(nextType);
					vals.add(valMathLeft);
					mathType = null;
					valMathLeft = null;
				}
				else {
					mathType = nextType;
				}
			}
			// Still set only when exactly one operator was seen, which then becomes a single
			// operation without the arrays.
			if (valMathLeft != null) {
				return new XprMathOperation(mathType, val, valMathLeft);
			}

			// Repeatedly folds the highest-priority operator, taking the leftmost on ties. mul
			// joins b and c into [a, b*c, d], then sum gives [a+b*c, d], then sub leaves the final
			// node, so operators of equal priority associate to the left.
			if (mathTypes != null) {
				int size = mathTypes.size;
				while (size > 0) {
					XprMathOperationType maxType = mathTypes.get(0);
					int index = 0;
					for (int i = 1; i < size; i++) {
						XprMathOperationType nextType = mathTypes.get(i);
						if (nextType.priority > maxType.priority) {
							maxType = nextType;
							index = i;
						}
					}
					maxType = mathTypes.removeIndex(index);
					XprVal left = vals.removeIndex(index);
					XprVal right = vals.get(index);
					XprMathOperation operation = new XprMathOperation(maxType, left, right);
					vals.set(index, operation);
					val = operation;
					size = mathTypes.size;
				}
				// mathTypes is empty after folding, but vals still holds the result node, so it is
				// cleared before going back to the pool.
				arrayPool.put(mathTypes);
				vals.clear();
				arrayPool.put(vals);
			}
		}

		return val;
	}

	XprVal parseVal() {
		return parseVal(true);
	}

	XprVal parseInt(String s) {
		char firstChar = s.charAt(0);
		// Only tokens starting with a digit, minus or '#' reach DefaultTextParser. A null result
		// or a NumberFormatException returns null, so the token falls through to a function name.
		if (!Character.isDigit(firstChar) && firstChar != MINUS && firstChar != '#') {
			return null;
		}
		try {
			Integer i = DefaultTextParser.parseInteger(s);
			return i == null ? null : new XprVal(i.intValue());
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	XprVal parseFloat(String s) {
		char firstChar = s.charAt(0);
		if (!Character.isDigit(firstChar)) {
			return null;
		}
		try {
			float fl = Float.parseFloat(s);
			return new XprVal(fl);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	XprVal parseString(String s) {
		char c = s.charAt(0);
		if (c == APOS) {
			s = s.substring(1, s.length() - 1);
			return new XprVal(s);
		}
		return null;
	}

	/**
	 * Arguments are full expressions separated by commas, and a name not followed by '(' keeps no
	 * arguments, as with pi. If the list ends without ')', curChar is called at the end of src and
	 * String.charAt throws.
	 */
	void parseArgs(XprFunction func) {
		if (isEof())
			return;

		char chr = curChar();
		if (chr != P_OPEN)
			return;

		cur++;

		loop: for (;;) {
			XprVal val = parseVal();
			if (val != null) {
				func.add(val);
			}

			skipWhitespaces();
			chr = curChar();
			if (chr == COMMA) {
				cur++;
			}
			else if (chr == P_CLOSE) {
				cur++;
				break loop;
			}
			else {
				throwRuntime(
				    fmt(
				        "Unexpected character: '%s' (%d), source=%s",
				        chr,
				        cur,
				        src));
			}
		}

	}

	/**
	 * Callers must check isEof first, since cur equal to len makes charAt throw.
	 */
	char curChar() {
		return src.charAt(cur);
	}

	boolean isEof() {
		return cur == len;
	}

	int skipWhitespaces() {
		return skip(WHITESPACE_FILTER);
	}

	/**
	 * Moves cur to the first character the filter rejects, or to len, and returns that position,
	 * which parseVal uses as a token's start or end.
	 */
	int skip(CharFilter filter) {
		for (int i = cur; i < len; i++) {
			char c = src.charAt(i);
			if (!filter.accept(c)) {
				cur = i;
				return cur;
			}
		}
		cur = len;
		return cur;
	}

	@Override
	public String toString() {
		return StringHelper.format("cur=%d, len=%d, src=%s", cur, len, src);
	}
}
