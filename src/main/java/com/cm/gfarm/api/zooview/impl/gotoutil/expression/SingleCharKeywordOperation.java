/*
 * Base for operators named by one character: accept scans the keyword block for getKeyChar() and
 * returns a one-character block at the first match.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public abstract class SingleCharKeywordOperation implements Operation {

	
	@Override 
	public ExpressionBlock accept(ExpressionBlock blockInFront, boolean literalCharacterInFront, ExpressionBlock keyword)
	{
		ExpressionBlock block = null;
		// True when a finished operand precedes: a plain value block or an operator that needs
		// nothing behind it.
		boolean argumentInFront = blockInFront!=null && (blockInFront.operation==null || !blockInFront.operation.requiresArgumentBehind());
		int i;
		// A binary operator with neither an operand nor a literal character in front skips the
		// block's first character. With startIndex 5 and nothing before, a '+' at 5 is passed over
		// and the scan begins at 6.
		for(
			i = keyword.startIndex 
				+ 
			(
				!requiresArgumentInFront() || literalCharacterInFront || argumentInFront ? 0 : 1
			)
			; 
			i<keyword.endIndex; i++
		){
			if(keyword.expression.raw.charAt(i)==getKeyChar()){
				block = keyword.expression.createBlock(i, i, this);
				block.endIndex++;
				break;
			}
		}
		return block;
	}

	/**
	 * Key character to recognize the operation 
	 */
	public abstract char getKeyChar();
}
