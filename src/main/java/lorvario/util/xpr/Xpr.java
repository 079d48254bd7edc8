package lorvario.util.xpr;

/**
 * Expression source with its parsed tree; the tree is parsed on first use, so an Xpr read with only
 * its src is ready to evaluate.
 */
public class Xpr {

	public String src;

	transient XprVal val;

	public Xpr() {
	}

	public Xpr(String src) {
		this.src = src;
	}

	public XprVal getVal() {
		if (val == null) {
			val = XprParser.getInstance().parseVal(src);
		}
		return val;
	}

	/**
	 * The tree keeps the results of its nodes, so the returned value stays valid until the next
	 * evaluation of this Xpr.
	 */
	public XprVal eval(XprContext context) {
		XprVal v = getVal();
		v.eval(context);
		return v;
	}

	public XprFunction findFunction(String name) {
		return getVal().findFunction(name);
	}

	@Override
	public String toString() {
		return src;
	}
}
