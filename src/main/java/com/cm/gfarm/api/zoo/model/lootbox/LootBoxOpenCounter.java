/*
 * Pairs a loot box definition with a count of how many times it has been opened.
 */
package com.cm.gfarm.api.zoo.model.lootbox;

import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxInfo;

public class LootBoxOpenCounter {

	public int openedCounter;
	public LootBoxInfo lootBoxInfo;

}
