/*
 * Evaluates an arithmetic expression with exp4j after declaring the given variable names. Each
 * name is set from values at the same index, and every such value must be non-null because it is
 * unboxed.
 */
package lorvario.util.expr;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Evaluates an arithmetic expression with named variables (exp4j does the parsing).
 */
public class Parser {

	public static double parse(String expr, String name, Double value) {
		return parse(expr, new String[] {name}, new Double[] {value});
	}

	public static double parse(String expr, String[] names, Double[] values) {
		Expression e = new ExpressionBuilder(expr).variables(names).build();
		for (int i = 0; i < names.length; i++) {
			e.setVariable(names[i], values[i]);
		}
		return e.evaluate();
	}
}
