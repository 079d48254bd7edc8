/*
 * A named island area covered by fog. It holds a polygon and bounding rect in map coordinates, a
 * lazily built list of the zoo cells inside the polygon, view bounds for hit tests, and plant
 * scores per seed type. fogVisible and hideBeginTime together give three states: fogged,
 * dissolving (fog cleared while the hide timer runs) or open. Clusters creates each instance and
 * sets manager, which open(), getCells() and initScore() rely on.
 */
package com.cm.gfarm.api.zoo.model.islands.clusters;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.islands.IslandResourceType;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

public class Cluster extends AbstractIdEntity {

	/**
	 * Scratch transform and points reused by every hitTest call across all clusters.
	 */
	private static final GdxAffineTransform tx = new GdxAffineTransform();
	private static final PointFloat ptDst = new PointFloat();
	private static final PointFloat ptSrc = new PointFloat();

	/**
	 * hide cluster by fog
	 */
	public boolean fogVisible;
	/**
	 * NaN when no dissolve is running; otherwise the start time set by Clusters.clusterOpen.
	 */
	public transient float hideBeginTime = Float.NaN;
	public transient float hideDuration;

	public Array<ResourceAmount> plantScore;

	public CompositeRendererInfo rendererInfo;

	public transient Clusters manager;

	final RectFloat viewBounds = new RectFloat();
	public final Polygon boundsPolygon = new Polygon();
	public final RectFloat boundsRect = new RectFloat();
	final Array<ZooCell> cells = LangHelper.array();

	@Override
	public void reset() {
		fogVisible = false;
		hideBeginTime = Float.NaN;
		hideDuration = 0;
		rendererInfo = null;
		viewBounds.reset();
		boundsRect.reset();
		boundsPolygon.reset();
		cells.clear();

		if (plantScore != null) {
			plantScore.clear();
		}
		super.reset();
	}

	/**
	 * On the first call (width 0), viewBounds is built from the origin of each child renderer
	 * mapped through its transform: the first point sets the position and later ones extend the
	 * rect. If every child maps to one point, the width stays 0 and the bounds are rebuilt on each
	 * call. rendererInfo must be set.
	 */
	public boolean hitTest(PointFloat pt) {
		if (viewBounds.w == 0) {
			boolean first = true;
			for (AbstractRendererInfo childInfo : rendererInfo.renderers) {
				childInfo.toAffineTransform(tx);
				tx.transform(ptSrc.set(0, 0), ptDst);
				if (first) {
					first = false;
					viewBounds.setPos(ptDst);
				}
				else {
					viewBounds.add(ptDst);
				}
			}
		}

		return viewBounds.contains(pt);
	}

	public void open() {
		manager.clusterOpen(this, true);
	}

	public boolean isDissolving() {
		return !Float.isNaN(hideBeginTime);
	}

	public Array<ZooCell> getCells() {
		// Filled once with the cells in boundsRect whose centre lies inside the polygon, then
		// cached until reset(). An empty result is recomputed on every call.
		if (cells.size == 0) {
			for (ZooCell c : manager.zoo.cells.iterate(boundsRect)) {
				float cx = c.getCx();
				float cy = c.getCy();
				if (boundsPolygon.hitTest(cx, cy)) {
					cells.add(c);
				}
			}
		}
		return cells;
	}

	/**
	 * Nearest cell whose obstacle has an island object. Because the comparison is strict, a tie
	 * keeps the first cell found. Returns null when there is none.
	 */
	public IslandObj findClosestIslandObj(ZooCell cell) {
		IslandObj res = null;
		int dist = 0;
		for (ZooCell c : getCells()) {
			Obstacle obs = c.getObstacle();
			if (obs != null && obs.islandObj != null) {
				int d = c.distanceTo(cell);
				if (res == null || dist > d) {
					res = obs.islandObj;
					dist = d;
				}
			}
		}
		return res;
	}

	public boolean isFogVisible() {
		// Fog counts as visible while the dissolve is still running.
		return fogVisible || !Float.isNaN(hideBeginTime);
	}

	/**
	 * Creates one zero entry per seed type, replacing any previous array. It leaves plantScore
	 * unchanged when there is no manager.
	 */
	public void initScore() {
		Clusters manger = this.manager;
		if (manger == null) {
			return;
		}
		ResourceType[] seedTypes = manger.getZoo().islands.getIslandResourceTypes(IslandResourceType.SEEDS);
		plantScore = LangHelper.array(seedTypes.length);
		for (ResourceType resourceType : seedTypes) {
			plantScore.add(new ResourceAmount(resourceType, 0));
		}
	}
}
