/*
 * Adds an avatar to the zoo's player, or removes a purchased one when the remove flag is set.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.socialization.AvatarInfo;

public class AddRemoveAvatarCommand extends AbstractZooCommand {
	public AvatarInfo avatarInfo;
	public boolean remove;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addRemoveAvatar;
	}

	@Override
	public String execute(Zoo zoo) {
		// With no avatarInfo the command changes nothing.
		if (avatarInfo != null) {
			Player player = zoo.player;
			if (remove) {
				player.socialization.avatar.removePurchasedAvatar(avatarInfo);
			}
			else {
				player.addAvatar(avatarInfo);
			}
		}
		// Returns null in every case, as no result text is produced.
		return null;
	}

}
