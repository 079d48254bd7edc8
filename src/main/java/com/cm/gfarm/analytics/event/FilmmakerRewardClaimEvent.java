/*
 * Event for a filmmaker reward claim, holding the chosen reward, an object id and an amount, all
 * cleared by reset.
 */
package com.cm.gfarm.analytics.event;

public class FilmmakerRewardClaimEvent extends AbstractAnalyticsEvent {

	public String chosenReward;
	
	public String objId;
	
	public int amount;
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.filmmakerRewardClaim;
	}

	@Override
	public void reset() {
		super.reset();
		chosenReward = null;
		objId = null;
		amount = 0;
	}

}
