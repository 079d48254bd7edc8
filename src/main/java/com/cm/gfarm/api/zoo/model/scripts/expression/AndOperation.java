/*
 * Defines the word operator "and", which takes one operand on each side and gives their logical
 * conjunction only when both are Boolean.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class AndOperation extends TextualKeywordOperation {

    private String OPERATION_KEYWORD = "and";

    @Override
    public String getOperationKeyword() {
        return OPERATION_KEYWORD;
    }

    @Override
    public Object calculate(Object operandA, Object operandB) {
        // Anything else gives false rather than null, including a null operand or an unresolved
        // ExpressionBlock.
        if (operandA instanceof Boolean && operandB instanceof Boolean) {
            return (((boolean) (Boolean) operandA & (boolean) (Boolean) operandB));
        } else {
            return false;
        }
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
