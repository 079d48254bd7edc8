/*
 * Server command that books amount fragments as serverCommand income, with itself as the source,
 * either for speciesInfo or through addRandomFragments; it returns null.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;

public class ChangeFragmentsCommand extends AbstractZooCommand {

	/** null gives the fragments to a random species */
	public SpeciesInfo speciesInfo;

	public int amount;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.changeFragments;
	}

	@Override
	public String execute(Zoo zoo) {
		if (speciesInfo != null) {
			zoo.fragments.addFragments(speciesInfo, amount, IncomeType.serverCommand, this);
		} else {
			zoo.fragments.addRandomFragments(amount, IncomeType.serverCommand, this);
		}
		return null;
	}

}
