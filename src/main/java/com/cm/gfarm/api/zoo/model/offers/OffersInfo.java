/*
 * Holds offer timing settings, the manager's info object, as float values.
 */
package com.cm.gfarm.api.zoo.model.offers;

import lorvario.util.lang.AbstractEntity;

public class OffersInfo extends AbstractEntity {

    public float offerRequestTimeout;

    public float callToActionButtonDelay;

    public float callToActionButtonPressingTime;

    public float callToActionAnimationSpeed;

}
