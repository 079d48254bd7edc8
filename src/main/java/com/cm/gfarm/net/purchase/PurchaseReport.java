/*
 * One queued purchase, kept as text produced from a Properties object.
 */
package com.cm.gfarm.net.purchase;

import lorvario.util.lang.AbstractEntity;

public class PurchaseReport extends AbstractEntity {

	// property=value\n
	public String properties;
	
}
