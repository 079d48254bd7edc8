/*
 * Command adding an amount of a resource type; getProfile builds it for money, token, nya and xp
 * entries, and getType reports addResource.
 */
package com.cm.gfarm.api.zoo.model.net.api.commands;

import com.cm.gfarm.api.player.model.ResourceType;

public class AddResourceCommand extends AbstractZooCommand {

	public ResourceType type;
	public int amount;

	/* (non-Javadoc)
	 * @see com.cm.gfarm.api.zoo.model.net.api.commands.AbstractZooCommand#getType()
	 */
	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addResource;
	}
}
