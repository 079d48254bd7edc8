/*
 * Divides the left operand by the right when both are Numbers, and returns Float.NaN for any other
 * pair.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class DivOperation extends SingleCharKeywordOperation {

    @Override
    public Object calculate(Object operandA, Object operandB) {
        if (operandA instanceof Number && operandB instanceof Number) {
            try {
                // Only two Doubles keep double precision; any other numeric pair, such as Integer
                // 7 and Integer 2, is divided as floats and gives 3.5f rather than integer 3.
                if (operandA instanceof Double && operandB instanceof Double) {
                    return ((Double)operandA / (Double)operandB);
                } else {
                    float a = ((Number)operandA).floatValue();
                    float b = ((Number)operandB).floatValue();
                    return (a / b);
                }
            } catch (Exception e) {
                return Float.NaN;
            }
        } else {
            return Float.NaN;
        }
    }

    @Override
    public char getKeyChar() {
        return '/';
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
