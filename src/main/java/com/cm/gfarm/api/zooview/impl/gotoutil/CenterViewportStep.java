/*
 * Moves the camera to a target chosen at start and lets the centerer's callback finish the step.
 * applyParameter fills the fields from parameters. onStart picks a target in a fixed order: first
 * a fixed model position, then the unit found by the step, then the statik found by the step. The
 * fixed position comes from "modelPos", the open building allocation when masked, or a warehouse
 * resource animation. The step passes itself to the ViewportCenterer, and call either completes
 * the step or, when allocation updating is on, first moves the building allocation to a free cell
 * and centers again. onStop cancels centering and onCleanUp restores every field to its default.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCentererTarget;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.hud.ResourceModifiedView;
import com.cm.gfarm.ui.components.hud.WarehouseAsyncResourceIndicator;

import lorvario.common.api.unit.model.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;

public class CenterViewportStep extends UnitBasedStep implements Callable.CP<ViewportCenterer> {

    private static final String PARAM_MODEL_POS                 = "modelPos";
    private static final String PARAM_OFFICE_AREA               = "officeArea";
    private static final String PARAM_VELOCITY                  = "velocity";
    private static final String PARAM_SCALE_TO                  = "scaleTo";
    private static final String PARAM_SCALE_TO_SPEED            = "scaleToSpeed";
    private static final String PARAM_MASK                      = "mask";
    private static final String PARAM_CONSUMABLE_APPEARANCE_TYPE= "consumableAppearanceType";
    private static final String PARAM_VIEWPORT_CENTER_OFFSET    = "viewportCenterOffset";
    private static final String PARAM_UPDATE_ALLOCATION         = "updateAllocation";

    /**
     * Model-space coordinates of a fixed target; onStart uses them only while
     * staticPositionDefined is true.
     */
    protected float staticPositionModelX;
    protected float staticPositionModelY;

    /**
     * Makes onStart take the fixed-position path instead of unit or statik lookup; set by
     * setStaticPosition, the mask option or a matching warehouse animation.
     */
    private boolean staticPositionDefined = false;
    /**
     * Null means the sequence's defaultViewportScrollVelocity is used instead.
     */
    private Float viewportScrollVelocity;
    /**
     * Passed to every centering request as is, including when null.
     */
    private Float destinationScale;
    /**
     * Null means the scaling speed from goToUtil.info is used instead.
     */
    private Float destinationScaleSpeed;
    /**
     * When set, onStart requires a bound controller whose model is a BuildingAllocation and
     * centers on that allocation's bounds.
     */
    private boolean mask                = false;
    /**
     * When non-null, onStart looks for the warehouse animation of this event type and centers on
     * its position.
     */
    private ZooEventType consumableAppearanceType;
    /**
     * Copied into the target's offsetCenterWidgetX/Y after each centering request; parsed from an
     * "x,y" parameter.
     */
    private int viewportCenterOffsetY;
    private int viewportCenterOffsetX;
    /**
     * When set, call moves the building allocation to the free cell nearest the viewport center
     * before the step completes.
     */
    private boolean updateAllocation;

    @Override
    public boolean applyParameter(String name, String value, Object context) {
        // This step's own keys are only read after the superclass accepts the pair; otherwise
        // nothing changes and false is returned. Any pair the superclass accepts yields true, even
        // when its name matches none of the keys below.
        if (super.applyParameter(name, value, context)) {
            if (PARAM_MODEL_POS.equals(name)) {
                // The value is "x,y", split at the first comma, e.g. "12.5,7" gives x 12.5 and y
                // 7. If there is no comma, or the comma comes first, the parameter is skipped;
                // text that is not a number throws NumberFormatException.
                int commaPosition = value.indexOf(',');
                if (commaPosition > 0) {
                    String x = value.substring(0, commaPosition);
                    String y = value.substring(commaPosition + 1, value.length());
                    float xFloatValue = Float.valueOf(x);
                    float yFloatValue = Float.valueOf(y);
                    setStaticPosition(xFloatValue, yFloatValue);
                }
            } else if (PARAM_VELOCITY.equals(name)) {
                setViewportScrollVelocity(Float.valueOf(value));
            } else if (PARAM_SCALE_TO.equals(name)) {
                setDestinationScale(Float.valueOf(value));
            } else if (PARAM_SCALE_TO_SPEED.equals(name)) {
                setDestinationScaleSpeed(Float.valueOf(value));
            } else if (PARAM_OFFICE_AREA.equals(name)) {
                assert false;
            } else if (PARAM_MASK.equals(name)) {
                mask = getBooleanValue(value);
            } else if (PARAM_CONSUMABLE_APPEARANCE_TYPE.equals(name)) {
                // ZooEventType.valueOf throws IllegalArgumentException for a name that is not one
                // of its constants.
                consumableAppearanceType = ZooEventType.valueOf(value);
            } else if (PARAM_VIEWPORT_CENTER_OFFSET.equals(name)) {
                // Same "x,y" format as modelPos but with integers, e.g. "0,-40" sets the X offset
                // to 0 and the Y offset to -40.
                int commaPosition = value.indexOf(',');
                if (commaPosition > 0) {
                    String x = value.substring(0, commaPosition);
                    String y = value.substring(commaPosition + 1, value.length());
                    int xIntValue = Integer.valueOf(x);
                    int yIntValue = Integer.valueOf(y);
                    viewportCenterOffsetX   = xIntValue;
                    viewportCenterOffsetY   = yIntValue;
                }
            } else if (PARAM_UPDATE_ALLOCATION.equals(name)) {
                updateAllocation = getBooleanValue(value);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.centerViewport;
    }

    /**
     * Also marks the position as defined, so onStart centers on it instead of searching for a unit
     * or statik.
     */
    public void setStaticPosition(float staticPositionModelX, float staticPositionModelY) {
        this.staticPositionModelX = staticPositionModelX;
        this.staticPositionModelY = staticPositionModelY;
        this.staticPositionDefined = true;
    }

    public void setViewportScrollVelocity(Float velocity) {
        this.viewportScrollVelocity = velocity;
    }

    public void setDestinationScale(Float destinationScale) {
        this.destinationScale = destinationScale;
    }

    public void setDestinationScaleSpeed(Float destinationScaleSpeed) {
        this.destinationScaleSpeed = destinationScaleSpeed;
    }

    /**
     * This is the callback handed to every centering request made here, and onStart also calls it
     * directly when it finds no target. The step completes here unless an allocation move starts
     * another centering.
     */
    @Override
    public void call(ViewportCenterer viewportCenterer) {
        boolean finished = true;

        if (updateAllocation) {
            // Only an allocation with an origin is moved; otherwise the step completes at once.
            BuildingAllocation buildingAllocation = mySequence.goToUtil.getZoo().getBuildings().getBuildingAllocation();
            if (buildingAllocation.origin.get() != null) {
                Projector projector = mySequence.goToUtil.getModel().getUnitViewManager().projector;

                // The viewport center, in view coordinates, is projected to model space and
                // truncated to an int cell, e.g. 10.8 becomes 10.
                PointFloat boundsCenterView = viewportCenterer.getBoundsCenterView();
                int modelCenterX = (int)projector.v2mx(boundsCenterView.x, boundsCenterView.y);
                int modelCenterY = (int)projector.v2my(boundsCenterView.x, boundsCenterView.y);

                // A null result means no free cell was found, and the step completes without
                // centering again.
                ZooCell moveToClosestFreePosition = buildingAllocation.moveToClosestFreePosition(modelCenterX, modelCenterY);

                if (moveToClosestFreePosition != null) {
                    // This is cleared before re-centering, so the next callback skips the move and
                    // completes the step.
                    updateAllocation = false;

                    ViewportCentererTarget target = viewportCenterer
                                .centerToStaticModelPos(
                                        moveToClosestFreePosition.x,
                                        moveToClosestFreePosition.y,
                                        viewportScrollVelocity == null ? mySequence.defaultViewportScrollVelocity : viewportScrollVelocity,
                                        ViewportCenterer.CenteringType.STRICT,
                                        destinationScale,
                                        destinationScaleSpeed == null ? mySequence.goToUtil.info.viewportScalingSpeed : destinationScaleSpeed,
                                        this);
                    // The configured offsets also apply to the target of this second centering.
                    target.offsetCenterWidgetX = viewportCenterOffsetX;
                    target.offsetCenterWidgetY = viewportCenterOffsetY;
                    // Completion waits for the next callback from the centerer.
                    finished = false;
                }
            }
        }
        if (finished) {
            mySequence.goToUtil.stepComplete(this);
        }
    }

    @Override
    public boolean onStart() {
        // A false return means the step did not start; the mask checks below fail the same way.
        if (!super.onStart()) {
            return false;
        }

        ViewportCenterer viewportCenterer = mySequence.goToUtil.getModel().getViewportCenterer();

        // Masking needs a bound controller that shows a BuildingAllocation; the center of its
        // bounds becomes the fixed position.
        if (mask) {
            AbstractZooController<?> controller = mySequence.goToUtil.zooControllerManager.controller.get();
            if (controller == null || !controller.isBound()) {
                return false;
            }
            if (!(controller.getModel() instanceof BuildingAllocation)) {
                return false;
            }
            BuildingAllocation buildingAllocation = (BuildingAllocation)controller.getModel();
            setStaticPosition(buildingAllocation.bounds.getCenterX(), buildingAllocation.bounds.getCenterY());
        }
        // This runs after the mask block, so a found warehouse animation overrides a masked
        // position. The animation's widget position is converted to model coordinates; if the
        // actor, indicator or animation is missing, any earlier position stays.
        if (consumableAppearanceType != null) {
            Actor actor = mySequence.goToUtil.actorPathParser.findActorByName("warehouse");
            if (actor != null) {
                if (actor.getUserObject() instanceof WarehouseAsyncResourceIndicator) {
                    WarehouseAsyncResourceIndicator warehouseAsyncResourceIndicator = (WarehouseAsyncResourceIndicator) actor.getUserObject();
                    ResourceModifiedView resourceModifiedView = warehouseAsyncResourceIndicator.findAnimationByType(consumableAppearanceType);
                    if (resourceModifiedView != null) {
                        float resourceViewX = resourceModifiedView.getView().getX();
                        float resourceViewY = resourceModifiedView.getView().getY();

                        staticPositionModelX    = mySequence.goToUtil.getModel().getUnitViewManager().widgetToModelX(resourceViewX, resourceViewY);
                        staticPositionModelY    = mySequence.goToUtil.getModel().getUnitViewManager().widgetToModelY(resourceViewX, resourceViewY);
                        staticPositionDefined   = true;
                    }
                }
            }
        }

        // Stays null when no target is found, so the offsets below are skipped.
        ViewportCentererTarget vct = null;
        // Target priority: the fixed position first, then the unit from findUnit, then the bounds
        // center of the statik from findStatik.
        if (staticPositionDefined) {
            vct = viewportCenterer
                .centerToStaticModelPos(
                        staticPositionModelX,
                        staticPositionModelY,
                        viewportScrollVelocity == null ? mySequence.defaultViewportScrollVelocity : viewportScrollVelocity,
                        ViewportCenterer.CenteringType.STRICT,
                        destinationScale,
                        destinationScaleSpeed == null ? mySequence.goToUtil.info.viewportScalingSpeed : destinationScaleSpeed,
                        this);
        } else {
            Unit unitToCenter = findUnit();
            if (unitToCenter != null) {
                vct = viewportCenterer
                    .centerToUnit(
                            unitToCenter,
                            viewportScrollVelocity == null ? mySequence.defaultViewportScrollVelocity : viewportScrollVelocity,
                            ViewportCenterer.CenteringType.STRICT,
                            destinationScale,
                            destinationScaleSpeed == null ? mySequence.goToUtil.info.viewportScalingSpeed : destinationScaleSpeed,
                            this);
            } else {
                Statik statikToCenter = findStatik();
                if (statikToCenter != null) {
                    vct = viewportCenterer
                        .centerToStaticModelPos(
                                statikToCenter.bounds.getCenterX(),
                                statikToCenter.bounds.getCenterY(),
                                viewportScrollVelocity == null ? mySequence.defaultViewportScrollVelocity : viewportScrollVelocity,
                                ViewportCenterer.CenteringType.STRICT,
                                destinationScale,
                                destinationScaleSpeed == null ? mySequence.goToUtil.info.viewportScalingSpeed : destinationScaleSpeed,
                                this);
                } else {
                    // With no target, the callback runs directly and either completes the step or
                    // performs the allocation move.
                    call(viewportCenterer);
                }
            }
        }

        if (vct != null) {
            vct.offsetCenterWidgetX = viewportCenterOffsetX;
            vct.offsetCenterWidgetY = viewportCenterOffsetY;
        }

        // Returns true even when no target was found, because call has already handled that case.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewportCenterer viewportCenterer = mySequence.goToUtil.getModel().getViewportCenterer();
        // Stops any centering this step started that is still running.
        viewportCenterer.cancelCentering();
    }

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        // Every parameter goes back to its default so the instance can be set up and run again.
        staticPositionModelX        = 0;
        staticPositionModelY        = 0;
        staticPositionDefined       = false;
        viewportScrollVelocity      = null;
        destinationScale            = null;
        destinationScaleSpeed       = null;
        consumableAppearanceType    = null;
        mask                        = false;
        viewportCenterOffsetX       = 0;
        viewportCenterOffsetY       = 0;
        updateAllocation            = false;
    }

    @Override
    public String toString() {
        // Appends the fixed position, e.g. ", staticPos=12.5|7".
        if (staticPositionDefined) {
            return super.toString() + ", staticPos="+ staticPositionModelX + "|" + staticPositionModelY;
        }
        return super.toString();
    }

}
