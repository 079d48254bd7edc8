/*
 * Picks the start point of species animations from the event type. Storing a species to the
 * warehouse anchors on that species in its habitat. Lab results and cancelled allocations anchor
 * on the habitat's species prototype, and a pending allocation commit anchors on the habitat
 * building. warehouseStore and speciesAdd only clear the anchor.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;

import lorvario.util.lang.event.PayloadEvent;

public class AnimationLogicSpecies extends AbstractAnimationLogic {
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case warehouseBeforeSpeciesStore:
                cleanUpResourceAnchor();
                Species species = (Species) event.getPayload();
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromHabitatSpecies(species);
                break;
            case labExperimentResultBeforeStore:
            case speciesAllocationCancel:
                cleanUpResourceAnchor();
                // These cases read the habitat from the zoo's current species allocation rather
                // than from the payload; when no habitat is set, the anchor stays cleared.
                Zoo zoo = getModel().getModel().getModel();
                Habitat habitat = zoo.habitats.speciesAllocation.habitat.get();
                if (habitat != null) {
                    resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromHabitatSpeciesPrototype(habitat);
                }
                break;
            case speciesAllocationCommitBefore:
                cleanUpResourceAnchor();
                SpeciesAllocation speciesAllocation = (SpeciesAllocation) event.getPayload();
                // This reuses the habitat variable declared in the case above, because all cases
                // of a switch share one scope.
                habitat = speciesAllocation.habitat.get();
                if (habitat != null) {
                    resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromBuilding(habitat.building);
                }
                break;
            case warehouseStore:
            case speciesAdd:
                cleanUpResourceAnchor();
                break;
            default:
                break;
        }
    }
    
}
