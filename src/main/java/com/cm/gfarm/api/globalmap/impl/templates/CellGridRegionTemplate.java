package com.cm.gfarm.api.globalmap.impl.templates;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.globalmap.GlobalMapLayer;
import com.cm.gfarm.api.globalmap.GlobalMapRegionTemplate;
import com.cm.gfarm.api.globalmap.Region;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;

/**
 * Tiles a region with squares gridWidth by gridHeight model cells, each drawn by getRenderer.
 */
abstract public class CellGridRegionTemplate extends GlobalMapRegionTemplate {

	protected int gridWidth;
	protected int gridHeight;
	protected boolean fillGapBelow = false;

	public abstract class CellGridRegion extends Region {

		protected int anchorX;
		protected int anchorY;
		final AbstractGdxRenderer cellGridRootRenderer = new AbstractGdxRenderer() {
			@Override
			public void _render(GdxRenderContext context) {
				// is this outer-fog-tint layer with solid rectangle?
				if ("outerTint".equals(info.id)) {
					// The "outerTint" region is drawn whole by cellsTintRenderer, with no squares.
					globalMap.cellsTintRenderer.render(context, globalMap);
					return;
				}

				Color tintColor = null;
				
				// On LAND_OBJECTS, only outer-tinted cells are drawn, with the tint; on other
				// layers every square is drawn in white.
				if (info.layer == GlobalMapLayer.GlobalMapLayerType.LAND_OBJECTS) {
					tintColor = globalMap.zooViewInfo.zooOuterAreaObjTintColor;
				}
				
				// start from right
				int currentX = anchorX - gridWidth;
				int currentY = anchorY - gridHeight;
				int leftThreshold = regionRectModel.x;
				int bottomThreshold = regionRectModel.y;

				// start square of the current diagonal
				int startX = currentX;
				int startY = currentY;

				Zoo zoo = globalMap.getZoo();
				
				while(true) {
					if (isAreaVisible(globalMap.viewport, currentX, currentY, gridWidth, gridHeight)) {
						
						AbstractGdxRenderer renderer = getRenderer(currentX, currentY);
						if (renderer != null) {
							if (tintColor != null) {
								if (zoo.cells.isOuterTintedCell(currentX, currentY)) {
									renderer.setColor(tintColor);
								}
								else {
									renderer = null;
								}
							}
							else {
								renderer.setColor(Color.WHITE);
							}
							
							// repositioning of the same renderer should be ok on sequential call
							if (renderer != null) {
								// vx, vy were just set by isAreaVisible to this square's SW
								// corner.
								renderer.transform.setToTranslation(vx, vy);
								renderer.render(context);
							}
						}
					}

					// calculate new position
					currentX -= gridWidth;
					currentY += gridHeight;

					if (fillGapBelow) {
						// Lets x go below leftThreshold by up to gridWidth-1, so a square only
						// partly inside the left edge is still drawn.
						if (currentX > leftThreshold - gridWidth && currentY <= anchorY - gridHeight) 
							continue;
					} else {
						if (currentX >= leftThreshold && currentY <= anchorY - gridHeight) 
							continue;
					}
					
					// start not yet at the bottom Y? Next diagonal starts immediately below it
					if (startY > bottomThreshold) {
						startY -= gridHeight;
					}
					// start already at the bottom Y? Next diagonal starts immediately left to it
					else if (startX > leftThreshold) {
						startX -= gridWidth;
					}
					// else OK: everything checked
					else {
						break;
					}
					currentX = startX;
					currentY = startY;
				}
					
			}
		};

		@Override
		public AbstractGdxRenderer getRendererIfVisible() {
			AbstractGdxRenderer res = super.getRendererIfVisible();
			// Must follow super, which resolves unbounded sides of regionRectModel first.
			calculateAnchor();
			return res;
		}

		private void calculateAnchor() {
			// set anchor to right outer grid square
			anchorX = regionRectModel.x + regionRectModel.w;
			if (widthInfinity) {
				// Snaps to a grid multiple so squares stay fixed in model space while the view
				// pans. Example: 17 with gridWidth 4 gives 16, plus x=2 % 4 gives 18. Java % keeps
				// the sign, so -5 snaps to -4.
				anchorX = anchorX - (anchorX % gridWidth);
				if (!widthMinusInfinity) {
					// if left boundary was defined, we need to shift to align with that boundary 
					anchorX = anchorX + (regionRectModel.x % gridWidth);
				}
			} 
			// set anchor to top outer grid square
			anchorY = regionRectModel.y + regionRectModel.h;
			if (heightInfinity) {
				anchorY = anchorY - (anchorY % gridHeight);
				if (!heightMinusInfinity) {
					// if bottom boundary was defined, we need to shift to align with that boundary 
					anchorY = anchorY + (regionRectModel.y % gridHeight);
				}
			} 
		}

		public AbstractGdxRenderer getRegionRootRenderer() {
			return cellGridRootRenderer;
		}

		/**
		 * May return null to skip that square.
		 */
		public abstract AbstractGdxRenderer getRenderer(int x, int y);
		
	}

	/** set dimension of cell grid.
	 * 
	 * @param gridWidth - number of footprint cells for one square - width (x)
	 * @param gridHeight - number of footprint cells for one square - height (y)
	 * @param fillGapBelow - also render squares that only partly overlap the left edge of the region
	 */
	public void setGridDimension(int gridWidth, int gridHeight, boolean fillGapBelow) {
		// Both sizes must be non-zero: they are loop steps in rendering and divisors in
		// calculateAnchor.
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.fillGapBelow = fillGapBelow;
		
	}

	public int getGridWidth() {
		return gridWidth;
	}

	public int getGridHeight() {
		return gridHeight;
	}
	
}
