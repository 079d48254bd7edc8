/*
 * Subtracts the right operand from the left when both are Numbers, and returns Float.NaN for any
 * other pair.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class MinusOperation extends SingleCharKeywordOperation {

    @Override
    public Object calculate(Object operandA, Object operandB) {
        if (operandA instanceof Number && operandB instanceof Number) {
            try {
                // Both sides become floats whatever their type, so Integer 5 minus Double 0.5
                // gives 4.5f, and large or precise Doubles lose digits.
                float a = ((Number)operandA).floatValue();
                float b = ((Number)operandB).floatValue();
                return (a - b);
            } catch (Exception e) {
                return Float.NaN;
            }
        } else {
            return Float.NaN;
        }
    }

    @Override
    public char getKeyChar() {
        return '-';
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
