/*
 * Element whose selected flag a SingleSelection sets true while it is chosen and false once it is
 * not.
 */
package lorvario.util.lang;

import lorvario.util.lang.value.MBooleanHolder;

public interface Selectible {

	MBooleanHolder getSelected();
}
