/*
 * Stored preferences holding the list of purchase reports.
 */
package com.cm.gfarm.net;

import java.util.List;

import lorvario.util.lang.AbstractPrefs;

public class PurchasePreferences extends AbstractPrefs {

    public List<PurchaseReport> reports;

}
