/*
 * The four states an offer can be in.
 */
package com.cm.gfarm.api.zoo.model.offers;

public enum OfferState {
    NO_OFFER, OFFER_INACTIVE, OFFER_ACTIVE, OFFER_VIEWED;
}
