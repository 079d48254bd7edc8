/*
 * Function-call node of an expression tree, holding a name and an optional list of argument nodes.
 * eval evaluates every argument first, then asks the context for the evaluator under that name and
 * stores its result in this node. The get accessors require the index to exist, while the find
 * accessors return a default or null when it does not.
 */
package lorvario.util.xpr;

import com.badlogic.gdx.utils.Array;

public class XprFunction extends XprVal {

	public String name;

	public Array<XprVal> params;

	@Override
	public XprNodeType getNodeType() {
		return XprNodeType.function;
	}

	/**
	 * Arguments are written comma-separated in parentheses; with none, only the name appears, as
	 * in pi versus max(1,2).
	 */
	@Override
	void toString(StringBuilder sb) {
		sb.append(name);
		if (hasParams()) {
			sb.append('(');
			boolean first = true;
			for (XprVal param : params) {
				if (first) {
					first = false;
				}
				else {
					sb.append(',');
				}
				param.toString(sb);
			}
			sb.append(')');
		}
	}

	boolean hasParams() {
		return size() > 0;
	}

	@Override
	public void eval(XprContext ctx) {
		// Arguments are evaluated before the lookup so the evaluator reads their computed values.
		if (hasParams()) {
			int size = size();
			for (int i = 0; i < size; i++) {
				XprVal param = params.get(i);
				param.eval(ctx);
			}
		}
		Object value = ctx.getEval(name).eval(this);
		// A null result, or the node itself, leaves the stored value as the evaluator set it.
		if ((value != null) && (value != this)) {
			setObject(value);
		}
	}

	/**
	 * Simplified shortcuts for param value retrieval
	 */

	public float getFloat(int i) {
		XprVal val = params.get(i);
		return val.getFloat();
	}

	/**
	 * Returns def when the index is past the last argument, so findFloat(2, 1f) on two arguments
	 * gives 1f.
	 */
	public float findFloat(int i, float def) {
		XprVal v = findVal(i);
		if (v == null) {
			return def;
		}
		return v.getFloat();
	}

	public float findFloat(int i) {
		return findFloat(i, 0f);
	}

	public double getDouble(int i) {
		XprVal val = params.get(i);
		return val.getDouble();
	}

	public double findDouble(int i, double def) {
		XprVal v = findVal(i);
		if (v == null) {
			return def;
		}
		return v.getDouble();
	}

	public double findDouble(int i) {
		return findDouble(i, 0d);
	}

	public int findInt(int i, int def) {
		XprVal v = findVal(i);
		if (v == null) {
			return def;
		}
		return v.getInt();
	}

	public int findInt(int i) {
		return findInt(i, 0);
	}

	public long getLong(int i) {
		XprVal val = params.get(i);
		return val.getLong();
	}

	public long findLong(int i, long def) {
		XprVal v = findVal(i);
		if (v == null) {
			return def;
		}
		return v.getLong();
	}

	public long findLong(int i) {
		return findLong(i, 0l);
	}

	/**
	 * params is created lazily by add, so a function never given arguments has size 0 with params
	 * still null.
	 */
	public int size() {
		return params == null ? 0 : params.size;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(int i) {
		return (T) params.get(i).objectValue;
	}

	public void add(XprVal val) {
		if (params == null) {
			params = new Array<XprVal>(8);
		}
		params.add(val);
	}

	public XprVal findVal(int i) {
		return size() <= i ? null : params.get(i);
	}

	/**
	 * Returns the argument's objectValue with an unchecked cast, or null past the end.
	 */
	@SuppressWarnings("unchecked")
	public <T> T find(Class<T> clazz, int i) {
		XprVal v = findVal(i);
		return v == null ? null : (T) v.objectValue;
	}

	@SuppressWarnings("unchecked")
	public <T> T find(int i) {
		return (T) find(null, i);
	}

	public void clear() {
		if (params != null) {
			params.clear();
		}
	}

	/**
	 * Searches depth first: this node, then each argument's subtree in order, and only then the
	 * inherited lookup.
	 */
	@Override
	public XprFunction findFunction(String name) {
		if (this.name.equals(name)) {
			return this;
		}
		if (hasParams()) {
			int size = size();
			for (int i = 0; i < size; i++) {
				XprVal arg = params.get(i);
				XprFunction res = arg.findFunction(name);
				if (res != null) {
					return res;
				}
			}
		}
		return super.findFunction(name);
	}

}
