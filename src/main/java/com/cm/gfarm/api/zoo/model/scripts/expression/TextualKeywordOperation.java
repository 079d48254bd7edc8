package com.cm.gfarm.api.zoo.model.scripts.expression;

/**
 * Operators spelled as a word. The block must be exactly the keyword's length and spelling.
 */
abstract public class TextualKeywordOperation implements Operation {

	abstract public String getOperationKeyword();

	@Override
	public ExpressionBlock accept(ExpressionBlock previous, boolean atEnd, ExpressionBlock current) {
		// A binary keyword is never accepted as the very first block, nor right after an operator
		// that still awaits its right operand.
		if (requiresArgumentInFront()) {
			if (previous == null || previous.operation != null && previous.operation.requiresArgumentBehind()) {
				return null;
			}
		}
		// No keyword is matched when atEnd is set.
		if (atEnd == false) {
			String keyword = getOperationKeyword();

			if (current.endIndex - current.startIndex != keyword.length()) {
				return null;
			}

			int i = 0;
			for (int j = current.startIndex; j < current.endIndex; j++) {

				char ch = current.expression.raw.charAt(j);
				char keyChar = keyword.charAt(i++);

				// Only the input is lowercased, so keywords must stay lowercase. "OR" then matches
				// "or".
				if (ch == keyChar || Character.toLowerCase(ch) == keyChar) {
					continue;
				}
				else {
					return null;
				}
			}
			return current.expression.createBlock(current.startIndex, current.endIndex, this);
		}
		return null;
	}

}
