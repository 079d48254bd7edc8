/*
 * Computes an object result from the function node it receives.
 */
package lorvario.util.xpr;

public interface XprEval {

	Object eval(XprFunction function);
}
