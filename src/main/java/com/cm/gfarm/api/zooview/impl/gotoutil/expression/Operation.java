package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public interface Operation 
{

	public boolean requiresArgumentInFront();
	
	public boolean requiresArgumentBehind();
	
	/**
	 * Weight of the operation. The operations with greater weights are calculated (=evaluated or collapsed) first.
	 */
	public int getPrecedenceWeight();

	/**
	 * Returns a new block when the keyword text matches this operation at this position, otherwise
	 * null.
	 */
	public ExpressionBlock accept(ExpressionBlock blockInFront, boolean literalCharacterInFront, ExpressionBlock keyword);
	
	public Object calculate(Object argumentInFront, Object argumentBehind);

}
