/*
 * Maps names to evaluators in an ordered map and keeps a list of child contexts for fallback
 * lookup. Variables can be set by name and are created on demand. The eval helpers run an Xpr
 * against this context and read its result as a float or an int.
 */
package lorvario.util.xpr;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

/**
 * Names the evaluators that the functions of an expression resolve to. Registered contexts are
 * searched after this one's own names.
 */
public class XprContext extends AbstractEntity {

	/**
	 * Insertion order is kept, so getEvalNames and toShortString list names in registration order;
	 * registering an existing name replaces its evaluator.
	 */
	final OrderedMap<String, XprEval> evals = new OrderedMap<String, XprEval>();

	final Array<XprContext> contexts = new Array<XprContext>(4);

	public XprContext(XprVar... vars) {
		for (XprVar var : vars) {
			register(var);
		}
	}

	public void register(XprVar var) {
		evals.put(var.name, var);
	}

	public <T extends Enum<T> & XprEval> void register(Class<T> type) {
		for (T eval : type.getEnumConstants()) {
			evals.put(eval.name(), eval);
		}
	}

	public <T extends Enum<T>> void register(Class<T> type, final Callable.CRP2<Object, T, XprFunction> evaluator) {
		for (final T constant : type.getEnumConstants()) {
			// Each constant gets a small adapter that passes both the constant and the calling
			// function node to the shared evaluator.
			evals.put(constant.name(), new XprEval() {
				@Override
				public Object eval(XprFunction function) {
					return evaluator.call(constant, function);
				}
			});
		}
	}

	public void register(XprContext context) {
		contexts.add(context);
	}

	public void clear() {
		evals.clear();
		contexts.clear();
	}

	public XprEval findEval(String name) {
		XprEval eval = evals.get(name);
		// Own names win. Child contexts are then tried in registration order, depth first, and the
		// first match is used.
		for (int i = 0; eval == null && i < contexts.size; i++) {
			eval = contexts.get(i).findEval(name);
		}
		return eval;
	}

	public XprEval getEval(String name) {
		XprEval eval = findEval(name);
		if (eval == null) {
			LangHelper.throwRuntime("Unknown expression name '%s'", name);
		}
		return eval;
	}

	public Iterable<String> getEvalNames() {
		return evals.keys();
	}

	/**
	 * Sets the variable of this name, registering it on first use.
	 */
	public void set(String name, float value) {
		getVar(name).setFloat(value);
	}

	public void set(String name, int value) {
		getVar(name).setInt(value);
	}

	XprVar getVar(String name) {
		XprEval var = evals.get(name);
		if (var == null) {
			// Only this context's own map is checked, so a same-named variable in a child context
			// is shadowed by the new local one. A name bound to a non-variable evaluator fails the
			// cast with ClassCastException.
			register((XprVar) (var = new XprVar(name)));
		}
		return (XprVar) var;
	}

	public float getFloat(String name) {
		// The evaluator found is cast to XprVal, so a name bound to another kind of evaluator
		// throws ClassCastException.
		return ((XprVal) getEval(name)).getFloat();
	}

	public float evalFloat(Xpr xpr) {
		return xpr.eval(this).getFloat();
	}

	public int evalInt(Xpr xpr) {
		return xpr.eval(this).getInt();
	}

	public int evalIntRound(Xpr xpr) {
		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
		return Math.round(evalFloat(xpr));
	}

	public int evalIntRoundFloor(Xpr xpr) {
		// The floor is taken before the int cast, so -0.5 gives -1, whereas a plain cast would
		// give 0.
		return (int) Math.floor(evalFloat(xpr));
	}

	@Override
	public String toShortString() {
		StringBuilder sb = new StringBuilder();
		for (OrderedMap.Entry<String, XprEval> e : evals.entries()) {
			if (e.value instanceof XprVar) {
				sb.append(e.key).append('=');
				((XprVar) e.value).valueString(sb).append(' ');
			}
		}
		return sb.toString();
	}
}
