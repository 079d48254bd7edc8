/*
 * Preferences object, extending AbstractPrefs, holding one integer timer.
 */
package com.cm.gfarm.socialization;

import lorvario.util.lang.AbstractPrefs;

public class SocializationNetTimer extends AbstractPrefs {

	public int timer;

}
