/*
 * Parallel arrays: values[i] holds the stored bytes for names[i].
 */
package lorvario.common.api.preferences.impl;

import lorvario.util.lang.AbstractEntity;

public class NamedData extends AbstractEntity {
	public String[] names;
	public byte[][] values;
}
