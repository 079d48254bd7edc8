/*
 * Pooled set of parameters for one resource animation: start and target points, scales, fade,
 * timing, the signed amount shown and context about its cause. reset clears most fields and
 * disposes the renderer and clip it owns, but it leaves the start and target positions, the owner
 * and the start and target scales unchanged, so each new use must set them.
 */
package com.cm.gfarm.api.resourceanimations;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.Booster;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.util.math.PointFloat;

public class ResourceModifiedViewModel implements Poolable {

    public ObjInfo objectInfo;

    /**
     * Defaults to 1 and is reset to 1.
     */
    public int buildingUpgradeLevel = 1;

    public ZooEventType reason;

    public WarehouseSlot warehouseSlot;
    public Booster energyBooster;
    public PointFloat startDimension;
    /**
     * These are read as model coordinates when startModel or targetModel is set, and as widget
     * coordinates otherwise.
     */
    public float startX, startY, targetX, targetY;

    public ResourceAnimation owner;

    public Image rawImage;

    public AbstractGdxRenderer rawRenderer;

    public boolean underneath = false;

    /**
     * Clip the view waits for before it starts moving.
     */
    public SpineClipRenderer playBeforeMovement;

    /**
     * Both are in seconds; a positive invokeMethodWithDelay triggers delayedInvoked during the
     * flight.
     */
    public float delay, invokeMethodWithDelay;

    public boolean startImmediately = false;

    public int amount;

    public ResourceType resourceType;

    /**
     * Divides the trajectory length to give the flight time.
     */
    public float speed;

    public float alpha = -1;
    public float alphaTime;
    public float targetScaleX;
    public float targetScaleY;
    public float startScaleX;
    public float startScaleY;

    public boolean startModel = false;
    public boolean targetModel = false;
    public boolean startScaleDependsOnViewportScale = true;

    @Override
    public void reset() {
        startImmediately = false;
        startDimension = null;

        delay = 0;
        amount = 0;
        invokeMethodWithDelay = 0;

        resourceType = null;
        objectInfo = null;
        buildingUpgradeLevel = 1;
        speed = 0;
        alpha = -1;
        alphaTime = 0;
        reason = null;
        startModel = false;
        startScaleDependsOnViewportScale = true;
        targetModel = false;
        // The model owns the renderer and the clip, so reset disposes them before dropping the
        // references.
        if (rawRenderer != null) {
            rawRenderer.dispose();
            rawRenderer = null;
        }
        rawImage = null;
        if (playBeforeMovement != null) {
            playBeforeMovement.dispose();
            playBeforeMovement = null;
        }
        underneath = false;
        warehouseSlot = null;
        energyBooster = null;
    }

    /**
     * Sets one uniform start scale from startDimension, taking the larger ratio; 100x50 against
     * 50x50 gives 2 and 1, so both become 2. Does nothing without startDimension.
     */
    public void recalculateScale(float x, float y) {
        if (startDimension != null) {
            startScaleX = startDimension.x / x;
            startScaleY = startDimension.y / y;

            float scaleXY = Math.max(startScaleX, startScaleY);
            startScaleY = scaleXY;
            startScaleX = scaleXY;
        }
    }

}
