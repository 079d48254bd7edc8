/*
 * Predicate on a single char that returns true to accept it.
 */
package lorvario.util.xpr;

public interface CharFilter {

	boolean accept(char c);
}
