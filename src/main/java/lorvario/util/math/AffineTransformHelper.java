/*
 * Declares an empty class with no fields or methods.
 */
package lorvario.util.math;

public class AffineTransformHelper {
}
