/*
 * Lets the user select, move and resize zoo sectors and drag magic spots by turning gestures in
 * model coordinates into whole-cell offsets. While bound, it takes the place of the standard
 * object handler. A tap or touch-down picks a sector with detectObject or a magic spot with
 * detectSimpleObject, and later PAN events feed calculatePanDiff, whose integer diff is applied to
 * the picked sector's bounds or to the spot's cell. The fields startPos, currentSector,
 * currentEdge and magicSpotSelected carry the selection and the drag anchor from one event to the
 * next.
 */
package com.cm.gfarm.api.zooview.impl.sectors;

import com.cm.gfarm.api.zoo.model.cells.MagicSpot;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.input.handlers.AbstractZooInputHandler;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.context.annotations.Info;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;

public class SectorsEditorInputHandler extends AbstractZooInputHandler {
	
	/**
	 * Tolerance in model units: a point closer than this to a side touches it, and a point farther
	 * than this outside any side touches no edge.
	 */
	private static final float MIN_DIFF_FROM_EDGE = 0.5f;
	
	/**
	 * Drag anchor; PAN measures from here, then moves it by the whole cells consumed, so
	 * fractional movement carries over to later events.
	 */
	private final PointFloat startPos = new PointFloat();
	/**
	 * Side or corner being dragged; null means the whole sector moves instead of being resized.
	 */
	private Dir currentEdge;
	
	protected Sector currentSector;
	protected MagicSpot magicSpotSelected;
	@Info
	public ZooInfo zooInfo;
	

	/**
	 * Anchor minus finger, in whole cells, so dragging toward larger x gives a negative diff.x.
	 */
	protected PointInt diff = new PointInt();
	
	@Override
	public void onBind(ZooControllerManager controller) {
		super.onBind(controller);
		// Takes the object handler's slot at the same order so touches select sectors and spots;
		// onUnbind puts that handler back.
		controller.inputManager.removeHandler(controller.inputManager.objInputHandler);
		controller.inputManager.addHandler(this, ZooInputOrder.OBJ_SELECT);
	}
	
	@Override
	public void onUnbind(ZooControllerManager controller) {
		controller.inputManager.addHandler(controller.inputManager.objInputHandler, ZooInputOrder.OBJ_SELECT);
		controller.inputManager.removeHandler(this);
		if (currentSector != null) {
			currentSector.sectors.hideFence();
			currentSector = null;
			currentEdge = null;
		}
		magicSpotSelected = null;
		super.onUnbind(controller);
	}
	
	@Override
	public boolean handle(ZooGestureEvent e) {
		boolean r = false;
		switch (e.type) {
		// A tap with a sector selected only deselects and leaves the event unconsumed.
		case TAP:
			if (currentSector != null) {
				currentSector = null;
				zoo.sectors.hideFence();
			}
			else {
				startPos.set(e.modelPos);
				detectObject(e.modelPos);
				if (currentSector != null) {
					currentSector.showFence();
				}
				else {
					zoo.sectors.hideFence();
				}
				r = true;
			}
			break;
		case TOUCH_DOWN:
			startPos.set(e.modelPos);
			if (currentSector == null) {
				r = detectSimpleObject(e.modelPos);
			}
			else {
				// Detection runs again to pick the edge under the finger, but the selection
				// survives only if the same sector is found; touching anywhere else deselects.
				currentEdge = null;
				Sector prevSector = currentSector;
				currentSector = null;
				detectObject(e.modelPos);
				if (currentSector != prevSector) {
					currentSector = null;
					currentEdge = null;
				}
			}
			
			if (currentSector != null) {
				currentSector.showFence();
			}
			else {
				zoo.sectors.hideFence();
			}
			
			r = currentSector != null || r;
			break;
		case PAN:
			calculatePanDiff(e.modelPos);
			if (currentSector != null) {
				if (diff.x != 0 || diff.y != 0) {
					// Edits go to a copy, so the sector's bounds are replaced only after the
					// result passes the range check.
					RectInt beforePan = new RectInt(currentSector.getBounds());
					RectInt afterPan = beforePan;
					applyDiffToBounds(afterPan, diff);
					// apply only if the sector stays inside the zoo, one cell away from the border
					if (afterPan.x >= 1 && afterPan.y >= 1 && afterPan.w >= 1 && afterPan.h >= 1 
							&& afterPan.getMaxX() < zoo.cells.getWidth() - 1 && afterPan.getMaxY() < zoo.cells.getHeight() - 1) {
						currentSector.getBounds().set(afterPan);
						currentSector.showFence();
					}
				}
				// The anchor moves even when the change was rejected, so rejected movement is
				// dropped.
				startPos.x -= diff.x;
				startPos.y -= diff.y;
				r = true;
			}
			else if (magicSpotSelected != null) {
				// If the target cell is not found, the spot stays where it is.
				ZooCell cell = calculateDiffCell(magicSpotSelected.cell, diff, false);
				if (cell != null) {
					magicSpotSelected.cell = cell;
					startPos.set(cell.getX(), cell.getY());
				}
				r = true;
			}
			break;
		default:
			break;
		}
		
		return r;
	}
	
	private void calculatePanDiff(PointFloat newPos) {
		diff.set(0, 0);
		// Example: anchor x 5.0 and finger at 6.7 give xDiff -1.7, so diff.x is -1.
		float xDiff = startPos.x - newPos.x;
		diff.x = (int) Math.abs(xDiff);
		if (xDiff < 0) {
			diff.x = -diff.x;
		}
		float yDiff = startPos.y - newPos.y;
		diff.y = (int) Math.abs(yDiff);
		if (yDiff < 0) {
			diff.y = -diff.y;
		}
	}
	
	private boolean detectSimpleObject(PointFloat gettingPos) {
		boolean r = false;
		magicSpotSelected = null;
		// The first spot of the current zoo type whose cell contains the point wins.
		for (int i = 0; i < zoo.cells.magicSpots.size; ++i) {
			MagicSpot spot = zoo.cells.magicSpots.get(i);
			if (!zoo.cells.zooTypeMatch(spot)) continue;
			if (detectCell(gettingPos, spot.cell)) {
				magicSpotSelected = spot;
				r = true;
				break;
			}
		}
		return r;
	}
	
	private void detectObject(PointFloat gettingPos) {
		Sector sectorAttachedEdge = null;
		Dir matchDir = null;
		Sector sectorAttachedToPointingPos = null;
		// The first sector with an edge in tolerance is kept, and for interior hits the last
		// containing sector is kept.
		for (int i = 0; i < zoo.sectors.sectors.size(); ++i) {
			Sector sector = zoo.sectors.sectors.get(i);
			if (sector.getBounds().contains(gettingPos)){
				sectorAttachedToPointingPos = sector;
			}
			
			Dir dir = detectTouchedEdge(sector.getBounds(), gettingPos);
			if (dir != null && sectorAttachedEdge == null) {
				sectorAttachedEdge = sector;
				matchDir = dir;
			}
		}
		// An edge hit beats an interior hit; with neither, currentSector keeps the caller's value.
		if (sectorAttachedEdge != null) {
			currentSector = sectorAttachedEdge;
			currentEdge = matchDir;
		}
		else if (sectorAttachedToPointingPos != null){
			currentSector = sectorAttachedToPointingPos;
		}
	}
	
	/**
	 * Example: bounds x 2, y 3, w 4, h 5 and point (2.3, 3.2) give W, then SW from the bottom
	 * test, and SW is returned. A point deep inside gives null.
	 */
	private Dir detectTouchedEdge(RectInt sectorBounds, PointFloat gettingPos) {
		Dir dir = null;
		{
			float diff = sectorBounds.x - gettingPos.x;
			if (diff > MIN_DIFF_FROM_EDGE) return null;
			if (Math.abs(diff) < MIN_DIFF_FROM_EDGE) {
				dir = Dir.W;
			}
		}
		{
			float diff = sectorBounds.x + sectorBounds.w - gettingPos.x;
			if (diff < -MIN_DIFF_FROM_EDGE) return null;
			if (Math.abs(diff) < MIN_DIFF_FROM_EDGE) {
				dir = Dir.E;
			}
		}
		{
			float diff = sectorBounds.y - gettingPos.y;
			if (diff > MIN_DIFF_FROM_EDGE) return null;
			if (Math.abs(diff) < MIN_DIFF_FROM_EDGE) {
				if (dir == null) {
					dir = Dir.S;
				}
				else if (dir == Dir.E) {
					dir = Dir.SE;
				}
				else if (dir == Dir.W){
					dir = Dir.SW;
				}
			}
		}
		{
			float diff = sectorBounds.y + sectorBounds.h - gettingPos.y;
			if (diff < -MIN_DIFF_FROM_EDGE) return null;
			if (Math.abs(diff) < MIN_DIFF_FROM_EDGE) {
				if (dir == null) {
					dir = Dir.N;
				}
				else if (dir == Dir.E) {
					dir = Dir.NE;
				}
				else if (dir == Dir.W){
					dir = Dir.NW;
				}
			}
		}
		
		
		return dir;
	}
	
	private boolean detectCell(PointFloat gettingPos, ZooCell cell) {
		if (gettingPos.x < cell.getX() || gettingPos.y < cell.getY()) {
			return false;
		} 
		if (gettingPos.x > cell.getX() + 1 || gettingPos.y > cell.getY() + 1) {
			return false;
		} 
		return true;
	}
	
	/**
	 * Because diff is anchor minus finger, subtracting it moves the dragged side with the finger;
	 * west and south sides also change width or height so the opposite side stays fixed. Example:
	 * dragging the east side two cells right gives diff.x -2, so w grows by 2.
	 */
	private void applyDiffToBounds(RectInt bounds, PointInt diff) {
		if (currentEdge == null) {
			bounds.x -= diff.x; 
			bounds.y -= diff.y;
		}
		else {
			switch (currentEdge) {
			case S:
				bounds.y -= diff.y; 
				bounds.h += diff.y;
				break;
				
			case N:
				bounds.h -= diff.y;
				break;
				
			case W:
				bounds.x -= diff.x; 
				bounds.w += diff.x;
				break;
				
			case E:
				bounds.w -= diff.x; 
				break;
				
			case SW:
				bounds.y -= diff.y; 
				bounds.h += diff.y; 
				bounds.x -= diff.x; 
				bounds.w += diff.x;
				break;
				
			case SE:
				bounds.w -= diff.x; 
				bounds.y -= diff.y; 
				bounds.h += diff.y;
				break;
				
			case NW:
				bounds.h -= diff.y; 
				bounds.x -= diff.x; 
				bounds.w += diff.x;
				break;
				
			case NE:
				bounds.w -= diff.x; 
				bounds.h -= diff.y;
				break;
			}
		}
	}
	
	/**
	 * Returns null when oldCell is null, when find returns null, or when a required traversable
	 * cell is not traversable.
	 */
	private ZooCell calculateDiffCell(ZooCell oldCell, PointInt diff, boolean checkTraversable) {
		if (oldCell == null) return null;
		
		int x = oldCell.getX() - diff.x;
		int y = oldCell.getY() - diff.y;
		ZooCell r = zoo.cells.find(x, y);
		if (r == null) return null;

		if (checkTraversable && !r.isTraversable()) {
			return null;
		}
		return r;
	}
}
