/*
 * Draws the tinted ground of cells that Cells.isOuterTintedCell reports, across the current
 * viewport. For each such cell it picks either the plain tint or an edge or corner piece, so the
 * border of the tinted area joins up. render walks the visible cells in screen rows, starting from
 * the cell under the viewport's top-left corner. Each row is shifted by half a tile from the one
 * before. getRenderer classifies each cell through scanDirs and TintJoint. The Renderer
 * annotations inject the renderers, and the first render gathers them into the tints array.
 */
package com.cm.gfarm.api.globalmap;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;

public class CellsTintRenderer extends BindableImpl<UnitViewManager> {





	@Renderer("whiteCell")
	public AbstractGdxRenderer tint;
	
	@Renderer("tint_N")
	public AbstractGdxRenderer tint_N;
	@Renderer("tint_S")
	public AbstractGdxRenderer tint_S;
	@Renderer("tint_E")
	public AbstractGdxRenderer tint_E;
	@Renderer("tint_W")
	public AbstractGdxRenderer tint_W;
	
	@Renderer("tint_NE")
	public AbstractGdxRenderer tint_NE;
	@Renderer("tint_NW")
	public AbstractGdxRenderer tint_NW;
	@Renderer("tint_SE")
	public AbstractGdxRenderer tint_SE;
	@Renderer("tint_SW")
	public AbstractGdxRenderer tint_SW;
	
	@Renderer("tint_x_NE")
	public AbstractGdxRenderer tint_XNE;
	@Renderer("tint_x_NW")
	public AbstractGdxRenderer tint_XNW;
	@Renderer("tint_x_SE")
	public AbstractGdxRenderer tint_XSE;
	@Renderer("tint_x_SW")
	public AbstractGdxRenderer tint_XSW;
	
	
	
	/**
	 * Indexed by TintJoint.ordinal(), so its element order must match TintJoint's declaration
	 * order; getRenderer relies on render having filled it.
	 */
	AbstractGdxRenderer[] tints;

	
	
	
	public void render(GdxRenderContext context, GlobalMap globalMap) {
		Zoo zoo = globalMap.getZoo();
		if (zoo.debugSettings.skipRenderCellTint)
			return;
		
		ZooViewInfo zooViewInfo = globalMap.zooViewInfo;
		// Built once, and the tint color is applied only here, so a later change to
		// zooOuterAreaGroundTintColor does not reach these renderers.
		if (tints == null) {
			tints = new AbstractGdxRenderer[] {
					tint_N, tint_E, tint_S, tint_W,
					tint_NE, tint_NW, tint_SE, tint_SW,
					tint_XSW, tint_XSE, tint_XNW, tint_XNE,
			};
			Color color = zooViewInfo.zooOuterAreaGroundTintColor;
			for (AbstractGdxRenderer r: tints)
				r.setColor(color);
			tint.setColor(color);
		}
		
		
		float hTileW = zooViewInfo.halfTileWidth;
		float hTileH = zooViewInfo.halfTileHeight;
		
		// tile size in screen coordinates
		float vTileW = 2 * hTileW;
		
		
		RectFloat viewport = zoo.window.viewport;
		
		Projector projector = globalMap.getModel().projector;
		
		// Cells per row: each step moves one full tile width, so the count is width / (2 * hTileW)
		// rounded up, plus one; e.g. width 1000 and hTileW 50 give 10 + 1 = 11.
		int rowsInView = (int)Math.ceil((viewport.w/hTileW)/2) + 1;
		// Rows step down half a tile each, so the count is h / hTileH plus 3 spare; e.g. h 600 and
		// hTileH 25 give 24 + 3 = 27.
		int columnsInView =(int)(viewport.h/hTileH) + 3;
		
		
		Dir governingEdge = Dir.S;

		// find the cell at the top-left corner of the viewport
		float sx = viewport.x;
		float sy = viewport.getMaxY();
		float mx = projector.v2mx(sx, sy);
		float my = projector.v2my(sx, sy);
		
		int m = (int)mx;
		int n = (int)my;
		// The screen position of the cell centre (m + .5, n + .5) decides which neighbouring cell
		// the corner falls in.
		float crossy_ = m+.5f;
		float crossy = n+.5f;
		
		float crossx = projector.m2vx(crossy_, crossy);
		// Corner above the centre and to its right: step to m + 1 and start on a W row. Above and
		// to its left: step to n + 1. Below and to the left: keep the cell but start on a W row.
		if (sy > projector.m2vy(crossy_, crossy)) {
			if (sx > crossx) {
				m++;
				governingEdge = Dir.W;
			} else {
				n++;
			}
		} else if (sx < crossx) {
			governingEdge = Dir.W;
		}

		// horizontal row offsets, alternating between rows
		float oxS = hTileW;
		float oxW = 0;
		// Traced offsets from sx0: starting on S gives rows at sx0, sx0 + hTileW, sx0, ...;
		// starting on W gives sx0, sx0 - hTileW, sx0, ....
		if (governingEdge == Dir.W) {
			oxW = -hTileW;
			oxS = 0;
		}

		// Drawing restarts from the screen position of map point (m, n), so tiles line up with the
		// grid rather than with the raw viewport corner.
		float sx0 = projector.m2vx(m, n);
		sx = sx0;
		sy = projector.m2vy(m, n);
		
		Cells cells = zoo.cells;
		
		for (int i = 0; i < columnsInView; i++) {
			// Each row works out its first cell from its own screen point, because the half-tile
			// shift changes which cell it starts on.
			int mi = (int)projector.v2mx(sx, sy);
			int ni = (int)projector.v2my(sx, sy);
			for (int j = 0; j < rowsInView; j++) {
				AbstractGdxRenderer tiledTint = getRenderer(cells, mi, ni);
				if (tiledTint != null) {
					tiledTint.transform.setToTranslation(sx, sy);
					tiledTint.render(context);
				}
				
				// One tile width to the right on screen is +1 in m and -1 in n.
				sx += vTileW;
				mi++;
				ni--;
			}
			
			// for the next line (changing direction)
			switch (governingEdge) {
			case S:
				sx = sx0 + oxS;
				governingEdge = Dir.W;
				break;
			case W:
				sx = sx0 + oxW;
				governingEdge = Dir.S;
				break;
			default:
				sx = sx0;
				break;
			}
			sy -= hTileH;
		}
}

	
	/**
	 * Returns nothing for a cell that is not tinted. A tinted cell with an untinted neighbour
	 * among Dir.PRIMARY gets the piece for that mask. Failing that, Dir.SECONDARY is checked. A
	 * cell with no untinted neighbour, or whose mask TintJoint does not map, gets the plain tint.
	 */
	AbstractGdxRenderer getRenderer(Cells cells, int x, int y) {
        if (!cells.isOuterTintedCell(x, y))
            return null;

        TintJoint joint = scanDirs(cells, x, y, Dir.PRIMARY);

        if (joint == null)
            joint = scanDirs(cells, x, y, Dir.SECONDARY);

        if (joint != null)
            return tints[joint.ordinal()];

        return tint;
	}
	
	/**
	 * Sets one bit for each listed direction whose neighbour is not tinted; a mask of zero returns
	 * null without calling TintJoint.find.
	 */
	TintJoint scanDirs(Cells cells, int x, int y, Dir[] dirs) {
		int v = 0;
		for (Dir d: dirs)
			if (!cells.isOuterTintedCell(x + d.vx, y + d.vy))
				v = LangHelper.setBit(v, d);
		
		return v != 0 ? TintJoint.find(v) : null;
	}
	
	/**
	 * Wraps x into [0, 1); e.g. -0.25 gives 0.75 and 2.25 gives 0.25.
	 */
	float getMod(float x) {
		x %= 1;
		if (x < 0)
			x += 1;
		return x;
	}
}
