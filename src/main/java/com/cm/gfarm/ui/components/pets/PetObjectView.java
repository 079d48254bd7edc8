/*
 * Binds an object view to a pet by looking up the visitor whose id equals the pet's info id
 * through the visitor API.
 */
package com.cm.gfarm.ui.components.pets;

import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.context.annotations.Autowired;

public class PetObjectView extends ObjView {
    @Autowired
    public VisitorApi visitorApi;

    public void bind(Pet pet) {
        bind(pet.info.id);
    }

    public void bind(String petId) {
        bind(visitorApi.visitors.getById(petId));
    }

}
