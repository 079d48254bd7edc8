/*
 * Poolable parameter record for one resource fly animation. It holds the amount, start and target
 * positions and scales, delay, speed, fade time and an optional renderer. reset() restores the
 * flags and scalar fields to their defaults and disposes the renderer, so the record can be
 * reused.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;

public class ModelForResourceAnimation implements Poolable {

	public float delay;

	public ResourceType resourceType;
	public int amount;

	public boolean startModel = false;
	public boolean targetModel = false;

	public float startX;
	public float startY;
	public float startScaleX;
	public float startScaleY;
	/**
	 * Defaults to true, and reset() restores it to true.
	 */
	public boolean startScaleDependsOnViewportScale = true;
	
	public float targetX;
	public float targetY;
	public float targetScaleX;
	public float targetScaleY;
	public float alphaTime;
	public float speed;
	
	public String objectId;
	public ZooEventType reason;
	
	public AbstractGdxRenderer	rawRenderer;
	
	/**
	 * Leaves the start and target positions and scales untouched, so every user must set them
	 * again after taking the record from the pool.
	 */
	@Override
	public void reset() {
		delay = 0;
		
		amount = 0;
		resourceType = null;
		objectId = null;
		
		speed = 0;
		alphaTime = 0;
		reason = null;

		startModel = false;
		startScaleDependsOnViewportScale = true;
		
		targetModel = false;
		
		// The renderer is disposed here and the reference dropped, so a pooled record never
		// carries a renderer into its next use.
		if (rawRenderer != null) {
			rawRenderer.dispose();
			rawRenderer = null;
		}
	}
	
}
