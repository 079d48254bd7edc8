package com.cm.gfarm.api.globalmap;

import com.cm.gfarm.api.globalmap.info.GlobalMapRegionInfo;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

/**
 * Rectangle in model coords whose sides may be unbounded; unbounded sides are re-clamped to the
 * viewport on each getRendererIfVisible call, so regionRectModel changes as the view moves.
 */
public abstract class Region {

	public GlobalMapRegionInfo info;
	
	public String regionId;
	public GlobalMap globalMap;
	
	/** owner */ 
	public transient GlobalMapLayer layer;
	
	public final RectInt regionRectModel = new RectInt();
	
	/**
	 * Set from null arguments to setRegionModel and never cleared here.
	 */
	public boolean heightInfinity, heightMinusInfinity, widthInfinity, widthMinusInfinity;
	public float vx, vy; 

	/** view coords of regionRectModel corners: NW and NE are at max Y, SW and SE at min Y (model) */
	protected final PointFloat squareRectNWview = new PointFloat();
	protected final PointFloat squareRectNEview = new PointFloat();
	protected final PointFloat squareRectSWview = new PointFloat();
	protected final PointFloat squareRectSEview = new PointFloat();
	
	abstract public Region clone();
	
	/**
	 * vx, vy and the view corners are not copied; calculateHelperCorners and isAreaVisible
	 * recompute them before they are read.
	 */
	protected void copyFields(Region copy) {
		copy.info = info;
		copy.regionId = regionId;
		copy.globalMap = globalMap;
		copy.layer = layer;
		copy.regionRectModel.set(regionRectModel);
		copy.heightInfinity = heightInfinity;
		copy.heightMinusInfinity = heightMinusInfinity;
		copy.widthInfinity = widthInfinity;
		copy.widthMinusInfinity = widthMinusInfinity;
	}

	/**
	 * r and t are right and top edges, not sizes. A null side is marked unbounded and stored as 0
	 * until calculateHelperCorners resolves it.
	 */
	public void setRegionModel(Integer x, Integer y, Integer r, Integer t) {
		if (x == null) {
			widthMinusInfinity = true;
			x = 0;
		}
		if (r == null) {
			widthInfinity = true;
			r = 0;
		}
		if (y == null) {
			heightMinusInfinity = true;
			y = 0;
		}
		if (t == null) {
			heightInfinity = true;
			t = 0;
		}
		// Example: x=2, y=3, r=10, t=7 gives w=8, h=4; x=null, r=10 gives x=0, w=10.
		this.regionRectModel.set(x, y, r - x, t - y);
	}

	public AbstractGdxRenderer getRendererIfVisible() {
		calculateHelperCorners();
		AbstractGdxRenderer res = null;
		if (isSquareVisible()) {
			res = getRegionRootRenderer();
		}
		return res;
	}

	/** 
	resolves infinite bounds of this.regionRectModel against the viewport and calculates view coords of its corners
	*/
	private void calculateHelperCorners() {
		// The max sides must be resolved before the min sides: those compute h from the current y,
		// and the min step then moves y down while growing h by the same amount, so the top stays
		// put. Example: y=0, viewport y from -5 to 20 gives h=20, then y=-5, h=25.
		if (heightInfinity) {
			regionRectModel.h = (int) globalMap.viewportNWmodel.y - regionRectModel.y;
		}
		if (widthInfinity) {
			regionRectModel.w = (int) globalMap.viewportNEmodel.x - regionRectModel.x;
		}
		if (heightMinusInfinity) {
			int y = (int) globalMap.viewportSEmodel.y;
			regionRectModel.h = regionRectModel.h + regionRectModel.y - y;
			regionRectModel.y = y;
		}
		if (widthMinusInfinity) {
			int x = (int) globalMap.viewportSWmodel.x;
			regionRectModel.w = regionRectModel.w + regionRectModel.x - x;
			regionRectModel.x = x;
		}
		// Requires globalMap.getModel() to be a UnitViewManager.
		Projector projector = globalMap.getModel().projector;

		projector.m2v(regionRectModel.x, regionRectModel.y, squareRectSWview);
		projector.m2v(regionRectModel.x + regionRectModel.w, regionRectModel.y, squareRectSEview);
		projector.m2v(regionRectModel.x, regionRectModel.y + regionRectModel.h, squareRectNWview);
		projector.m2v(regionRectModel.x + regionRectModel.w, regionRectModel.y + regionRectModel.h, squareRectNEview);		
	}

	/**
	 * Covers three cases: viewport inside the region (model test), a region corner inside the
	 * viewport (view test), and edges crossing the viewport with no corner inside either.
	 */
	private boolean isSquareVisible() {
		
		return regionRectModel.contains(globalMap.viewportNEmodel) 
				|| regionRectModel.contains(globalMap.viewportNWmodel) 
				|| regionRectModel.contains(globalMap.viewportSEmodel) 
				|| regionRectModel.contains(globalMap.viewportSWmodel)
				|| globalMap.viewport.contains(squareRectNEview) 
				|| globalMap.viewport.contains(squareRectNWview) 
				|| globalMap.viewport.contains(squareRectSEview)
				|| globalMap.viewport.contains(squareRectSWview)
				|| lineIntersectsViewport(squareRectNWview, squareRectNEview)
				|| lineIntersectsViewport(squareRectSWview, squareRectSEview)
				|| lineIntersectsViewport(squareRectNWview, squareRectSWview)
				|| lineIntersectsViewport(squareRectNEview, squareRectSEview);
	}
	
	/**
	 * check lines SW to SE, NE-SE, NE-NW, SW-NW
	 */
	private boolean lineIntersectsViewport(PointFloat p1, PointFloat p2) {
		// line completely left of screen
		if (p1.x < globalMap.viewport.x && p2.x < globalMap.viewport.x) {
			return false;
		}
		
		// line completely right of screen
		float viewportRightX = globalMap.viewport.getMaxX();
		if (p1.x > viewportRightX && p2.x > viewportRightX) {
			return false;
		}

		// line completely under screen
		if (p1.y < globalMap.viewport.y && p2.y < globalMap.viewport.y) {
			return false;
		}
		
		// line completely over screen
		float viewportTopY = globalMap.viewport.getMaxY();
		if (p1.y > viewportTopY && p2.y > viewportTopY) {
			return false;
		}

		// vertical line
		if (p1.x == p2.x) { 
			return ((p1.y < globalMap.viewport.y && p2.y > globalMap.viewport.y) 
				 || (p2.y < globalMap.viewport.y && p1.y > globalMap.viewport.y));
		}
		// p1.x != p2.x here, so the division is finite.
		float a = (p2.y - p1.y) / (p2.x - p1.x);
		
		// intersects left axis
		if (p1.x < globalMap.viewport.x) {
			float tmpY = (globalMap.viewport.x - p1.x) * a + p1.y;
			// and vertically on left line
			if (tmpY >= globalMap.viewport.y && tmpY <= viewportTopY) { 
				return true;
			}
		}
		// intersects right axis
		{ 
			// ok, assuming that at least one corner is visible
			float tmpY = (viewportRightX - p1.x) * a + p1.y;
			// and vertically on right line
			if (tmpY >= globalMap.viewport.y && tmpY <= viewportTopY) { 
				return true;
			}
		}
		
		// horiz. line
		if (p1.y == p2.y) { 
			return (p1.x < globalMap.viewport.x && p2.x > globalMap.viewport.x) || (p2.x < globalMap.viewport.x && p1.x > globalMap.viewport.x);
		}
		// a is non-zero here because equal y values returned above.
		if (p1.y < globalMap.viewport.y) { // intersects bottom axis
			float tmpX = (globalMap.viewport.y - p1.y) / a + p1.x; // ok, assuming that at least one corner is visible
			if (tmpX >= globalMap.viewport.x && tmpX <= viewportRightX) { // and horizontally on bottom line
				return true;
			}
		}
		{ // intersects top axis
			float tmpX = (viewportTopY - p1.y) / a + p1.x; // ok, assuming that at least one corner is visible
			if (tmpX >= globalMap.viewport.x && tmpX <= viewportRightX) { // and horizontally on top line
				return true;
			}
		}

		return false;
	}
	
	/** 
	checks for square: it has at least one visible point
	*/
	public boolean isAreaVisible(RectFloat rv, int x, int y, int w, int h) {
		Projector projector = this.globalMap.getModel().projector;
		vx = projector.m2vx(x, y);
		vy = projector.m2vy(x, y);
		// is SW point visible?
		if (rv.contains(vx, vy)) { 
			return true;
		}
		// is SE point visible?
		if (rv.contains(projector.m2vx(x + w, y), projector.m2vy(x + w, y))){
			return true;
		}
		// is NW point visible?
		if (rv.contains(projector.m2vx(x, y + h), projector.m2vy(x, y + h))){
			return true;
		}
		// is NE point visible?
		if (rv.contains(projector.m2vx(x + w, y + h), projector.m2vy(x + w, y + h))){
			return true;
		}

		return false;
	}
	
	abstract public AbstractGdxRenderer getRegionRootRenderer();
	
	/**
	 * Removal is by identity; clearing layer makes a second call do nothing.
	 */
	protected void remove() {
		if (layer != null) {
			layer.regions.removeValue(this, true);
			layer = null;
		}
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(regionId).append("(");
		sb.append(widthMinusInfinity ? "-INF" : regionRectModel.x).append(", ");
		sb.append(heightMinusInfinity ? "-INF" : regionRectModel.y).append(", ");
		sb.append(widthInfinity ? "INF" : regionRectModel.w).append(", ");
		sb.append(heightInfinity ? "INF" : regionRectModel.h).append(")");
		return sb.toString();
	}
	

}
