/*
 * Server command that either unlocks a visitor info or takes it off the unlocked set.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;

public class ToggleUnlockedVisitorCommand extends AbstractZooCommand {

	public VisitorInfo unlockedVisitorInfo;
	public boolean unlock;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.toggleUnlockedVisitor;
	}

	@Override
	public String execute(Zoo zoo) {
		if (unlock) {
			zoo.visitors.unlockVisitor(unlockedVisitorInfo, false);
		} else if (zoo.visitors.unlockedVisitors.removeValue(unlockedVisitorInfo.id.hashCode())) {
			zoo.visitors.save();
		}
		return null;
	}

}
