/*
 * Comparison operators, each tied to one literal character and evaluated on floats. `find` scans
 * an expression for the earliest operator character, which lets a caller split a condition string.
 */
package com.cm.gfarm.api.zoo.model.quests;

public enum Operator {
    EQUALS('=') {
        @Override
        public boolean accept(float left, float right) {
            // Uses exact float equality, so values that differ only by rounding do not match.
            return left == right;
        }
    }, GREATER('>') {
        @Override
        public boolean accept(float left, float right) {
            return left > right;
        }
    }, LESS('<') {
        @Override
        public boolean accept(float left, float right) {
            return left < right;
        }
    };

    public final char literal;

    private Operator(char c) {
        literal = c;
    }

    public abstract boolean accept(float left, float right);

    /**
     * Returns the operator whose literal occurs first at or after `pos`, or null if none occurs.
     * In "a<5=b" from position 0, '<' at index 1 wins over '=' at index 3.
     */
    public static Operator find(String expression, int pos) {
        Operator result = null;
        int minIndex = Integer.MAX_VALUE;
        for (Operator e : values()) {
            int index = expression.indexOf(e.literal, pos);
            if (index != -1) {
                if (index < minIndex) {
                    minIndex = index;
                    result = e;
                }
            }
        }
        return result;
    }
}
