/*
 * Persisted preferences holding the list of purchase reports still waiting to be uploaded.
 */
package com.cm.gfarm.net.purchase;

import java.util.List;

import lorvario.util.lang.AbstractPrefs;

public class PurchasePreferences extends AbstractPrefs {

	public List<PurchaseReport> reports;
	
}
