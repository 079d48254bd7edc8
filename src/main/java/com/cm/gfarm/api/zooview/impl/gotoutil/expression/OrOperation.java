/*
 * Binary logical or, matched by the keyword "or" through the textual base class, with weight 0,
 * the lowest of the shown operations.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class OrOperation extends TextualKeywordOperation 
{
	
	private String OPERATION_KEYWORD = "or";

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
		// Uses the non-short-circuit |, and unless both sides are Boolean the result is FALSE.
		return argumentInFront instanceof Boolean && argumentBehind instanceof Boolean ? (Boolean)argumentInFront | (Boolean)argumentBehind : Boolean.FALSE; 
	};

}
