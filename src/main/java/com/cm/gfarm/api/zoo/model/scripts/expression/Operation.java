/*
 * Expression operator contract: match text into a block, compute a result, declare which sides
 * need operands.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public interface Operation {

	public ExpressionBlock accept(ExpressionBlock previous, boolean atEnd, ExpressionBlock current);

	public Object calculate(Object value1, Object value2);

	public boolean requiresArgumentBehind();
	
	public boolean requiresArgumentInFront();
	
}
