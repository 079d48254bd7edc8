/*
 * Update entry that never accepts any pair of version codes: accept only logs the codes and
 * returns false, and beforeStart also returns false. If it does run, afterStart and confirmed call
 * the parent hook and then drop the update from the pending list. Its popup uses the assistant
 * tutor and the formatted "updatePopup1.1.68" message.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.TutorType;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;

public class ZooUpdatePearlCompensation extends ZooUpdate {

	@Autowired
	public LocalApi localApi;

	static final int PEARLS_PER_LEVEL_REWARD = 5;
	static final int PEARLS_REWARD_MAX = 150;
	static final int REWARD_MIN_LEVEL = 5;

	@Override
	public boolean accept(int lastVersionCode, int versionCode) {
		log.debug("KiosksUpdate165Compensation.accept(lastVersionCode) " + lastVersionCode);
		log.debug("KiosksUpdate165Compensation.accept(versionCode) " + versionCode);
		log.debug("KiosksUpdate165Compensation.accept(ZooVersion.current()) " + ZooVersion.current());
		log.debug("KiosksUpdate165Compensation.accept(ZooVersion.V_1_1_113.code()) " + ZooVersion.V_1_1_113.code());
		return false;
	}
	
	@Override
	public boolean beforeStart() {

		return false;
	}

	@Override
	public void afterStart() {
		// The parent hook runs first, then the update removes itself from pending updates so it is
		// not offered again.
		super.afterStart();
		removeFromPendingUpdates();
	}

	@Override
	public void confirmed() {
		super.confirmed();
		removeFromPendingUpdates();
	}

	@Override
	public TutorType getTutor() {
		return TutorType.assistant;
	}

	@Override
	public String getText() {
		// Fills the formatted message with the pearl amount from getRewardPearlsAmount, which is
		// currently 1.
		return localApi.getMessageFormatted("common", "updatePopup1.1.68", getRewardPearlsAmount());
	}

	private int getRewardPearlsAmount() {
		return 1;
	}

}
