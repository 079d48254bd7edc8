/*
 * Multiplies two numeric operands as a binary operator recognised by the '*' character. Its
 * precedence weight of 1 ranks it above weight-0 operators such as plus, or and xor.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class MulOperation extends SingleCharKeywordOperation 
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
		return 1;
	}

	@Override
	public char getKeyChar()
	{
		return '*';
	}

	
	public Object calculate(Object argumentInFront, Object argumentBehind)
	{
		Float result;
		// Both operands are widened to float, and a non-number on either side gives Float.NaN, so
		// 3 * true yields NaN.
		if(argumentInFront instanceof Number && argumentBehind instanceof Number){
			try{
				result=((Number)argumentInFront).floatValue() * ((Number)argumentBehind).floatValue();
			}catch(Exception e){
				result = Float.NaN;
			}
		}else{
			result = Float.NaN;
		}
		return result;
	};

}
