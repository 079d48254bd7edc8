/*
 * Buys a building skin for the zoo, or reverses the purchase when the remove flag is set.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;

public class AddRemoveBuildingSkinCommand extends AbstractZooCommand {

	public BuildingSkinInfo buildingSkinInfo;
	public boolean remove;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addRemoveBuildingSkin;
	}

	@Override
	public String execute(Zoo zoo) {
		// With no buildingSkinInfo the command changes nothing.
		if (buildingSkinInfo != null) {
			if (remove) {
				zoo.buildingSkins.unbuyBuildingSkin(buildingSkinInfo);
			} else {
				zoo.buildingSkins.buyBuildingSkin(buildingSkinInfo);
			}
		}
		// Returns null in every case, as no result text is produced.
		return null;
	}

}
