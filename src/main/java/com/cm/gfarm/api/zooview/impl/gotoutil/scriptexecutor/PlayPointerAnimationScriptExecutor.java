/*
 * Script step that plays the tutorial pointer animation over a target: a UI actor, a fixed widget
 * position, or a zoo unit, obstacle or statik found by the base classes. onStart resolves the
 * target, binds the shared tutorial pointer view to this executor and starts the animation, then
 * reports completion at once instead of waiting for the animation to finish.
 * calculatePositionWidget and calculateScaleWidget give the pointer's widget position and scale
 * for the current target.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.scripts.PlayPointerAnimationScript;
import com.cm.gfarm.ui.components.tutorial.TutorialPointerView;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public class PlayPointerAnimationScriptExecutor extends PositionableScriptExecutor<PlayPointerAnimationScript> {

    @Autowired
    public TutorialPointerView tutorialPointerView;

    /**
     * Object view bounds cached on the first position calculation for a unit or building, and
     * cleared in onCleanUp.
     */
    private RectFloat predefinedBoundingBox = null;
    /**
     * Shared result buffer: both calculate methods return this same instance, so a caller must
     * copy the values before calling either method again.
     */
    private final PointFloat tmp = new PointFloat();

    public enum AnimationType {
        tap,
        hold,
        swipe
    }

    @Override
    public boolean onStart() {
        if (!super.onStart())
            return false;
        
        // An actor target is animated only when the actor was found, but a missing actor still
        // completes the script and returns true.
        if (model.lastFoundActor || model.componentName != null || model.viewComponentRef != null) {
            if (actor != null) {
                playAnimation(false);
            }
        } else if (model.staticPositionWidgetDefined) {
            playAnimation(false);
        } else {
            // Object targets are tried as unit, then obstacle, then statik; when none is found the
            // step reports failure and is not completed here.
            if (findUnit() != null) {
                playAnimation(true);
            } else if (findObstacle() != null) {
                playAnimation(true);
            } else if (findStatik() != null) {
                playAnimation(true);
            } else {
                return false;
            }
        }

        onAnimationEnd();
        return true;
    }
    
    /**
     * When objectTarget is false the pointer sits in UI space, so it is reparented to the
     * dialogsGroup actor if that actor is a Group.
     */
    private void playAnimation(boolean objectTarget) {
    	
    	// A null skipAnimation is filled once from the batch default, and later calls keep that
    	// value.
    	if (model.skipAnimation == null) {
    		model.skipAnimation = myBatch.getModel().defaultSkipAnimation;
    	}
    	if (!model.skipAnimation) {
    		if (!objectTarget) {
                Actor actor = myBatch.scriptsExecutor.actorPathParser.findActorByName(myBatch.scriptsExecutor.getZoo(), "dialogsGroup");
                if (actor instanceof Group) {
                    tutorialPointerView.parent = (Group) actor;
                }
            }

            tutorialPointerView.bind(this);
            tutorialPointerView.setSpeed(model.tapAnimationSpeed);
            tutorialPointerView.setScale(model.tapAnimationScale);
            tutorialPointerView.playAnimation(model.angle, model.animationType);
    	}
    }

    public PointFloat calculateScaleWidget() {
        if (actor != null || model.staticPositionWidgetDefined) {
            tmp.set(1, 1);
        } else {
            // Object targets are drawn in the zoomed unit view, so the pointer is scaled by the
            // inverse zoom: a view scale of 2 gives 0.5.
            tmp.set(1 / getZooView().unitViewManager.getScaleX(), 1 /getZooView().unitViewManager.getScaleY());
        }

        return tmp;
    }

    public PointFloat calculatePositionWidget() {
        if (actor != null) {
            Rectangle boudnsRectangle = ActorHelper.calculateBounds(actor, true);
            // The centre is recomputed from the actor's current bounds on every call, so the
            // pointer follows a moving actor; the result is also stored in the static position
            // fields.
            staticPositionWidgetX = boudnsRectangle.getX() + boudnsRectangle.getWidth() / 2 + model.offsetX;
            staticPositionWidgetY = boudnsRectangle.getY() + boudnsRectangle.getHeight() / 2 + model.offsetY;
            tmp.set(staticPositionWidgetX, staticPositionWidgetY);
            return tmp;
        } else if (model.staticPositionWidgetDefined) {
            tmp.set(staticPositionWidgetX, staticPositionWidgetY);
            return tmp;
        }

        Unit unit = findUnit();

        if (unit != null) {
            Obj obj = unit.get(Obj.class);
            if (predefinedBoundingBox == null) {
                predefinedBoundingBox = getBoundingBoxForObj(obj);
            }
            obj.getOrigin(tmp);
            return calculatePosFromViewBounds(tmp.x, tmp.y, obj.info.scaleZoo);
        }

        // Statiks are checked before obstacles, and with no target at all the position falls back
        // to (0, 0).
        LightweightBuilding building = findStatik();
        
        if (building == null) {
        	building = findObstacle();
        }
        
        if (building != null) {
        	if (predefinedBoundingBox == null) {
        		predefinedBoundingBox = building.viewBounds;
        	}
        	building.getOrigin(tmp);
        }
        
        if (building != null) {
        	return calculatePosFromViewBounds(tmp.x, tmp.y, building.info.scaleZoo);
        } else {
        	tmp.set(0, 0);
        	return tmp;
        }
    }
    
    /**
     * Projects the model origin into view space, adds the offsets, can push the point toward the
     * bounding box edge, then converts it to widget coordinates. The box values are multiplied by
     * the zoo scale: for box x 10, width 40, scale 2 and percent X 0.5, x2 is 20, w is 80, and the
     * point moves right by (80 - 20) * 0.5 = 30.
     */
    private PointFloat calculatePosFromViewBounds(float x, float y, float zoo) {
        UnitViewManager uvm = getZooView().unitViewManager;
        uvm.projector.m2v(x, y, tmp);
        tmp.x += model.offsetX;
        tmp.y += model.offsetY;
        

        if (predefinedBoundingBox != null && (model.offsetBoundingBoxPercentX != 0 || model.offsetBoundingBoxPercentY != 0)) {
            float x2 = predefinedBoundingBox.x * zoo;
            float y2 = predefinedBoundingBox.y * zoo;
            float w = predefinedBoundingBox.w * zoo;
            float h = predefinedBoundingBox.h * zoo;
            if (model.offsetBoundingBoxPercentX < 0) {
                tmp.x -= x2 * model.offsetBoundingBoxPercentX;
            } else {
                tmp.x += (w - x2) * model.offsetBoundingBoxPercentX;
            }
            if (model.offsetBoundingBoxPercentY < 0) {
                tmp.y -= y2 * model.offsetBoundingBoxPercentY;
            } else {
                tmp.y += (h - y2) * model.offsetBoundingBoxPercentY;
            }
        }
        uvm.viewToWidget(tmp.x, tmp.y, tmp);
        return tmp;
    }

    @Override
    public void onCleanUp() {
    	// The pointer is unbound before the base cleanup clears the actor and the stored
    	// positions.
    	unbindAnimationPointer();
        super.onCleanUp();
        predefinedBoundingBox = null;
    }
    
    private void unbindAnimationPointer() {
    	if (tutorialPointerView.isBound()) {
             tutorialPointerView.unbind();
        }
	}

    protected void onAnimationEnd() {
        myBatch.scriptsExecutor.scriptExecutionComplete(this);
    }

    public Unit getUnit() {
        return findUnit();
    }
}
