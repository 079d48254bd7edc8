package com.cm.gfarm.api.zoo.model.scripts.expression;

public class MoreOperation extends SingleCharKeywordOperation {

    @Override
    public Object calculate(Object operandA, Object operandB) {
        // A non-Comparable or null left operand gives null rather than a Boolean. Operands of
        // different types, such as Integer and Float, throw ClassCastException.
        if (operandA instanceof Comparable) {
            return ((Comparable)operandA).compareTo(operandB) > 0;
        } else {
            return null;
        }
    }

    @Override
    public char getKeyChar() {
        return '>';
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
