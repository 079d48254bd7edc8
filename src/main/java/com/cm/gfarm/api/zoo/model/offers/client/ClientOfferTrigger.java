/*
 * Events that can raise a client offer.
 */
package com.cm.gfarm.api.zoo.model.offers.client;

public enum ClientOfferTrigger {
    speciesFragments, habitatSkin, pirate
}
