/*
 * Binary logical exclusive or, matched by the keyword "xor" through the textual base class, with
 * the lowest shown weight, 0.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class XorOperation extends TextualKeywordOperation 
{
	
	private String OPERATION_KEYWORD = "xor";

	@Override
	public int getPrecedenceWeight()
	{
		return 0;
	}

	@Override
	public String getOperationKeyword()
	{
		return OPERATION_KEYWORD;
	}

	@Override
	public boolean requiresArgumentInFront()
	{
		return true;
	}
	
	@Override
	public boolean requiresArgumentBehind()
	{
		return true;
	}

	
	public Object calculate(Object argumentInFront, Object argumentBehind)
	{
		// Both sides must be Boolean; true xor true gives false, and any non-Boolean operand
		// yields FALSE.
		return argumentInFront instanceof Boolean && argumentBehind instanceof Boolean ? (Boolean)argumentInFront ^ (Boolean)argumentBehind : Boolean.FALSE; 
	};

}
