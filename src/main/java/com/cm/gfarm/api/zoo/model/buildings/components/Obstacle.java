/*
 * Lets a building act as an obstacle with durability and a timed interaction task. Removal,
 * selection and interaction are handed to the owning Obstacles, which must be assigned first.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.obstacles.Obstacles;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitTimeTaskWrapper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.value.MIntHolder;

public class Obstacle extends BuildingExtension {

    public transient Obstacles obstacles;

    public final MIntHolder durability = new MIntHolder(0);

    public final UnitTimeTaskWrapper interactionEndTask = new UnitTimeTaskWrapper(this);

    @Override
    public void reset() {
        // Clears the owner link and both holders so a pooled instance starts empty.
        super.reset();
        obstacles = null;
        durability.reset();
        interactionEndTask.reset();
    }

    public void remove() {
        obstacles.remove(this);
    }

    public void select() {
        obstacles.select(this);
    }

    /**
     * The callback receives a Unit when the interaction managed by Obstacles ends.
     */
    public void interact(Callable.CP<Unit> interactionEndCallback) {
        obstacles.interact(this, interactionEndCallback);
    }
}
