/*
 * Links a kennel building to its pet and to the incubation that produces that pet. setUp must run
 * first: it caches the zoo's time manager, which incubation uses to schedule tasks, and binds
 * incubation to this kennel. save and load share one layout. With no pet, save writes a -1 marker
 * followed by the incubation data; with a pet, it writes only the pet info's id hash. reSkin swaps
 * the building info for another skin of the same base kennel.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.pets.kennels.info.IncubationStageInfo;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetInfo;

import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Configured;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;

@Bean
public class Kennel extends BuildingExtension {

    @Configured
    public transient Kennels kennels;

    @Autowired
    public KennelIncubation incubation;

    public transient SystemTimeTaskManager systemTimeTaskManager;

    public final transient Holder<Pet> pet = new Holder.Impl<Pet>();

    /**
     * Registers a new pet for this kennel with the zoo's pets, then builds its unit; preEvolved is
     * passed straight to createPetUnit.
     */
    public Pet createPet(boolean preEvolved) {
        Pet p = getZoo().pets.addPet(this);
        p.createPetUnit(preEvolved);
        return p;
    }

    public KennelBuildingInfo getKennelBuildingInfo() {
        return (KennelBuildingInfo) info;
    }

    /**
     * A stage belongs to this kennel when the stage's pet id equals the pet named in the kennel
     * building info.
     */
    public boolean isKennelStage(IncubationStageInfo incubationStageInfo) {
        KennelBuildingInfo ki = (KennelBuildingInfo) info;
        return incubationStageInfo.petId.equals(ki.pet);
    }

    /**
     * A null pet info means no pet was saved, and only in that case does incubation data follow in
     * the stream.
     */
    public void load(DataIO io) {
        PetInfo petInfo = io.readIdHashSafe(getZoo().pets.petInfo);
        if (petInfo == null) {
            incubation.load(io);
        }
    }

    /**
     * The assertion requires the new info to share the old one's base kennel. The info is replaced
     * on both the extension and the building, and both are saved. Setting UPGRADING and then the
     * old state again notifies state observers while leaving the state unchanged.
     */
    public void reSkin(KennelBuildingInfo newNkennelKuildingInfo) {
        assert getKennelBuildingInfo().getBaseKennelId().equals(newNkennelKuildingInfo.getBaseKennelId());

        Building building = this.building;
        this.info = newNkennelKuildingInfo;
        building.info = newNkennelKuildingInfo;

        kennels.save();
        buildings.save();

        BuildingState state = this.building.state.get();
        this.building.state.set(BuildingState.UPGRADING);
        this.building.state.set(state);
    }

    @Override
    public void reset() {
        // Unbinding the incubation cancels its pending task and clears its stage and slots before
        // the kennel references are dropped.
        super.reset();
        incubation.unbindSafe();
        kennels = null;
        pet.reset();
    }

    /**
     * The -1 marker stands for "no pet" and is followed by the incubation data; otherwise only the
     * pet info id hash is written.
     */
    public void save(DataIO io) {
        if (pet.isNull()) {
            io.writeInt(-1);
            incubation.save(io);
        } else {
            io.writeIdHash(pet.get().info);
        }
    }

    public void setUp() {
        systemTimeTaskManager = getZoo().systemTimeTaskManager;
        incubation.bind(this);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
