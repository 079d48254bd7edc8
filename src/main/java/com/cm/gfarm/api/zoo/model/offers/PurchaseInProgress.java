/*
 * Mutable record of an offer purchase that is underway: its offer data and whether it has been
 * consumed.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.thrift.api.OfferData;

public class PurchaseInProgress {

	public OfferData offerData;
	public boolean consumed;

}
