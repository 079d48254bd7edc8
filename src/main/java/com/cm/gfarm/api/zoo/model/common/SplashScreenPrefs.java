/*
 * Stored flags that pick which splash screen variants are active; the festive and offer events
 * default to on, island1 and Halloween to off.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.util.lang.AbstractPrefs;

public class SplashScreenPrefs extends AbstractPrefs {


	public boolean island1Active = false;

	public boolean festiveEventActive = true;

	public boolean offerEventActive = true;

	public boolean halloweenActive;
}
