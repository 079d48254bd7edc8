/*
 * Base for script steps that aim at a screen position. onStart resolves the target as a model
 * position converted to widget coordinates, a fixed widget position, a unit, obstacle or statik,
 * or a UI actor. For actors, the centre of the actor's bounds goes into the public widget position
 * fields, which subclasses read after calling this onStart. onCleanUp resets those fields and the
 * actor.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.scripts.PositionableScript;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public abstract class PositionableScriptExecutor<TTT extends PositionableScript> extends UnitBasedScriptExecutor<TTT> {

    public Actor actor;
    public float staticPositionWidgetX;
    public float staticPositionWidgetY;

    @Override
    public boolean onStart() {
        super.onStart();

        // A model position takes precedence over every other kind of target.
        if (model.staticPositionModelDefined) {
            UnitViewManager uvm = myBatch.scriptsExecutor.getModel().unitViewManager;
            PointFloat pos = new PointFloat();
            uvm.modelToWidget(model.staticPositionX, model.staticPositionY, pos);

            staticPositionWidgetX = pos.x;
            staticPositionWidgetY = pos.y;

        } else if (!model.lastFoundActor && model.componentName == null && model.viewComponentRef == null) {
            if (model.staticPositionWidgetDefined) {
                staticPositionWidgetX = model.staticPositionX;
                staticPositionWidgetY = model.staticPositionY;
            } else if (findUnit() == null && findObstacle() == null && findStatik() == null) {
                return false;
            }
        } else {
            // Reusing the last found actor lets consecutive scripts aim at the same actor, and a
            // newly found actor is stored for the scripts that follow.
            if (model.lastFoundActor) {
                actor = myBatch.scriptsExecutor.getLastFoundActor();
            } else {
                ViewComponentRef ref = model.viewComponentRef;
                if (ref != null) {
                    actor = getZooView().zooViewApi.viewResolver.findActor(ref);
                } else {
                    actor = myBatch.scriptsExecutor.actorPathParser.findActorByName(myBatch.scriptsExecutor.getZoo(), model.componentName, false);
                }

                if (actor != null) {
                    myBatch.scriptsExecutor.setLastFoundActor(actor);
                }
            }

            if (actor != null) {
                Rectangle boudnsRectangle = ActorHelper.calculateBounds(actor, true);
                staticPositionWidgetX = boudnsRectangle.getX() + boudnsRectangle.getWidth() / 2;
                staticPositionWidgetY = boudnsRectangle.getY() + boudnsRectangle.getHeight() / 2;
            } else if (model.terminateIfNotFound) {
                myBatch.scriptsExecutor.stop(false);
            }
        }
        return true;
    }

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        staticPositionWidgetX = 0;
        staticPositionWidgetY = 0;
        actor = null;
    }

    /**
     * The box depends on the upgrade level (1 without a Building component), the habitat type
     * (null without a Habitat component) and whether the object is a baby species.
     */
    protected RectFloat getBoundingBoxForObj(Obj obj) {
        Unit unit = obj.getUnit();
        int level = 1;
        if (unit.containsComponent(Building.class)) {
            level = unit.get(Building.class).getUpgradeLevel();
        }
        HabitatType type = null;
        if (unit.containsComponent(Habitat.class)) {
            type = unit.get(Habitat.class).getType();
        }
        return myBatch.scriptsExecutor.zooViewApi.getBoundingBox(obj.info, level, type, obj.isBabySpecies());
    }
    
}
