package com.cm.gfarm.api.zoo.model.scripts.expression;

public class LessOperation extends SingleCharKeywordOperation {

    @Override
    public Object calculate(Object operandA, Object operandB) {
        // A non-Comparable left operand or a null operand gives null rather than a Boolean.
        // Numbers of different types, such as Integer and Float, are compared by value.
        if (operandA instanceof Number && operandB instanceof Number
                && operandA.getClass() != operandB.getClass()) {
            return ((Number)operandA).doubleValue() < ((Number)operandB).doubleValue();
        }
        if (operandA instanceof Comparable && operandB != null) {
            return ((Comparable)operandA).compareTo(operandB) < 0;
        } else {
            return null;
        }
    }

    @Override
    public char getKeyChar() {
        return '<';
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
