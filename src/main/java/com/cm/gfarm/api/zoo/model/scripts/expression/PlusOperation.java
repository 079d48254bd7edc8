/*
 * Binary addition matched by the '+' character; two Number operands are summed as floats, so
 * integer inputs also give a Float, and any other operand gives Float.NaN.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class PlusOperation extends SingleCharKeywordOperation {

	@Override
	public Object calculate(Object value1, Object value2) {
		if (value1 instanceof Number && value2 instanceof Number) {
			try{
				float num1 = ((Number) value1).floatValue();
				float num2 = ((Number) value2).floatValue();
				return num1 + num2;
			}catch(Exception e){
				return Float.NaN;
			}
		}
		return Float.NaN;
	}
	

	@Override
	public char getKeyChar() {
		return '+';
	}
	

	@Override
	public boolean requiresArgumentBehind() {
		return true;
	}
	
	
	@Override
	public boolean requiresArgumentInFront() {
		return true;
	}
	

}
