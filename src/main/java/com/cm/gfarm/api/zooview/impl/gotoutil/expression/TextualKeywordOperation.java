package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

/**
 * This base class implements parsing of multi-character operation keywords.
 * <p>The keyword is matched case-insensitively against the whole keyword block and is not accepted 
 * when a literal character directly precedes it.
 */
public abstract class TextualKeywordOperation implements Operation {

			
	@Override 
	public ExpressionBlock accept(ExpressionBlock blockInFront, boolean literalCharacterInFront, ExpressionBlock keyword)
	{
		ExpressionBlock block = null;
		// A binary keyword needs a block in front that is not an operator still awaiting its argument. No keyword is accepted directly
		// after a literal character.
		if((!requiresArgumentInFront() || (blockInFront!=null&&(blockInFront.operation==null||!blockInFront.operation.requiresArgumentBehind()))) && !literalCharacterInFront){
			String operationKeyword = getOperationKeyword(); 
			// The keyword block's length must match exactly, so "orx" never matches "or".
			if(keyword.endIndex-keyword.startIndex==operationKeyword.length()){
				int j = 0;
				for(int i = keyword.startIndex; i<keyword.endIndex; i++){
					char ch = keyword.expression.raw.charAt(i);
					// Each raw character must equal the keyword character or lower-case to it, so
					// "OR" and "Or" both match "or".
					if(ch != operationKeyword.charAt(j++) && Character.toLowerCase(ch)!=operationKeyword.charAt(j-1)){
						return block;
					}
				}
				block = keyword.expression.createBlock(keyword.startIndex, keyword.endIndex, this);
			}
		}
		return block;
	}
	
	public abstract String getOperationKeyword();
	
}
