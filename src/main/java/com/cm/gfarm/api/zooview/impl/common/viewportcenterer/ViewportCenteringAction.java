/*
 * Moves and optionally zooms the map viewport so that a target lands at the window center, or at a
 * chosen fraction of the window. The target can be a unit, an object type or a model point. start
 * resolves the target's view-space bounds and attaches this action to the model's view actor, and
 * scene2d then calls act every frame. Each frame recomputes bounds if the unit moved, steps the
 * scale toward a requested scale or viewport height, and moves the window by velocity steps or by
 * interpolating over a fixed duration. Detaching from the actor reports completion to the parent,
 * unless interrupt cleared the target first.
 */
package com.cm.gfarm.api.zooview.impl.common.viewportcenterer;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public class ViewportCenteringAction extends Action {

    /**
     * Seconds of viewManager time between two stall checks; if the viewport has not changed in
     * that span, the position counts as reached.
     */
    private static final float CONSTRAINTS_CHECK_INTERVAL = 0.3F;

    /**
     * Scratch point shared by every instance; it is only meaningful inside a single call.
     */
    private static final PointFloat tmp = new PointFloat();

    /**
     * Scratch rect shared by every instance, reused for viewport copies and the predefined box.
     */
    private final static RectFloat tmpRect = new RectFloat();

    /**
     * View-space point that the window is driven toward; it is the center of boundsView when a
     * predefined box exists, and the projected anchor otherwise.
     */
    private final PointFloat boundsCenter = new PointFloat();

    /**
     * View-space point where the window stood when start ran; it is the origin of the duration
     * interpolation.
     */
    private final PointFloat initialCenter = new PointFloat();

    private final RectFloat boundsModel = new RectFloat();

    /**
     * View-space rect used by the visibility tests. It is filled only when a predefined box exists
     * or the type is UNTIL_VISIBLE.
     */
    private final RectFloat boundsView = new RectFloat();

    private final Vector2 moveVec = new Vector2();

    ViewportCenterer parent;

    private ViewportCentererTarget target;

    private float time;

    private Interpolation interpolation = Interpolation.exp5;

    private RectFloat predefinedBoundingBox;

    private float scaleZooForObj = 1F;

    /**
     * Time of the last stall snapshot. setActor resets it to -1, so the next act takes a fresh
     * snapshot instead of comparing.
     */
    private float previousTime;

    private final RectFloat previousWindowBounds = new RectFloat();

    private float currentScale;

    /**
     * Does nothing if the action is already attached to an actor, so a running centering is never
     * replaced here; call interrupt first.
     */
    void start(ViewportCentererTarget target) {

        if (getActor() != null) {
            return;
        }

        this.target = target;

        // bounding rect
        if (target.unit == null) {
            // A target without a unit is a zero-size rect, so its center and its origin are the
            // same model point.
            boundsModel.set(target.xModel, target.yModel, 0, 0);
        }

        UnitViewManager viewManager = parent.getModel().unitViewManager;

        getPredefinedBoundingBox(target.unit, target.objInfo);

        calculateBounds();

        // The visibility test runs once here, so the choice between STRICT and UNTIL_VISIBLE is
        // fixed for the whole run.
        if (target.centeringType == CenterViewportScript.CenteringType.STRICT_IF_NOT_VISIBLE) {
            target.centeringType = CenterViewportScript.CenteringType.UNTIL_VISIBLE;
            tmpRect.set(viewManager.window.viewport);
            if (!tmpRect.contains(boundsView)) {
                target.centeringType = CenterViewportScript.CenteringType.STRICT;
            }
        }

        if (target.duration > 0) {
            time = 0;
            if (target.viewportPercent == null) {
                initialCenter.set(viewManager.window.viewport.getCenterX(), viewManager.window.viewport.getCenterY());
            } else {
                // The start point is the window position at the given fraction; for example,
                // fractions 0.5 and 0.25 of an 800x600 window at (0,0) give (400,150).
                initialCenter.set(viewManager.window.getX() + viewManager.window.getW() * target.viewportPercent.x, viewManager.window.getY()
                        + viewManager.window.getH() * target.viewportPercent.y);
            }

            if (target.velocity > 0) {
                // if moving at velocity takes less time than the duration, the duration is ignored
                moveVec.set(initialCenter.x - boundsCenter.x, initialCenter.y - boundsCenter.y);
                // For example, a distance of 300 at velocity 600 takes 0.5 seconds, so a duration
                // of 1 is set to 0 and act switches to velocity stepping.
                float durationByVelocity = moveVec.len() / target.velocity;
                if (durationByVelocity < target.duration) {
                    target.duration = 0;
                }
            }

        }

        // Adding the action makes scene2d call setActor with the view, which resets the stall
        // timer and starts the per-frame act calls.
        parent.getModel().getView().addAction(this);

    }

    /**
     * Looks up the per-type view box and its zoo scale. For a unit, the level comes from its
     * Building upgrade level (default 1) and the habitat type from its Habitat component. An
     * objInfo alone uses level 1, no habitat and non-baby. With neither, the box stays null and
     * the scale stays 1.
     */
    private void getPredefinedBoundingBox(Unit unit, ObjInfo objInfo) {
        predefinedBoundingBox = null;
        scaleZooForObj = 1F;
        int aLevel = 1;
        HabitatType aHabitatType = null;

        if (unit != null) {
            if (unit.containsComponent(Building.class)) {
                Building aBuilding = unit.get(Building.class);
                aLevel = aBuilding.getUpgradeLevel();
            }
            if (unit.containsComponent(Habitat.class)) {
                Habitat aHabitat = unit.get(Habitat.class);
                aHabitatType = aHabitat.getType();
            }

            Obj aObj = unit.get(Obj.class);
            predefinedBoundingBox = parent.zooViewApi.getBoundingBox(aObj.info, aLevel, aHabitatType, aObj.isBabySpecies());
            scaleZooForObj = aObj.info.scaleZoo;
        } else if (objInfo != null) {
            predefinedBoundingBox = parent.zooViewApi.getBoundingBox(objInfo, 1, null, false);
            scaleZooForObj = objInfo.scaleZoo;
        }
    }

    boolean isRunning() {
        return getActor() != null;
    }

    ViewportCentererTarget getCurrentTarget() {
        return target;
    }

    /**
     * The target is nulled before removal, so the setActor(null) that removeAction triggers skips
     * the completion callback.
     */
    void interrupt() {

        this.target = null;
        Actor actor = getActor();
        if (actor != null) {
            actor.removeAction(this);
        }
    }

    @Override
    public boolean act(float delta) {

        // Returning true with no target makes the actor drop the action at once.
        if (target == null) {
            return true;
        }

        if (target.unit != null) {
            RectFloat boundsNow = target.unit.get(Obj.class).bounds;
            // Only position changes trigger a recompute; a change in size alone keeps the old
            // bounds.
            if ((boundsNow.x != boundsModel.x) || (boundsNow.y != boundsModel.y)) {
                calculateBounds();
            }
        }

        UnitViewManager viewManager = parent.getModel().unitViewManager;

        boolean reachedPosition = false;
        boolean reachedScale = false;

        if (target.centeringType == CenterViewportScript.CenteringType.UNTIL_VISIBLE) {
            tmpRect.set(viewManager.window.viewport);
            // If the bounds cover the whole viewport, the object fills the screen and counts as
            // visible. Otherwise it must fit inside the viewport shrunk by the padding.
            if (!boundsView.contains(tmpRect)) {
                tmpRect.expand(-10); // add some padding
                if (tmpRect.contains(boundsView)) {
                    reachedPosition = true;
                }
            } else {
                reachedPosition = true;
            }
        }

        float step = target.velocity * delta;

        float dx = 0;
        float dy = 0;

        if (!reachedPosition) {// going to position object center at screen center

            final float centerX;
            final float centerY;

            if (target.viewportPercent == null) {
                // The offsets move the aim point, so the bounds center ends up offset from the
                // window center.
                centerX = viewManager.window.getCenterX() + target.offsetCenterWidgetX;
                centerY = viewManager.window.getCenterY() + target.offsetCenterWidgetY;
            } else {
                centerX = viewManager.window.getX() + viewManager.window.getW() * target.viewportPercent.x;
                centerY = viewManager.window.getY() + viewManager.window.getH() * target.viewportPercent.y;
            }

            dx = (boundsCenter.x - centerX);
            dy = (boundsCenter.y - centerY);

            // A distance under one view unit on both axes counts as arrival.
            if (Math.abs(dx) < 1.0f && Math.abs(dy) < 1.0f) {
                reachedPosition = true;
            } else {
                // check when camera can't be scrolled anymore, break loop
                if (previousTime < 0) {
                    previousTime = viewManager.getTime().getTime();
                    previousWindowBounds.set(viewManager.window.viewport);
                } else {
                    // If the window x, y, w and h have each moved by no more than 0.1 over the
                    // interval, the camera is taken to be blocked by its limits and stops trying.
                    if (viewManager.getTime().getTime() - previousTime > CONSTRAINTS_CHECK_INTERVAL) {
                        boolean xEqual = true;
                        boolean yEqual = true;
                        boolean wEqual = true;
                        boolean hEqual = true;

                        if (Math.abs(previousWindowBounds.x - viewManager.window.viewport.x) > 0.1F) {
                            xEqual = false;
                        }
                        if (Math.abs(previousWindowBounds.y - viewManager.window.viewport.y) > 0.1F) {
                            yEqual = false;
                        }
                        if (Math.abs(previousWindowBounds.w - viewManager.window.viewport.w) > 0.1F) {
                            wEqual = false;
                        }
                        if (Math.abs(previousWindowBounds.h - viewManager.window.viewport.h) > 0.1F) {
                            hEqual = false;
                        }

                        if (xEqual && yEqual && wEqual && hEqual) {
                            reachedPosition = true;
                        }

                        previousTime = viewManager.getTime().getTime();
                        previousWindowBounds.set(viewManager.window.viewport);
                    }
                }
            }
        }

        currentScale = viewManager.window.getCurrentScale();

        float scaleSpeed = target.scaleChangeSpeed;

        if (scaleSpeed == 0) {
            // With no set scale speed, the zoom is paced to end with the move: time equals
            // distance divided by velocity. For example, 200 units at velocity 400 takes 0.5
            // seconds; going from scale 1 to scale 2 then needs a speed of 2, which is capped at
            // 0.5.
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            float time = len / step * delta;
            if (time != 0 && target.endScale != null) {
                scaleSpeed = Math.min(0.5F, (Math.abs(currentScale - target.endScale)) / time);
            } else {
                scaleSpeed = 0.5f;
            }
        }

        float diffScale = scaleSpeed * delta;

        if (predefinedBoundingBox != null && target.viewportHeightPercent > 0) { // if height percent defined we use
                                                                                 // scale up/down to reach that state
            RectFloat vp = parent.getModel().unitViewManager.window.viewport;
            // The wanted viewport height makes the box take the given share of it. For example, a
            // box height of 100, scaleZoo 1.5 and percent 0.3 give 500, which is then clamped to
            // the window's min and max heights.
            float newVpHeight = predefinedBoundingBox.h * scaleZooForObj / target.viewportHeightPercent;
            if (newVpHeight > viewManager.window.maxWindowSize.height) {
                newVpHeight = viewManager.window.maxWindowSize.height;
            } else if (newVpHeight < viewManager.window.minWindowSize.height) {
                newVpHeight = viewManager.window.minWindowSize.height;
            }

            // A viewport taller than wanted lowers the scale, so a larger scale gives a taller
            // viewport.
            if (vp.h > newVpHeight) {
                diffScale = -diffScale;
            }

            currentScale += diffScale;
            viewManager.window.scaleTo(currentScale);

            // vp is read after scaleTo, so the test sees the height that this frame's step
            // produced.
            float currHeight = vp.h;

            if ((diffScale <= 0 && currHeight <= newVpHeight) || (diffScale > 0 && currHeight >= newVpHeight)) { // reached desired height percent
                viewManager.window.setHeight(newVpHeight);
                // The negative percent keeps later frames out of this branch, so they fall through
                // to endScale or treat the scale as reached.
                target.viewportHeightPercent = -1F; // already done after first calculation
                reachedScale = true;
            }

        } else if (target.endScale != null) {
            if (currentScale > target.endScale) {
                diffScale = -diffScale; // downscale
            }
            currentScale += diffScale;
            // Overshooting in the travel direction snaps to endScale. Clearing endScale makes
            // later frames take the reached branch.
            if (((diffScale <= 0) && currentScale <= target.endScale) || ((diffScale > 0) && currentScale >= target.endScale)) {
                this.currentScale = target.endScale;
                target.endScale = null;
                reachedScale = true;
            }

            viewManager.window.scaleTo(currentScale);
        } else {
            reachedScale = true;
        }

        // window could not be scaled below scale, when window reached max height, break
        viewManager.window.validateBounds();
        float scaleNow = viewManager.window.getCurrentScale();
        // The scale also counts as reached when, after validation, it is at or above the requested
        // value while scaling down, or at or below it while scaling up, for example when it is
        // held at a window size limit.
        if ((diffScale <= 0 && scaleNow >= currentScale) || (diffScale > 0 && scaleNow <= currentScale)) {
            reachedScale = true;
        }

        if (target.duration > 0) {
            time += delta;
            float percent = time / target.duration;
            if (percent > 1) {
                percent = 1;
            }
            if (interpolation != null) {
                percent = interpolation.apply(percent);
            }

            if (target.viewportPercent == null) {
                // The end point is the bounds center minus the offsets. For example, initial 100,
                // bounds 300, offset 20 and percent 0.5 give 100 + (300 - 100 - 20) * 0.5 = 190.
                float centerX = initialCenter.x + (boundsCenter.x - initialCenter.x - target.offsetCenterWidgetX) * percent;
                float centerY = initialCenter.y + (boundsCenter.y - initialCenter.y - target.offsetCenterWidgetY) * percent;
                viewManager.window.moveTo(centerX - viewManager.window.viewport.w / 2, centerY - viewManager.window.viewport.h / 2);
            } else {
                float centerX = initialCenter.x + (boundsCenter.x - initialCenter.x) * percent;
                float centerY = initialCenter.y + (boundsCenter.y - initialCenter.y) * percent;
                viewManager.window.moveTo(centerX - viewManager.window.viewport.w * target.viewportPercent.x,
                        centerY - viewManager.window.viewport.h * target.viewportPercent.y);
            }
            // Reaching the full duration forces arrival, even if the visibility, distance or stall
            // checks did not already set it.
            if (time >= target.duration) {
                reachedPosition = true;
            }
        } else {
            moveVec.set(dx, dy);

            // Each frame moves at most velocity*delta along the line to the target. For example,
            // dx 30, dy 40 and step 10 move the window by (6,8).
            moveVec.limit(step);

            if (moveVec.x != 0 || moveVec.y != 0) {
                viewManager.window.moveBy(moveVec.x, moveVec.y);
            }
        }

        // A target that does not stop when reached keeps the action alive, so the window keeps
        // tracking a moving unit.
        return (reachedPosition && reachedScale && target.stopMovingWhenTargetReached);
    }

    @Override
    public void setActor(Actor actor) {
        super.setActor(actor);

        // The reset runs on both attach and detach, so each run starts its stall check from a
        // fresh snapshot.
        previousTime = -1;

        if (target == null) {
            return;
        }

        if (actor == null) {
            predefinedBoundingBox = null;
            scaleZooForObj = 1F;
            ViewportCentererTarget completedTarget = target;
            // The target is cleared before the parent is notified, so the action holds no target
            // while the callback runs.
            target = null;
            parent.targetCenteringComplete(completedTarget);
        }
    }

    /**
     * Projects the target into view space. A unit's anchor is its bounds center, or its origin
     * when a predefined box applies. The box is then placed relative to that anchor and scaled by
     * scaleZoo.
     */
    private void calculateBounds() {

        if (target == null) {
            return;
        }

        UnitViewManager viewManager = parent.getModel().unitViewManager;

        if (target.unit != null) {
            Obj obj = target.unit.get(Obj.class);
            RectFloat boundsNow = obj.bounds;

            boundsModel.set(boundsNow);

            if (predefinedBoundingBox == null) {
                tmp.set(obj.bounds.getCenterX(), obj.bounds.getCenterY());
            } else {
                obj.getOrigin(tmp);
            }
            viewManager.projector.m2v(tmp.x, tmp.y, tmp);// model to view
        } else {
            if (predefinedBoundingBox != null || target.objInfo == null || target.objInfo.isSpine()) {// use the bounds center
                viewManager.projector.m2v(boundsModel.getCenterX(), boundsModel.getCenterY(), tmp);
            } else { // non-spine infos without a predefined box use the model origin
                viewManager.projector.m2v(boundsModel.x, boundsModel.y, tmp);
            }
        }

        if (predefinedBoundingBox != null) {
            tmpRect.set(tmp.x + predefinedBoundingBox.x * scaleZooForObj, tmp.y + predefinedBoundingBox.y * scaleZooForObj,
                    predefinedBoundingBox.w * scaleZooForObj, predefinedBoundingBox.h * scaleZooForObj);
            boundsView.set(tmpRect);
            boundsCenter.set(boundsView.getCenterX(), boundsView.getCenterY());
        } else {
            boundsCenter.set(tmp);

            if (target.centeringType == CenterViewportScript.CenteringType.UNTIL_VISIBLE) {

                // Without a box, UNTIL_VISIBLE needs a view rect. It starts as a zero-size rect at
                // the first projected corner, and the other three corners are added, so it covers
                // the model rect even when the projection skews it.
                float _x = viewManager.projector.m2vx(boundsModel.x, boundsModel.y);
                float _y = viewManager.projector.m2vy(boundsModel.x, boundsModel.y);
                boundsView.set(_x, _y, 0, 0);

                _x = viewManager.projector.m2vx(boundsModel.x + boundsModel.w, boundsModel.y);
                _y = viewManager.projector.m2vy(boundsModel.x + boundsModel.w, boundsModel.y);
                boundsView.add(_x, _y);

                _x = viewManager.projector.m2vx(boundsModel.x, boundsModel.y + boundsModel.h);
                _y = viewManager.projector.m2vy(boundsModel.x, boundsModel.y + boundsModel.h);
                boundsView.add(_x, _y);

                _x = viewManager.projector.m2vx(boundsModel.x + boundsModel.w, boundsModel.y + boundsModel.h);
                _y = viewManager.projector.m2vy(boundsModel.x + boundsModel.w, boundsModel.y + boundsModel.h);
                boundsView.add(_x, _y);
            }
        }
    }

    /**
     * Returns the live field, not a copy, so later bounds updates change the value that callers
     * hold.
     */
    protected PointFloat getBoundsCenterView() {
        return boundsCenter;
    }
}
