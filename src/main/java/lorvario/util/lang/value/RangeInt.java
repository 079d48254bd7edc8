/*
 * Names Range<Integer> as a class of its own, with nothing added.
 */
package lorvario.util.lang.value;

public class RangeInt extends Range<Integer> {
}
