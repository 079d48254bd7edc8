/*
 * A zoo command carrying an AvatarInfo, always reporting the addAvatar command type.
 */
package com.cm.gfarm.net.api.commands;

import com.cm.gfarm.socialization.AvatarInfo;

public class AddAvatarCommand extends AbstractZooCommand {

    public AvatarInfo avatarInfo;

    @Override
    public ZooCommandType getType() {
        return ZooCommandType.addAvatar;
    }

}
