/*
 * Implements OffersNetProtocol without any network exchange: each method only prints its class and
 * method name to standard output and ignores its arguments. Both response-returning calls give
 * null, and both boolean calls report true.
 */
package com.cm.gfarm.net.api;

import com.cm.gfarm.thrift.api.OfferResponce;
import com.cm.gfarm.thrift.api.PlayerState;

public class OffersNetProtocolMock implements OffersNetProtocol {

    public OffersNetProtocolMock() {
        System.out.println("OffersNetProtocolMock. Constructor ");
    }

    @Override
    public OfferResponce offerActivated(PlayerState playerState, String offerId) {
        System.out.println("OffersNetProtocolMock.offerActivated()");
        // Callers of offerActivated receive null here, so they must tolerate a missing
        // OfferResponce.
        return null;
    }

    @Override
    public boolean offerError(PlayerState playerState, String offerId) {
        System.out.println("OffersNetProtocolMock.offerError()");
        return true;
    }

    @Override
    public boolean offerPurchased(PlayerState playerState, String offerId) {
        System.out.println("OffersNetProtocolMock.offerPurchased()");
        return true;
    }

    @Override
    public OfferResponce offerRequest(PlayerState playerState) {
        System.out.println("OffersNetProtocolMock.offerRequest()");
        return null;
    }
}
