/*
 * A zoo command pairing a SpeciesInfo with an integer amount, typed as addFragments by getType.
 */
package com.cm.gfarm.net.api.commands;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

public class AddFragmentsCommand extends AbstractZooCommand {

    public SpeciesInfo speciesInfo;
    public int amount;

    @Override
    public ZooCommandType getType() {
        return ZooCommandType.addFragments;
    }

}
