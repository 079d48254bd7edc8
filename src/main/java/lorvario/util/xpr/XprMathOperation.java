/*
 * Binary tree node that combines two child values with its operation type. It stores the float
 * result in itself and prints as a parenthesised infix expression.
 */
package lorvario.util.xpr;

public class XprMathOperation extends XprVal {

	public final XprMathOperationType type;

	public final XprVal left, right;

	public XprMathOperation(XprMathOperationType type, XprVal left, XprVal right) {
		this.type = type;
		this.left = left;
		this.right = right;
	}

	@Override
	public XprNodeType getNodeType() {
		return XprNodeType.mathOperation;
	}

	@Override
	public void eval(XprContext context) {
		// Both children are evaluated first, left before right, so that their cached floats are
		// current when they are combined.
		left.eval(context);
		right.eval(context);
		setFloat(type.eval(left.getFloat(), right.getFloat()));
	}

	@Override
	void toString(StringBuilder sb) {
		sb.append('(');
		left.toString(sb);
		sb.append(type.chr);
		right.toString(sb);
		sb.append(')');
	}

	@Override
	public XprFunction findFunction(String name) {
		// The left subtree is searched first, and the right one only when the left holds no
		// function of that name.
		XprFunction f = left.findFunction(name);
		return f != null ? f : right.findFunction(name);
	}
}
