/*
 * Designer-mode input handler. A right-button tap sets or clears the traversable flag on a square
 * of cells around the tapped one, as chosen by the adapter's brush. Any other event is left
 * unhandled.
 */
package com.cm.gfarm.ui.components.islands.designer;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.islands.designer.IslandsHtmlAdapter;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.handlers.AbstractZooInputHandler;

import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;

/**
 * In designer mode a right-button tap paints the designer brush on the cells within brushSize of
 * the tapped cell.
 */
public class IslandsDesignerModeInputHandler extends AbstractZooInputHandler {

	@Autowired
	public IslandsHtmlAdapter islandsHtmlAdapter;

	@Override
	public boolean handle(ZooGestureEvent e) {
		// Returns false, leaving the event unhandled, unless designer mode is on, the gesture is a
		// right-button tap and a brush is chosen.
		if (!debugSettings.designerMode || e.type != GestureType.TAP || !e.isRightButton()
				|| islandsHtmlAdapter.brush == null) {
			return false;
		}
		ZooCell cell = zoo.cells.find(e.modelPos);
		if (cell == null) {
			return false;
		}
		int size = islandsHtmlAdapter.brushSize;
		// Covers a square of side 2*size+1: size 1 paints 3x3 = 9 cells, size 0 only the tapped
		// cell.
		for (int x = cell.x - size; x <= cell.x + size; x++) {
			for (int y = cell.y - size; y <= cell.y + size; y++) {
				ZooCell c = zoo.cells.find(x, y);
				// Coordinates outside the map have no cell and are skipped, so a brush near the
				// edge paints a clipped square.
				if (c == null) {
					continue;
				}
				// Brush values other than the two listed leave the cell unchanged, but the tap
				// still counts as handled.
				switch (islandsHtmlAdapter.brush) {
				case cellTraversableSet:
					c.setTraversible();
					break;
				case cellTraversableReset:
					c.removeTraversible();
					break;
				}
			}
		}
		return true;
	}
}
