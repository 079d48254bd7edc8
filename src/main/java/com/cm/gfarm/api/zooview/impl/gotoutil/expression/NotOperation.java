/*
 * Logical not: a '!' in operand position, at the start or after an operator awaiting its right
 * argument, becomes a one-character block with weight 1. calculate inverts a Boolean right
 * operand.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class NotOperation implements Operation 
{

	
	@Override
	public int getPrecedenceWeight()
	{
		return 1;
	}

	@Override
	public ExpressionBlock accept(ExpressionBlock blockInFront, boolean literalCharacterInFront, ExpressionBlock keyword)
	{
		ExpressionBlock block = null;
		if(
			(blockInFront==null || blockInFront.operation!=null&&blockInFront.operation.requiresArgumentBehind())
			&& 
			keyword.startIndex<keyword.endIndex
			&&
			keyword.expression.raw.charAt(keyword.startIndex)=='!'
		){
			block = keyword.expression.createBlock(keyword.startIndex, keyword.startIndex, this);
			block.endIndex++;
		}
		return block;
	}

	@Override
	public boolean requiresArgumentInFront()
	{
		return false;
	}
	
	@Override
	public boolean requiresArgumentBehind()
	{
		return true;
	}

	
	public Object calculate(Object argumentInFront, Object argumentBehind)
	{
		// Any non-Boolean operand, including null, yields FALSE rather than TRUE.
		return argumentBehind instanceof Boolean ? !(Boolean)argumentBehind : Boolean.FALSE; 
	};

}
