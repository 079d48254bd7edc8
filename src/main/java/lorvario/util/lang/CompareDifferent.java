/*
 * An ObjectsCall subtype that adds no methods and keeps both type parameters.
 */
package lorvario.util.lang;

public interface CompareDifferent<T, S> extends ObjectsCall<T, S> {

}
