/*
 * One renderer, set through setRendererType, serves every cell. Regions read it from their
 * template on each call, so a change reaches all of them.
 */
package com.cm.gfarm.api.globalmap.impl.templates;

import com.cm.gfarm.api.globalmap.Region;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.context.annotations.Bean;

/**
 * Every square of the grid is drawn by the same renderer.
 */
@Bean(singleton = false)
public class SingleRendererCellGridRegionTemplate extends CellGridRegionTemplate {

	AbstractGdxRenderer rendererType;

	public class SingleRendererCellGridRegion extends CellGridRegion {

		@Override
		public AbstractGdxRenderer getRenderer(int x, int y) {
			return rendererType;
		}

		@Override
		public Region clone() {
			Region copy = createRegion();
			copyFields(copy);
			return copy;
		}
	}

	public void setRendererType(AbstractGdxRenderer rendererType) {
		this.rendererType = rendererType;
	}

	@Override
	public Region createRegion() {
		return new SingleRendererCellGridRegion();
	}

	@Override
	public void dispose() {
		// Only a set renderer is disposed; clearing the field makes regions return null
		// afterwards.
		if (rendererType != null) {
			rendererType.dispose();
			rendererType = null;
		}
	}
}
