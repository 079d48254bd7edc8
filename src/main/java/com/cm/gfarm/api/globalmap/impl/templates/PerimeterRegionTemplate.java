/*
 * Draws a rectangular frame around a region out of eight directional tile renderers: four corner
 * pieces and four repeated edge pieces, all sized in model cells. PerimeterRegion inherits
 * Region's infinite-bound resolving and viewport test, and when that passes it hands out
 * perimeterRenderer, which walks the frame. Every tile is tested with isAreaVisible, whose side
 * effect of storing the tile's south-west view point in vx, vy is what each renderer is then
 * translated to. All regions made by one template share its sizes and renderers, and dispose
 * releases them.
 */
package com.cm.gfarm.api.globalmap.impl.templates;

import com.cm.gfarm.api.globalmap.GlobalMapRegionTemplate;
import com.cm.gfarm.api.globalmap.Region;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.context.annotations.Bean;

/**
 * everything is in model coords unless stated otherwise
 */
@Bean(singleton = false)
public class PerimeterRegionTemplate extends GlobalMapRegionTemplate {
	
	/**
	 * Each width/height pair is both a tile's footprint and the step between consecutive tiles of
	 * that kind.
	 */
	public int cornerWidth, cornerHeight, horizontalWidth, horizontalHeight, verticalWidth, verticalHeight;
	
	/**
	 * Any of these may be null; that piece is then skipped when drawing and disposing.
	 */
	public AbstractGdxRenderer rendererSouthWest, rendererSouth, rendererSouthEast, rendererEast, rendererNorthEast, rendererNorth, rendererNorthWest, rendererWest;
	
	public class PerimeterRegion extends Region {
		
		final AbstractGdxRenderer perimeterRenderer = new AbstractGdxRenderer() {
			@Override
			public void _render(GdxRenderContext context) {
				// top horizontal line
				int currentX = regionRectModel.x + regionRectModel.w - cornerWidth;
				int currentY = regionRectModel.y + regionRectModel.h - cornerHeight;
				// isAreaVisible must run before setToTranslation, because it writes the vx, vy
				// used there.
				if (isAreaVisible(globalMap.viewport, currentX, currentY, cornerWidth, cornerHeight)) {
					if (rendererNorthEast != null) {
						rendererNorthEast.transform.setToTranslation(vx, vy);
						rendererNorthEast.render(context);
					}
				}
				// North tiles sit flush with the top edge by their own height, not the corner's.
				// With x=0, w=20, cornerWidth=4 and horizontalWidth=4, the NE corner starts at
				// x=16 and north tiles start at 12, 8 and 4; 0 fails the loop test, leaving room
				// for the NW corner.
				currentY = regionRectModel.y + regionRectModel.h - horizontalHeight;
				currentX -= horizontalWidth;
				while (currentX >= regionRectModel.x + cornerWidth) {
					if (isAreaVisible(globalMap.viewport, currentX, currentY, horizontalWidth, horizontalHeight)) {
						if (rendererNorth != null) {
							rendererNorth.transform.setToTranslation(vx, vy);
							rendererNorth.render(context);
						}
					}
					currentX -= horizontalWidth;
				}
				// right vertical line
				currentX = regionRectModel.x + regionRectModel.w - verticalWidth;
				currentY = regionRectModel.y + regionRectModel.h - cornerHeight;
				// The east edge has no corner of its own here; its first tile starts just below
				// the NE corner. With y=0, h=20, cornerHeight=4 and verticalHeight=4, tiles start
				// at y=12, 8 and 4.
				currentY -= verticalHeight;
				while (currentY >= regionRectModel.y + cornerHeight) {
					if (isAreaVisible(globalMap.viewport, currentX, currentY, verticalWidth, verticalHeight)) {
						if (rendererEast != null) {
							rendererEast.transform.setToTranslation(vx, vy);
							rendererEast.render(context);
						}
					}
					currentY -= verticalHeight;
				}
				// left vertical line
				currentX = regionRectModel.x;
				currentY = regionRectModel.y + regionRectModel.h - cornerHeight;
				if (isAreaVisible(globalMap.viewport, currentX, currentY, cornerWidth, cornerHeight)) {
					if (rendererNorthWest != null) {
						rendererNorthWest.transform.setToTranslation(vx, vy);
						rendererNorthWest.render(context);
					}
				}
				// currentY still holds the NW corner's y, so the first west tile lands directly
				// below it.
				currentY -= verticalHeight;
				while (currentY >= regionRectModel.y + cornerHeight) {
					if (isAreaVisible(globalMap.viewport, currentX, currentY, verticalWidth, verticalHeight)) {
						if (rendererWest != null) {
							rendererWest.transform.setToTranslation(vx, vy);
							rendererWest.render(context);
						}
					}
					currentY -= verticalHeight;
				}
				// bottom horizontal line
				currentX = regionRectModel.x + regionRectModel.w - cornerWidth;
				// Both the SE corner and the south tiles use the region's bottom y; the south
				// tiles reuse the north loop's stop rule.
				currentY = regionRectModel.y;
				if (isAreaVisible(globalMap.viewport, currentX, currentY, cornerWidth, cornerHeight)) {
					if (rendererSouthEast != null) {
						rendererSouthEast.transform.setToTranslation(vx, vy);
						rendererSouthEast.render(context);
					}
				}
				currentX -= horizontalWidth;
				while (currentX >= regionRectModel.x + cornerWidth) {
					if (isAreaVisible(globalMap.viewport, currentX, currentY, horizontalWidth, horizontalHeight)) {
						if (rendererSouth != null) {
							rendererSouth.transform.setToTranslation(vx, vy);
							rendererSouth.render(context);
						}
					}
					currentX -= horizontalWidth;
				}
				// bottom-left corner
				currentX = regionRectModel.x;
				currentY = regionRectModel.y;
				if (isAreaVisible(globalMap.viewport, currentX, currentY, cornerWidth, cornerHeight)) {
					if (rendererSouthWest != null) {
						rendererSouthWest.transform.setToTranslation(vx, vy);
						rendererSouthWest.render(context);
					}
				}
				
			}
		};
		
		/**
		 * Only delegates; visibility and bound resolving are Region's.
		 */
		@Override
		public AbstractGdxRenderer getRendererIfVisible() {
			return super.getRendererIfVisible();
		}
		
		public AbstractGdxRenderer getRegionRootRenderer() {
			return perimeterRenderer;
		}

		@Override
		public PerimeterRegion clone() {
			// Going through createRegion yields a region of this same template, so the copy shares
			// its renderers and sizes, while copyFields carries over the region's bounds and
			// flags.
			PerimeterRegion copy = createRegion();
			copyFields(copy);
			return copy;
		}

		
		
	}
	
	@Override
	public PerimeterRegion createRegion() {
		return new PerimeterRegion();
	}

	@Override
	public void dispose() {
		disposeRenderer(rendererWest);
		disposeRenderer(rendererSouth);
		disposeRenderer(rendererEast);
		disposeRenderer(rendererNorth);

		disposeRenderer(rendererNorthWest);
		disposeRenderer(rendererNorthEast);
		disposeRenderer(rendererSouthWest);
		disposeRenderer(rendererSouthEast);
	}
	
	private void disposeRenderer(AbstractGdxRenderer renderer) {
		if (renderer != null) {
			renderer.dispose();
		}
	}

	
}
