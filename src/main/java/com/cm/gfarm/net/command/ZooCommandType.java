/*
 * Lists the kinds of zoo command; each command's getType returns one of these.
 */
package com.cm.gfarm.net.command;

public enum ZooCommandType {

	addEnergyBoosters,

	addRemoveAvatar,

	addRemoveBuilding,

	addRemoveBuildingSkin,

	addRemoveSpecies,

	addSubscriptionResources,

	changeFragments,

	changeResource,

	exec,

	sendSyntheticEvent,

    toggleUnlockedVisitor,

    resetIsland0,

    forgetMe,
	;

}
