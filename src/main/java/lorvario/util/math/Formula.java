/*
 * Holds a formula as text and evaluates it with exp4j, building the Expression on first use and
 * caching it in a field that is excluded from serialization, so only exprRaw is kept. Callers set
 * variables with var and then call eval, or use calculate to do both in one call. Variable values
 * are set on the cached expression and stay there for later evaluations.
 */
package lorvario.util.math;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.tokenizer.Token;
import net.objecthunter.exp4j.tokenizer.VariableToken;

public class Formula {

	transient Expression expr;

	public String exprRaw;

	public Formula() {
	}

	public Formula(String text) {
		exprRaw = text;
	}

	/**
	 * Builds the expression only once; after that the cached expression is returned, so changing
	 * exprRaw later has no effect on evaluation.
	 */
	public Expression getExpr() {
		if (expr == null) {
			ExpressionBuilder expressionBuilder = new ExpressionBuilder(exprRaw);
			// exp4j builds only with every variable declared: the names not followed by '('
			Matcher m = Pattern.compile("\\b[A-Za-z_]\\w*\\b(?!\\s*\\()").matcher(exprRaw);
			while (m.find()) {
				expressionBuilder.variable(m.group());
			}
			expr = expressionBuilder.build();
		}
		return expr;
	}

	/**
	 * Names and values are paired by index, so values must be at least as long as names. Variables
	 * set by earlier calls keep their values.
	 */
	public float calculate(String[] names, float[] values) {
		for (int i = 0; i < names.length; i++) {
			var(names[i], values[i]);
		}
		return eval();
	}

	public void var(String name, float value) {
		Expression e = getExpr();
		e.setVariable(name, value);
	}

	public float eval() {
		Expression e = getExpr();
		return (float) e.evaluate();
	}

	public float calculate(String name, float value) {
		var(name, value);
		return eval();
	}

	public String toString() {
		return exprRaw;
	}

	/**
	 * Forces the expression to be built, so a malformed formula fails here too.
	 */
	public boolean containsVar(String name) {
		return getExpr().getVariableNames().contains(name);
	}

	public boolean isVariable(Token t) {
		return t.getType() == net.objecthunter.exp4j.tokenizer.Token.TOKEN_VARIABLE;
	}

	public String getVarName(Token t) {
		VariableToken vt = (VariableToken) t;
		return vt.getName();
	}

	/**
	 * Returns null for any token that is not a variable token.
	 */
	public String findVarName(Token t) {
		return isVariable(t) ? getVarName(t) : null;
	}

	public static void main(String[] args) {
		// With the identifier rule in getExpr, only level is declared here, because it is not
		// followed by '('.
		Formula f = new Formula("201.9982 ^ (0.0542 * level)");
		f.var("level", 8);
		float r = f.eval();
		System.out.println(r);
	}
}
