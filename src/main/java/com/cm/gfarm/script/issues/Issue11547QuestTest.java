/*
 * Test script that finds the quest with id status_species_second and validates that its info
 * amount is exactly 1, reporting the actual amount on failure.
 */
package com.cm.gfarm.script.issues;

import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.script.TestScript;

public class Issue11547QuestTest extends TestScript {

	@Override
	protected void test() {
        Quest findQuest = zoo.quests.findQuest("status_species_second");

        validate(findQuest.info.amount == 1, "findQuest.info.getAmount() == " + findQuest.info.amount + "; must be " + 1);
	}
}
