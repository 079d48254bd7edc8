/*
 * Moves a habitat's animals out before a species allocation replaces them. onStart subscribes this
 * step to the zoo unit manager and reports completion at once. The subscription stays until
 * onCleanUp, so the handling below covers every allocation made while later steps run. For each
 * speciesAllocationBeforeCommit event whose habitat holds a species, the baby, if any, goes to the
 * nursery and the species to the warehouse.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;

import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;

/**
 * Before a species allocation is committed, moves the species of the target habitat
 * to the warehouse and its baby to the nursery.
 */
public class UnsettleHabitatStep extends GoToStep implements UnitManagerEventListener {

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.unsettleHabitat;
    }

    @Override
    public boolean onStart() {
        UnitManager unitManager = mySequence.goToUtil.getZoo().getUnitManager();
        unitManager.addEventListener(this);
        mySequence.goToUtil.stepComplete(this);
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCleanUp() {
        UnitManager unitManager = mySequence.goToUtil.getZoo().getUnitManager();
        unitManager.removeEventListener(this);
    }

    @Override
    public void unitManagerEvent(UnitManager manager, UnitManagerEvent e) {
        // Every event type is cast to ZooEventType; only speciesAllocationBeforeCommit is acted
        // on.
        ZooEventType et = (ZooEventType) e.getType();
        if (et == ZooEventType.speciesAllocationBeforeCommit) {
            SpeciesAllocation speciesAllocation = (SpeciesAllocation) e.getPayload();
            Habitat fromHabitat = speciesAllocation.habitat.get();
            // Nothing is moved when the allocation has no habitat or the habitat has no species; a
            // baby is moved only together with a species.
            if (fromHabitat != null) {
                Species species = fromHabitat.species.get();
                if (species != null) {
                    BabySpecies babySpecies = fromHabitat.babySpecies.get();
                    if (babySpecies != null) {
                        Nursery nursery = mySequence.goToUtil.getZoo().getNursery();
                        // The baby is placed before the species is stored; both calls pass true as
                        // the flag.
                        nursery.addBaby(babySpecies, true);
                    }
                    Warehouse warehouse = mySequence.goToUtil.getZoo().getWarehouse();
                    warehouse.storeSpecies(species, true);
                }
            }
        }
    }

}
