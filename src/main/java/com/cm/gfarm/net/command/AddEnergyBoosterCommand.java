/*
 * Server command that adds amount boosters of the booster info with energyBoosterId to the zoo's
 * energy and returns null.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;

public class AddEnergyBoosterCommand extends AbstractZooCommand {

	public String energyBoosterId;
	public int amount;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addEnergyBoosters;
	}

	@Override
	public String execute(Zoo zoo) {
		zoo.energy.addBooster(energyBoosterId, amount, false);
		return null;
	}

}
