/*
 * Declares read access to an integer id; IdSetter is the writing counterpart.
 */
package lorvario.util.lang;

public interface IdGetter {
	int getId();
}
