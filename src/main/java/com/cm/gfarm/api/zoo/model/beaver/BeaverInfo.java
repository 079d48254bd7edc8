/*
 * Beaver configuration: unlock level, offer pacing by sector and by day, timeout in seconds,
 * bubble ids and a price expression.
 */
package com.cm.gfarm.api.zoo.model.beaver;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.xpr.Xpr;

public class BeaverInfo extends AbstractIdEntity {

	public String beaverId;

	public String offerUnitId;

	public int unlockLevel;

	public int createOfferForEachSector;

	public int offer2GenerationIntervalDays;

	public float offerTimeout;

	public String obstacleBubbleId;

	public Xpr price;

}
