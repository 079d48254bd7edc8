/*
 * An id-keyed entity that carries a single integer, customValue.
 */
package com.cm.gfarm.billing;

import lorvario.util.lang.AbstractIdEntity;

public class BillingSkuReportInfo extends AbstractIdEntity {
	
	public int customValue;
	
}
