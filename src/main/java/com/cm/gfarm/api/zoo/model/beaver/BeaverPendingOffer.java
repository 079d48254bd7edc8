/*
 * Obstacle type paired with a decoration, waiting to become an active offer.
 */
package com.cm.gfarm.api.zoo.model.beaver;

import com.cm.gfarm.api.building.model.info.BuildingInfo;

import lorvario.util.lang.AbstractEntity;

public class BeaverPendingOffer extends AbstractEntity {

	public BuildingInfo decoration;

	public BuildingInfo obstacle;

}
