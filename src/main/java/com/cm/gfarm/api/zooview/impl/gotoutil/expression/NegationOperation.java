/*
 * Unary minus: a '-' in operand position becomes a one-character block with no left argument.
 * calculate negates the right operand as a float. Weight 2 is the highest among the shown
 * operations, so negation collapses before '*' and the weight-0 binary operators.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class NegationOperation implements Operation 
{

	@Override
	public int getPrecedenceWeight()
	{
		return 2;
	}

	@Override
	public ExpressionBlock accept(ExpressionBlock blockInFront, boolean literalCharacterInFront, ExpressionBlock keyword)
	{
		ExpressionBlock block = null;
		// The '-' counts as negation only at the very start or right after an operator still
		// awaiting its right argument, so in '2*-3' it is taken here but in '2-3' it is not.
		if(
			(blockInFront==null || blockInFront.operation!=null&&blockInFront.operation.requiresArgumentBehind())
			&& 
			keyword.startIndex<keyword.endIndex
			&&
			keyword.expression.raw.charAt(keyword.startIndex)=='-'
		){
			// The block is created empty at startIndex and then widened by one so that it covers
			// exactly the '-' character.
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
		Float result;
		// A non-number right operand gives Float.NaN instead of throwing.
		if(argumentBehind instanceof Number){
			try{
				result=-((Number)argumentBehind).floatValue();
			}catch(Exception e){
				result = Float.NaN;
			}
		}else{
			result = Float.NaN;
		}
		return result;
	};

}
