/*
 * Maps an expression block to the object value it stands for.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public interface OperandResolver {

	public Object resolve(ExpressionBlock block);
	
}
