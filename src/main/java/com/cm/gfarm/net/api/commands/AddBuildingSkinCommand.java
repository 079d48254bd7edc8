/*
 * A zoo command carrying one BuildingSkinInfo, whose getType always returns addBuildingSkin
 * regardless of field contents.
 */
package com.cm.gfarm.net.api.commands;

import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;

public class AddBuildingSkinCommand extends AbstractZooCommand {

    public BuildingSkinInfo buildingSkinInfo;

    @Override
    public ZooCommandType getType() {
        return ZooCommandType.addBuildingSkin;
    }

}
