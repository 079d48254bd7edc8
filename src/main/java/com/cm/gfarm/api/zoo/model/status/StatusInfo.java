/*
 * Configuration for one status level: its reward, beauty points, quest parameters and per-monitor
 * quest amounts. The id holds the decimal level, which getLevel parses once and caches, along with
 * its Roman numeral form.
 */
package com.cm.gfarm.api.zoo.model.status;

import com.cm.gfarm.api.zoo.model.status.monitor.MonitorType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.SecuredInt;

public class StatusInfo extends AbstractIdEntity {

	public int beautyPoints;
	public SecuredInt[] questSkipTokens;
	/**
	 * Indexed by StatusQuestComplexity ordinal, as Status.updateRewards reads them.
	 */
	public int[] questXp;
	public int[] questMoney;
	public int[] questGold;
	public int rewardXp;
	public int rewardMoney;
	public int rewardToken;
	public float barSize;
	public int qaBabies;
	public int qaSpecies;
	public int qaAttractions;
	public int qaDecorations;
	public int qaKioskUpgrade;
	public int qaBp;

	transient String romanNumber = null;

	public String getName() {
		return getIdAwareMessage("name");
	}

	public String getRomanNumber() {
		if (romanNumber == null) {
			romanNumber = StringHelper.intToRoman(getLevel());
		}
		return romanNumber;
	}

	/**
	 * -1 means the id has not been parsed yet.
	 */
	private transient int level = -1;

	public int getLevel() {
		if (level == -1) {
			level = Integer.parseInt(id);
		}
		return level;
	}

	/**
	 * Monitor types not listed return 0.
	 */
	public int getQuestAmount(MonitorType mt) {
		switch (mt) {
		case species:
			return qaSpecies;
		case decorations:
			return qaBp;
		case kiosks:
			return qaAttractions;
		case babies:
			return qaBabies;
		}
		return 0;
	}

}
