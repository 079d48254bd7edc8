/*
 * Fills in the mask rendering with ten named building-mask renderers. Inner cells always use
 * rendererInner. Each perimeter cell's renderer depends on whether the cell lies on the first or
 * last column and row of its rectangle, with one sprite for 1x1 rectangles. setMaskColor tints all
 * ten renderers alike.
 */
package com.cm.gfarm.api.zooview.impl.common.mask;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.util.math.RectInt;

public class BoundsSetMaskRenderer extends BoundsSetMaskAbstractRenderer {

	@Renderer("buildingMask_corner_bottom")
	private AbstractGdxRenderer rendererCornerBottom;

	@Renderer("buildingMask_corner_left")
	private AbstractGdxRenderer rendererCornerLeft;

	@Renderer("buildingMask_corner_right")
	private AbstractGdxRenderer rendererCornerRight;

	@Renderer("buildingMask_corner_top")
	private AbstractGdxRenderer rendererCornerTop;

	@Renderer("buildingMask_inner_v")
	private AbstractGdxRenderer rendererInner;

	@Renderer("buildingMask_side_left_bottom")
	private AbstractGdxRenderer rendererSideLeftBottom;

	@Renderer("buildingMask_side_left_top")
	private AbstractGdxRenderer rendererSideLeftTop;

	@Renderer("buildingMask_side_right_bottom")
	private AbstractGdxRenderer rendererSideRightBottom;

	@Renderer("buildingMask_side_right_top")
	private AbstractGdxRenderer rendererSideRightTop;

	@Renderer("buildingMask_single_cell")
	private AbstractGdxRenderer rendererSingleCell;

	/**
	 * Sets the colour on every renderer; _render in the parent class then overwrites only the
	 * alpha.
	 */
	public void setMaskColor(Color color) {
		rendererInner.setColor(color);
		rendererSingleCell.setColor(color);
		rendererCornerBottom.setColor(color);
		rendererCornerLeft.setColor(color);
		rendererCornerRight.setColor(color);
		rendererCornerTop.setColor(color);
		rendererSideLeftBottom.setColor(color);
		rendererSideRightTop.setColor(color);
		rendererSideRightBottom.setColor(color);
		rendererSideLeftTop.setColor(color);

	}

	@Override
	protected AbstractGdxRenderer getInnerCellRenderer(RectInt maskBounds, ZooCell maskCell) {
		return rendererInner;
	}

	@Override
	protected AbstractGdxRenderer getPerimeterCellRenderer(RectInt maskBounds, ZooCell cell) {
		AbstractGdxRenderer result = null;
		// Checked first because a 1x1 cell would otherwise match the x-min, y-min corner.
		if ((maskBounds.h == 1) && (maskBounds.w == 1)) {
			result = rendererSingleCell;
		} else {
			// For bounds x=2, y=3, w=3, h=2: (2,3) is corner bottom, (2,4) corner left, (4,3)
			// corner right, (4,4) corner top.
			if (cell.x == maskBounds.x) {
				if (cell.y == maskBounds.y) {
					result = rendererCornerBottom;
				} else if (cell.y == maskBounds.y + maskBounds.h - 1) {
					result = rendererCornerLeft;
				} else {
					result = rendererSideLeftBottom;
				}
			} else if (cell.x == maskBounds.x + maskBounds.w - 1) {
				if (cell.y == maskBounds.y) {
					result = rendererCornerRight;
				} else if (cell.y == maskBounds.y + maskBounds.h - 1) {
					result = rendererCornerTop;
				} else {
					result = rendererSideRightTop;
				}
			} else if (cell.y == maskBounds.y) {
				result = rendererSideRightBottom;
			} else if (cell.y == maskBounds.y + maskBounds.h - 1) {
				result = rendererSideLeftTop;
			}
		}
		return result;
	}

}
