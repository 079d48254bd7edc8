/*
 * Lists the six command kinds that zoo command subclasses report.
 */
package com.cm.gfarm.net.api.commands;

public enum ZooCommandType {

    addAvatar,
    addBuilding,

    addResource,

    addSpecies,
    addBuildingSkin,

    addFragments,

    ;

}
