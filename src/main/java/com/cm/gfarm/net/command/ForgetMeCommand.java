/*
 * Server command that calls forgetMe on the zoo's player and returns null.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;

public class ForgetMeCommand extends AbstractZooCommand {

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.forgetMe;
	}

	@Override
	public String execute(Zoo zoo) {
		zoo.player.forgetMe();
		return null;
	}

}
