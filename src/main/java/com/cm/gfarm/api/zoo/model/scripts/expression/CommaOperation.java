/*
 * Registers ',' as a separator with one operand on each side that evaluates to null, so an
 * expression ending in a comma yields null overall.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class CommaOperation extends SingleCharKeywordOperation {

    @Override
    public Object calculate(Object operandA, Object operandB) {
        return null;
    }

    @Override
    public char getKeyChar() {
        return ',';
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
