package com.cm.gfarm.net.command;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;

public class ChangeResourceCommand extends AbstractZooCommand {

	public ResourceType type;

	/**
	 * Signed; for XP a positive amount is the level to reach (CHANGE_LEVEL) and a negative one the
	 * xp to add (CHANGE_XP), see ZooNetCommandAdapter.transformCommand.
	 */
	public int amount;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.changeResource;
	}

	@Override
	public String execute(Zoo zoo) {
		if (type == ResourceType.XP) {
			zoo.addXp(amount > 0 ? zoo.metrics.xpLevel.getLevelValue(amount) - zoo.metrics.getXp().getLong() : -amount);
		} else if (amount > 0) {
			zoo.getResources().add(IncomeType.serverCommand, this, type, amount);
		} else if (amount < 0) {
			zoo.getResources().sub(ExpenseType.serverCommand, this, type, -amount);
		}
		return null;
	}

}
