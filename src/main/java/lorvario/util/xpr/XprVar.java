package lorvario.util.xpr;

/**
 * Named value; registered in a context it answers the function of its name with its value.
 */
public class XprVar extends XprVal implements XprEval {

	public String name;

	public XprVar() {
	}

	public XprVar(String name) {
		this.name = name;
	}

	@Override
	public Object eval(XprFunction function) {
		function.copyValueFrom(this);
		return function;
	}
}
