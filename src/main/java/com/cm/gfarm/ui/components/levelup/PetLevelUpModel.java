/*
 * When bound to a pet, records the pet's level, name and type name as strings for the view's
 * labels. It also fills unlocks with the pet games and dishes that unlock at exactly this level.
 */
package com.cm.gfarm.ui.components.levelup;

import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetDishInfo;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetGameInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class PetLevelUpModel extends BindableImpl<Pet> {

    @Autowired
    public RegistryImpl<LevelUpUnlockItemModel> unlocks;
    String level;
    public Pet pet;
    String petName;
    String petTypeName;

    @Override
    protected void onBind(Pet pet) {
        super.onBind(pet);

        this.level = pet.level.toString();
        this.pet = pet;
        this.petName = this.pet.name.get();
        this.petTypeName = this.pet.info.getName();

        // Only an exact match with the current level counts, so items from lower levels are not
        // listed. Games are added before dishes.
        for(PetGameInfo gameInfo : pet.pets.petGames){
            if(pet.level.getInt()==gameInfo.unlockLevel){
                LevelUpUnlockItemModel std = new LevelUpUnlockItemModel();
                std.image = gameInfo.id;
                unlocks.add(std);
            }
        }

        for(PetDishInfo dishInfo : pet.pets.petDish){
            if(pet.level.getInt()==dishInfo.unlockLevel){
                LevelUpUnlockItemModel std = new LevelUpUnlockItemModel();
                std.image = dishInfo.id;
                unlocks.add(std);
            }
        }
    }


}
