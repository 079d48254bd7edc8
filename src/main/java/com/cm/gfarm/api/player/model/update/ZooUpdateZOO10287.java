/*
 * Compensates saves at or below the V_4_2_16 code for unused pirate card game picks. prepare sets
 * the income type, token resource and pirate tutor, then queues 20 tokens per unused pick of the
 * current pirate event. provideCompensation grants the tokens through the parent, then zeroes and
 * saves the picks so they are not kept as well. With no pirate event running, the queued amount is
 * zero.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;

public class ZooUpdateZOO10287 extends BuildingsCompensationZooUpdate {
	private static final int PICK_COMPENSATION = 20;

	@Override
	public boolean accept(int version, int versionCode) {
		return version <= ZooVersion.V_4_2_16.code();
	}

	@Override
	public void prepare() {
		compensationIncomeType = IncomeType.pirate50Compensation;
		mainResource = ResourceType.TOKEN;
		tutor = TutorType.pirate;

		// Example: 3 picks left gives 60 tokens.
		int p = getUnusedAvailablePicks() * PICK_COMPENSATION;
		resourcesToAdd.add(mainResource, p);
	}
	
	@Override
	public String getText() {
		return localApi.getMessage("ui.components.dialogs.Pirate50Compensation");
	}

	public int getUnusedAvailablePicks() {
		PirateCardGame cardGame = getActivePirateGame();
	
		if (cardGame != null) {
			return cardGame.availablePicks.getInt();
		}
		return 0;
	}

	@Override
	public void provideCompensation() {
		super.provideCompensation();
		PirateCardGame cardGame = getActivePirateGame();
	
		if (cardGame != null) {
			cardGame.availablePicks.setInt(0);
			cardGame.save();
		}
	}

	private PirateCardGame getActivePirateGame() {
		AbstractRegularEvent currentEvent = zoo.events.currentEvent.get();
		
		// Only a current event that is a PirateEvent yields a card game; otherwise null.
		if (currentEvent != null && currentEvent instanceof PirateEvent) {
			PirateEvent pirateEvent = (PirateEvent)currentEvent;
			return pirateEvent.cardGame;
		}
		return null;
	}
	
	/**
	 * Reads back the queued token amount, so prepare must have run first.
	 */
	@Override
	public Long getTokenCompensationAmount() {
		return resourcesToAdd.get(mainResource).getAmount();
	}
}
