/*
 * Each cell hashes its coordinates into a fraction and walks the weighted renderer list to pick a
 * renderer. setRendererTypes must run before any region asks for a renderer, since it fills both
 * the list and the total the fraction is scaled by.
 */
package com.cm.gfarm.api.globalmap.impl.templates;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.globalmap.Region;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.context.annotations.Bean;

/**
 * Each square gets one of the renderers, weighted by probability and fixed by the square's position,
 * so the map looks the same on every frame.
 */
@Bean(singleton = false)
public class PseudoRandomCellGridRegionTemplate extends CellGridRegionTemplate {

	public static class RendererTypeWithProbability {
		/** null draws nothing ("void") */
		public final AbstractGdxRenderer renderer;
		public final float probability;

		public RendererTypeWithProbability(AbstractGdxRenderer renderer, float probability) {
			this.renderer = renderer;
			this.probability = probability;
		}
	}

	Array<RendererTypeWithProbability> rendererTypes;

	float probabilitySum;

	public class PseudoRandomCellGridRegion extends CellGridRegion {

		@Override
		public AbstractGdxRenderer getRenderer(int x, int y) {
			// The multiplications, shifts and XORs mix x and y, and the same cell always gives the
			// same hash.
			int hash = (x * 73856093) ^ (y * 19349663);
			hash ^= hash >>> 13;
			hash *= 0x5bd1e995;
			hash ^= hash >>> 15;
			// The low 24 bits divided by 2^24 give a fraction in [0, 1), which is then scaled to
			// [0, probabilitySum).
			float v = (hash & 0xffffff) / (float) 0x1000000 * probabilitySum;
			// Subtracts weights in order. With weights 0.5, 0.3 and 0.2 and v = 0.6, the first
			// step leaves 0.1 and the second goes below zero, so the second renderer is returned.
			for (int i = 0; i < rendererTypes.size; i++) {
				RendererTypeWithProbability r = rendererTypes.get(i);
				v -= r.probability;
				if (v < 0) {
					return r.renderer;
				}
			}
			return null;
		}

		@Override
		public Region clone() {
			Region copy = createRegion();
			copyFields(copy);
			return copy;
		}
	}

	public void setRendererTypes(Array<RendererTypeWithProbability> rendererTypes) {
		this.rendererTypes = rendererTypes;
		probabilitySum = 0;
		for (RendererTypeWithProbability r : rendererTypes) {
			probabilitySum += r.probability;
		}
	}

	@Override
	public Region createRegion() {
		return new PseudoRandomCellGridRegion();
	}

	@Override
	public void dispose() {
		for (RendererTypeWithProbability r : rendererTypes) {
			if (r.renderer != null) {
				r.renderer.dispose();
			}
		}
		rendererTypes = null;
	}
}
