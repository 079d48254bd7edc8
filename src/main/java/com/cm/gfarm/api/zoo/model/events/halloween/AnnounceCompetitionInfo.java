/*
 * Configuration for the announcement: its date window, unlock level, reward object id and link.
 */
package com.cm.gfarm.api.zoo.model.events.halloween;

import lorvario.util.lang.AbstractIdEntity;

public class AnnounceCompetitionInfo extends AbstractIdEntity {

	public int[] startDate;
	public int[] endDate;
	public int unlockLevel;
	public String rewardObj;
	public String url;

}
