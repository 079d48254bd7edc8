/*
 * Resource info for one shell upgrade that adds a level number and a package-private pearl
 * capacity.
 */
package com.cm.gfarm.api.zoo.model.shell;

import com.cm.gfarm.api.player.model.info.ResourcesInfo;

import lorvario.util.lang.value.SecuredInt;

public class ShellUpgradeInfo extends ResourcesInfo {

    public int      level;
    
    SecuredInt    pearlsCapacity;
}
