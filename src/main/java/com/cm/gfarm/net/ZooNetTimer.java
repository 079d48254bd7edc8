/*
 * Preferences object, extending AbstractPrefs, holding one integer timer.
 */
package com.cm.gfarm.net;

import lorvario.util.lang.AbstractPrefs;

public class ZooNetTimer extends AbstractPrefs {

	public int timer;

}
