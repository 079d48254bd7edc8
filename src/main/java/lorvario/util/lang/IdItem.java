/*
 * Combines reading and writing an integer id into one interface.
 */
package lorvario.util.lang;

public interface IdItem extends IdGetter, IdSetter {

}
