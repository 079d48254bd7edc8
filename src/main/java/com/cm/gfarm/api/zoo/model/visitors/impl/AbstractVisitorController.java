package com.cm.gfarm.api.zoo.model.visitors.impl;

import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.util.lang.GenericBean;

/**
 * Per-visitor hooks with empty defaults, so a subclass overrides only the events it reacts to.
 */
public abstract class AbstractVisitorController extends GenericBean {

    public void update(Visitor visitor) {
    }

    public void onBuildingCreate(Visitor visitor, Building building) {
    }

    public void onBuildingMove(Visitor visitor, BuildingMove buildingMove) {
    }

    public void onBuildingRemove(Visitor visitor, Building building) {
    }

}
