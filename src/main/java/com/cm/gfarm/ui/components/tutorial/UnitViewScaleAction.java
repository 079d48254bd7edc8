/*
 * Temporarily scales each non-null renderer of one unit's view, moving from the start scale toward
 * the target and back over the action's duration. Every pass first resets a renderer's
 * post-transform from a snapshot taken the first time that renderer is seen, then scales on top of
 * it, so scales never compound. The snapshots are written back and discarded when the action ends
 * or is given a new actor.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.Obj;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public class UnitViewScaleAction extends TemporalAction {

	public UnitViewManager unitViewManager;
	public Unit unit;

	public float targetScaleDx;
	public float targetScaleDy;

	private float scaleDx;
	private float scaleDy;

	/**
	 * One snapshot per renderer, matched by identity; entries for renderers that have left the
	 * view are dropped on the next scale pass.
	 */
	private final Array<OriginalScaleWrapper> originalScalesArray = new Array<OriginalScaleWrapper>();
	
	public float startScaleDx = 1;
	public float startScaleDy = 1;
	
	@Override
	protected void begin() {
		// The zero scale is overwritten by the update that follows in the same act call; this pass
		// mainly records the original transforms.
		scaleDx = 0;
		scaleDy = 0;
		setUnitViewScale();
	}

	@Override
	protected void end() {
		restoreUnitViewScale();
	}

	@Override
	protected void update(float percent) {
		float t = percent;
		
        // The factor rises to 0.75, then falls three times as fast back to 0, so the view ends at
        // the start scale. With start 1 and target 2: percent 0.5 gives 1.5, 0.75 gives 1.75, 0.9
        // gives 1.3, and 1.0 gives 1.
        if (t >= 0.75f)
        	t = (0.75f - t) * 0.75f / 0.25f + 0.75f; 

		scaleDx = startScaleDx + (targetScaleDx - startScaleDx) * t;
		scaleDy = startScaleDy + (targetScaleDy - startScaleDy) * t;
		setUnitViewScale();
	}
	

	private void setUnitViewScale() {
		UnitView view = unitViewManager.findView(unit);
		if (view == null)
			return;

		cleanUpOldScales(view);
		for (UnitViewRenderer rv : view.renderers) {
			if (rv.renderer == null)
				continue;
			
			OriginalScaleWrapper w = findOriginalScale(rv.renderer);
			rv.renderer.postTransform.setTransform(w.originalTransform);
			
			float sx = rv.renderer.postTransform.getTranslateX();
			float sy = rv.renderer.postTransform.getTranslateY();

			RectFloat bounds = unit.get(Obj.class).bounds;
			PointFloat center = unitViewManager.projector.m2v(bounds.w / 2, bounds.h / 2);
			// The pivot is the translation minus the projected centre of the unit's bounds, e.g.
			// (100, 50) minus (20, 10) gives (80, 40). The opposite translations around the scale
			// make it act about that pivot.
			sx -= center.x;
			sy -= center.y;
			
			rv.renderer.postTransform.translate(-sx,  -sy);
			rv.renderer.postTransform.scale(scaleDx, scaleDy);
			rv.renderer.postTransform.translate(sx, sy);
		}
	}
	
	private void restoreUnitViewScale() {
		UnitView view = unitViewManager.findView(unit);
		if (view != null) {
			for (UnitViewRenderer rv : view.renderers) {
				if (rv.renderer == null)
					continue;
				OriginalScaleWrapper w = findOriginalScale(rv.renderer);
				rv.renderer.postTransform.setTransform(w.originalTransform);
			}
		}
		originalScalesArray.clear();
	}
	
	private OriginalScaleWrapper findOriginalScale(AbstractGdxRenderer renderer) {
		for (int i = 0; i < originalScalesArray.size; i++) {
			OriginalScaleWrapper w = originalScalesArray.get(i);
			if (w.renderer == renderer)
				return w;
		}
		// not found - create it
		OriginalScaleWrapper w = new OriginalScaleWrapper();
		originalScalesArray.add(w);
		w.renderer = renderer;
		// This is captured before any scale is applied to this renderer, so it holds the unscaled
		// transform that is restored later.
		w.originalTransform.setTransform(renderer.postTransform);
		return w;
	}
	
	private void cleanUpOldScales(UnitView view) {
		for (int i = 0; i < originalScalesArray.size; i++) {
			OriginalScaleWrapper w = originalScalesArray.get(i);
			boolean remove = true;
			for (int j = 0; j < view.renderers.size; j++) {
				UnitViewRenderer rv = view.renderers.get(j);
				if (rv.renderer == w.renderer) {
					remove = false;
					break;
				}
			}
			if (remove) {
				originalScalesArray.removeIndex(i);
				// Step back so the element that removeIndex shifted into index i is not skipped.
				i--;
			}
		}
	}
	
	@Override 
	public void setActor(Actor actor) {
		restoreUnitViewScale();
		super.setActor(actor);
	}
	
	private static class OriginalScaleWrapper {
		AbstractGdxRenderer renderer;
		GdxAffineTransform originalTransform = new GdxAffineTransform();
	}
	
}
