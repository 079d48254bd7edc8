/*
 * A zoo command carrying one SpeciesInfo, always typed as addSpecies by getType.
 */
package com.cm.gfarm.net.api.commands;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

public class AddSpeciesCommand extends AbstractZooCommand {

    public SpeciesInfo speciesInfo;

    @Override
    public ZooCommandType getType() {
        return ZooCommandType.addSpecies;
    }

}
