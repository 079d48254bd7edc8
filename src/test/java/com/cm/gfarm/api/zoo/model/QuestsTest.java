/*
 * Builds a fresh zoo before each test and exercises its quests. A quest's fulfilment follows the
 * resources, claimReward pays the quest and removes it, a claimed default quest comes back at
 * once, and claiming an unfulfilled quest throws while changing nothing.
 */
package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.quests.Quest;

import org.junit.Before;
import org.junit.Test;

/**
 * The quests of zoo/info/quests.json: the preset one asks for 1500 money and pays 137 tokens, the
 * generic one asks for 1000.
 */
public class QuestsTest {

	Zoo zoo;

	@Before
	public void createZoo() {
		ZooTest zooTest = new ZooTest();
		zooTest.createZoo();
		zoo = zooTest.zoo;
	}

	long tokens() {
		// The zoo's token amount, which starts at 0 in these zoos.
		return zoo.getResources().resources.getAmount(ResourceType.TOKEN);
	}

	@Test
	public void questIsFulfilledWhenItsConditionIsMetAndItsRewardIsPaidOnClaim() {
		Quest quest = zoo.quests.findQuest("money");
		assertFalse(quest.isFulfilled());

		zoo.getResources().resources.add(ResourceType.MONEY, 500);
		assertTrue(quest.isFulfilled());

		zoo.quests.claimReward(quest);
		// above rewardCeilAfter (100) the reward is cut to a multiple of 10
		assertEquals(130, tokens());
		assertNull(zoo.quests.findQuest("money"));
	}

	@Test
	public void questWhoseConditionIsAlreadyMetIsFulfilledWhenAdded() {
		Quest quest = zoo.quests.addQuest(zoo.quests.questInfoSet.getById("money1000"));
		assertTrue(quest.isFulfilled());
	}

	@Test
	public void claimedGenericQuestIsReplacedAtOnce() {
		// With money1000 as the default id, the claimed quest is replaced by a new one of the same
		// id.
		zoo.quests.info.defaultQuestId = "money1000";
		zoo.quests.claimReward(zoo.quests.addQuest(zoo.quests.questInfoSet.getById("money1000")));
		assertNotNull(zoo.quests.findQuest("money1000"));
	}

	@Test
	public void unfulfilledQuestCannotBeClaimed() {
		Quest quest = zoo.quests.findQuest("money");
		// Any RuntimeException counts as the refusal; tokens stay at 0 and the same quest object
		// remains.
		try {
			zoo.quests.claimReward(quest);
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals(0, tokens());
		assertSame(quest, zoo.quests.findQuest("money"));
	}
}
