/*
 * Preference set that queues purchase reports until they are sent.
 */
package com.cm.gfarm.api.zoo.model.net;

import java.util.List;

import lorvario.util.lang.AbstractPrefs;

public class PurchasePreferences extends AbstractPrefs {

    public List<PurchaseReport> reports;
}
