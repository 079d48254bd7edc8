package com.cm.gfarm.api.zoo.model.scripts.expression;

/**
 * Unary prefix minus. It takes no operand in front and returns value2 negated as a float, or NaN
 * unless value2 is a number.
 */
public class NegationOperation implements Operation {

	
	@Override
	public ExpressionBlock accept(ExpressionBlock previous, boolean atEnd, ExpressionBlock current) {
		
		// A '-' counts as negation only at the start, or right after an operator that still needs
		// its right operand. After an operand it is left for other operations.
		if (previous != null) {
			if (previous.operation == null || previous.operation.requiresArgumentBehind() == false) {
				return null;
			}
		}
		
		if (current.startIndex < current.endIndex) {
			if (current.expression.raw.charAt(current.startIndex) == '-') {
				ExpressionBlock block = current.expression.createBlock(current.startIndex, current.startIndex, this);
				block.endIndex++;
				return block;
			}
		}
		return null;
		
	}

	
	@Override
	public Object calculate(Object value1, Object value2) {
		if (value2 instanceof Number) {
			try{
				float num1 = ((Number) value2).floatValue();
				return -num1;
			}catch(Exception e){
				return Float.NaN;
			}
		}
		return Float.NaN;
	}

	@Override
	public boolean requiresArgumentBehind() {
		return true;
	}
	
	
	@Override
	public boolean requiresArgumentInFront() {
		return false;
	}
	
	
}
