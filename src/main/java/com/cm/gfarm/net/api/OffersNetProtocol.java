/*
 * Network calls for offers, each sending the player state: requesting and activating return an
 * offer response, error and purchase reports return a flag.
 */
package com.cm.gfarm.net.api;

import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.PlayerState;

public interface OffersNetProtocol {

    OfferResponce offerRequest(PlayerState playerState);

    boolean offerError(PlayerState playerState, String offerInstanceId);

    OfferResponce offerActivated(PlayerState playerState, String offerInstanceId);

    boolean offerPurchased(PlayerState playerState, String offerInstanceId);
}
