/*
 * Numeric helpers for factorial, integer modulus and sign, all working on doubles.
 */
package lorvario.util.expr;

class Functions {

    /**
     * Non-integers raise code 400; 4 gives 4*3*2 = 24, and 0 gives 1 through the zero check.
     */
    static double factorial(double value) throws Error {
        int v = (int) value;
        if (value != v)
            throw new Error(400, "factorial");

        double res = v;
        for (v--; v > 1; v--)
            res *= v;
        if (res == 0)
            res = 1;
        return res;
    }


    /**
     * Both operands must be whole numbers within int range; 7 and 3 give 1, and a zero divisor
     * throws ArithmeticException from the int division.
     */
    static double modulus(double a, double b) throws Error {
        int a_int = (int) a;
        int b_int = (int) b;
        if (a_int != a || b_int != b)
            throw new Error(400, "%");
        return (double) (a_int % b_int);
    }

    static double sign(double value) {
        double d = 0;
        if (value > 0)
            d = 1;
        else if (value < 0)
            d = -1;
        return d;
    }

}
