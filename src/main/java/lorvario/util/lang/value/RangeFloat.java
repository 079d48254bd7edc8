/*
 * Names Range<Float> as a class of its own, with nothing added.
 */
package lorvario.util.lang.value;

public class RangeFloat extends Range<Float> {
}
