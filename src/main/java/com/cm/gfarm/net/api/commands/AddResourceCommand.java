/*
 * A zoo command pairing an integer amount with a ResourceType; getType always returns addResource.
 */
package com.cm.gfarm.net.api.commands;

import com.cm.gfarm.api.player.model.ResourceType;

public class AddResourceCommand extends AbstractZooCommand {

    public int          amount;
    public ResourceType type;

    @Override
    public ZooCommandType getType() {
        return ZooCommandType.addResource;
    }

}
