/*
 * Adds two numeric operands as a binary operator keyed by '+'. Its weight of 0 makes it collapse
 * after '*' (weight 1), so 2+3*4 groups as 2+(3*4).
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class PlusOperation extends SingleCharKeywordOperation 
{

	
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

	@Override
	public int getPrecedenceWeight()
	{
		return 0;
	}

	@Override
	public char getKeyChar()
	{
		return '+';
	}

	
	public Object calculate(Object argumentInFront, Object argumentBehind)
	{
		Float result;
		// Operands are widened to float, and a non-number on either side yields Float.NaN instead
		// of an exception.
		if(argumentInFront instanceof Number && argumentBehind instanceof Number){
			try{
				result=((Number)argumentInFront).floatValue() + ((Number)argumentBehind).floatValue();
			}catch(Exception e){
				result = Float.NaN;
			}
		}else{
			result = Float.NaN;
		}
		return result;
	};

}
