/*
 * Base for one-character operators: accept scans the block for the key character and returns a
 * one-character block there, or null.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public abstract class SingleCharKeywordOperation implements Operation {

	@Override
	public ExpressionBlock accept(ExpressionBlock previous, boolean atEnd, ExpressionBlock current) {

		// true when the previous block is an operand, so the operator may start right away
		boolean terminator = false;
		if (previous != null) {
			if (previous.operation == null || previous.operation.requiresArgumentBehind() == false) {
				terminator = true;
			}
		}
		int i = current.startIndex;
		// Unless at the end or after a block that needs nothing behind it, a binary operator may
		// not be the block's first character, so the scan starts one later.
		if (requiresArgumentInFront() && atEnd == false && terminator == false) {
			i++;
		}

		for (; i < current.endIndex; i++) {

			char ch = current.expression.raw.charAt(i);
			if (ch == getKeyChar()) {
				ExpressionBlock block = current.expression.createBlock(i, i, this);
				block.endIndex++;
				return block;
			}
		}

		return null;
	}

	public abstract char getKeyChar();

}
