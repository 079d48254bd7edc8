/*
 * Implements '=' as value equality of two operands, where null equals only null.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class EqualsOperation extends SingleCharKeywordOperation {

    @Override
    public Object calculate(Object operandA, Object operandB) {
        if (operandA == null) {
            return operandB == null;
        } else {
            // Uses the left operand's equals, so Integer 1 and Float 1.0 differ and compare false.
            return operandA.equals(operandB);
        }
    }

    @Override
    public char getKeyChar() {
        return '=';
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
