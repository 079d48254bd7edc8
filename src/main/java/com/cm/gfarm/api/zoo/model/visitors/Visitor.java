/*
 * Holds the per-unit state of an ordinary zoo visitor: info, remaining stay time, target unit ref,
 * state holder, movable and time task. Selection, dialog checks, object activation and targeting
 * are forwarded to the owning Visitors manager, so that manager must be set before those calls.
 * isMoving and getCell read the movable, so it must be set before they are used.
 */
package com.cm.gfarm.api.zoo.model.visitors;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

/**
 * Zoo visitor: walks around and visits animals and buildings.
 */
public class Visitor extends ZooUnitComponent {

    public transient Visitors visitors;

    public VisitorInfo info;

    /**
     * Time to stay.
     */
    public float remainingTime;

    /**
     * -1 means no target unit; findTargetUnit relies on this.
     */
    public int targetUnitRef = -1;

    public final Holder<VisitorState> state = Holder.Impl.create();

    /**
     * NaN marks a state change time that has not been recorded yet.
     */
    public float stateChangeTime = Float.NaN;

    /** movable related attributes */
    public Movable movable;

    /** generic attributes */

    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

    /**
     * NaN means no time has been set after which guidance is enabled.
     */
    public float guideEnabledAfter = Float.NaN;
    

    @Override
    public void reset() {
        super.reset();
        visitors = null;

        info = null;
        remainingTime = 0;

        targetUnitRef = -1;

        // The state is set to null instead of left as it was; a null state is what
        // WalkInSectorListener treats as its cue to detach.
        state.set(null);
        stateChangeTime = Float.NaN;
        movable = null;
        task.reset();
        
        guideEnabledAfter = Float.NaN;
    }

    public boolean isWalking() {
        VisitorState visitorState = state.get();
        return visitorState == VisitorState.WALKING;
    }


    public boolean stateIs(VisitorState newState) {
        return newState == state.get();
    }

    public boolean isMoving() {
        return movable.moving.getBoolean();
    }

    public boolean isStopped() {
        return state.is(VisitorState.STOPPED);
    }

    public ZooCell getCell() {
        return movable.cell;
    }

    public boolean select() {
        return visitors.select(this);
    }

    public boolean mayStartDialog() {
        return visitors.mayStartDialog(this);
    }

    public void activateObj(Obj obj) {
        visitors.activateObj(this, obj);
    }

    public boolean targetTo(ZooCell cell) {
       return visitors.targetTo(this,cell);
    }
    
    public Unit findTargetUnit() {
        // With ref -1 no lookup is made and the method returns null; otherwise the unit manager
        // resolves the ref.
        if (targetUnitRef != -1) {
            return this.getUnit().getManager().findUnit(targetUnitRef);
        }
        return null;
    }

    /**
     * Resolves the building an object belongs to. A building object gives its own Building
     * component. A species object gives the habitat building of its adult Species, or else of its
     * BabySpecies. Any other type, or a species unit with neither component, gives null.
     */
    public Building getBuilding(Obj obj) {
        Unit unit = obj.getUnit();
        if (obj.type == ObjType.BUILDING) {
            return unit.get(Building.class);
        } else if (obj.type == ObjType.SPECIES) {
            Species unitComponent = unit.find(Species.class);
            if (unitComponent != null) {
                return unitComponent.habitat.building;
            } else {
                BabySpecies baby = unit.find(BabySpecies.class);
                if (baby != null) {
                    return baby.habitat.building;
                }
            }
        }
        
        return null;
    }

}
