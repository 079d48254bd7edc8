package com.cm.gfarm.api.zooview;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.math.PointFloat;

/**
 * Pooled description of a resource fly-out effect. reset() restores every field to its declared
 * start value except target, which keeps its last coordinates.
 */
public class ResourceAnchor implements Poolable
{
    public boolean targetModel = false;

    /**
     * target where resource flies to
     */
    public final PointFloat target = new PointFloat();

    /**
     * additional scale for the emitter object
     */
    public float scaleX = 0f;
    public float scaleY = 0f;

    /**
     * additional scale for the object representing the species (consumables, vaccine, etc)
     */
    public float speciesPlacementScale = 1f;

    /**
     * target scale
     */
    public float targetScaleX = 0;
    public float targetScaleY = 0;

    public PointFloat dimension;

    /**
     * amount of coins to be emitted
     */
    public int amount;

    /**
     * Draw particle underneath the front actors 
     */
    public boolean underneath = false;

    /**
     * If > 0 we apply this alpha to particle to fade it out
     */
    public float alpha = -1;

    public float delay = 0f;

    public boolean noDelayCalculation = false;

    /**
     * Clears dimension to null and sets the scale, alpha and delay fields back to their declared
     * defaults, so a reused instance matches a new one.
     */
    @Override
    public void reset()
    {
        targetModel = false;
        dimension = null;

        amount = 0;

        scaleX = 0f;
        scaleY = 0f;
        speciesPlacementScale = 1f;

        targetScaleX = 0;
        targetScaleY = 0;

        alpha = -1;
        delay = 0f;

        underneath = false;

        noDelayCalculation = false;
    }
}
