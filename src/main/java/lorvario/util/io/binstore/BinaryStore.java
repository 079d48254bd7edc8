/*
 * Subclasses supply get, which maps a name to its binary entry.
 */
package lorvario.util.io.binstore;

import lorvario.util.lang.GenericBean;

/**
 * Named binary entries.
 */
public abstract class BinaryStore extends GenericBean {

	public abstract BinaryEntry get(String name);
}
