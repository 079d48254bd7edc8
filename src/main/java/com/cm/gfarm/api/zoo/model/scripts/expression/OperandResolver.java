/*
 * Turns expression blocks into operand values, or parses one block against another.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public interface OperandResolver {
	
	public Object resolve(ExpressionBlock block);

	public Object resolveAnotherOperand(ExpressionBlock block1, ExpressionBlock expressionBlock2);

}
