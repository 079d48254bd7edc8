package com.cm.gfarm.api.zoo.model.achievs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lorvario.common.api.info.model.InfoSet;

/**
 * An achievement pays the reward of the status it is at, or else the reward of the nearest status.
 */
public class AchievsRewardTest {

	static AchievRewardInfo reward(String achiev, int status) {
		AchievRewardInfo r = new AchievRewardInfo();
		r.id = achiev + status;
		r.achiev = achiev;
		r.status = status;
		return r;
	}

	@Test
	public void theRewardOfTheNearestStatusIsTaken() {
		Achievs achievs = new Achievs();
		achievs.achievRewardInfos = new InfoSet<AchievRewardInfo>(new AchievRewardInfo[] { reward("benches", 0), reward("benches", 3),
				reward("other", 2) });
		AchievInfo info = new AchievInfo();
		info.id = "benches";
		assertEquals(0, achievs.findReward(info, 0).status);
		assertEquals(0, achievs.findReward(info, 1).status);
		assertEquals(3, achievs.findReward(info, 2).status);
		assertEquals(3, achievs.findReward(info, 8).status);
	}
}
