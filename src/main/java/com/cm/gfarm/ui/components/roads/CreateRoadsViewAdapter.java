/*
 * Draws road-building overlays on the zoo view: a translucent mask over each editable cell,
 * markers on the cells of the current path, and a highlight with animated arrows around the last
 * modified cell. onBind gives the shared BoundsArrowsRenderer this adapter's arrow sprites and
 * timing, and adds roadModificationsRenderer to the MASKS layer; onUnbind removes it again.
 * CreateRoadsController binds this adapter to the player zoo view in its own onBind.
 */
package com.cm.gfarm.ui.components.roads;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zooview.impl.building.BoundsArrowsRenderer;
import com.cm.gfarm.api.zooview.impl.common.IsoCellIterator;
import com.cm.gfarm.api.zooview.impl.common.MaskRenderer;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.math.RectInt;

public class CreateRoadsViewAdapter extends ZooViewAdapter {
	
	@Renderer("roadRemove")
	public AbstractGdxRenderer removeRoadRenderer;
	
	@Renderer("roadAdd")
	public AbstractGdxRenderer addRoadRenderer;
	
	@Renderer("lastModifiedCellRenderer")
	public AbstractGdxRenderer lastModifiedCellRenderer;

	/**
	 * Each arrow field loads the sprite keyed by the opposite corner, and setConfig receives them
	 * in field-name order.
	 */
	@Renderer("roadRelocationArrow_bottomRight")
	public AbstractGdxRenderer relocationArrowTopLeft;

	@Renderer("roadRelocationArrow_bottomLeft")
	public AbstractGdxRenderer relocationArrowTopRight;
	
	@Renderer("roadRelocationArrow_topLeft")
	public AbstractGdxRenderer relocationArrowBottomRight;
	
	@Renderer("roadRelocationArrow_topRight")
	public AbstractGdxRenderer relocationArrowBottomLeft;
	
	@Autowired
	public MaskRenderer maskRenderer;
	
	@Autowired
	public BoundsArrowsRenderer boundsArrowsRenderer;
	
	/**
	 * These four values are passed unchanged to boundsArrowsRenderer.setConfig in onBind.
	 */
	float arrowsFadeTime = 0.3f;
	float arrowsSwingTime = 0.2f;
	float arrowsBaseOffset = 0.6f;
	float arrowsOffsetAmplitude = 0.5f;

	@Override
	protected void onBind(ZooView model) {
		super.onBind(model);
		boundsArrowsRenderer.setConfig(
				arrowsFadeTime, arrowsSwingTime, arrowsBaseOffset, arrowsOffsetAmplitude,
				relocationArrowTopLeft,
				relocationArrowTopRight,
				relocationArrowBottomLeft,
				relocationArrowBottomRight);
		
		model.addRenderer(ZooViewLayer.MASKS, roadModificationsRenderer);
	}

	@Override
	protected void onUnbind(ZooView model) {
		roadModificationsRenderer.remove();
		
		super.onUnbind(model);
	}
  
	/**
	 * Reused every frame to hold the 1x1 rectangle of the last modified cell, so rendering
	 * allocates no new rectangle.
	 */
	private RectInt tmp = new RectInt();

	public final AbstractGdxRenderer roadModificationsRenderer = new AbstractGdxRenderer() {
		
		private GdxRenderContext context;
		
		final Callable.CP2<ZooCell, Boolean> renderCallback = new Callable.CP2<ZooCell, Boolean>() {
			@Override
			public void call(ZooCell cell, Boolean isInDesignerMode) {
				// The mask marks cells with no property, holding no road or a removable one,
				// inside an opened sector; the Boolean argument is unused.
				if (cell.getProperty() == null && (cell.getRoadType() == null ||
						cell.getRoadType().removable) && 
						(zoo.sectors.isCellInOpenedSector(cell.getX(), cell.getY()))) {
					projector.m2v(cell.getX(), cell.getY(), maskRenderer.cell.transform);
					maskRenderer.cell.render(context);
				}
			}
		};
		
		@Override
		public void _render(GdxRenderContext context) {
			// The callback has no context parameter, so the context is kept in a field for the
			// iteration and cleared afterwards.
			this.context = context;
			// The alpha of 0.4 is set again each frame on the shared mask cell renderer.
			maskRenderer.cell.color.a = 0.4f;
			IsoCellIterator.INSTANCE.iterate(cells, viewport, projector, renderCallback);
			this.context = null;

			ZooCell selectedCell = zoo.roads.lastModifiedCell.get();
			
			// Markers are drawn only for paths longer than one cell: cells with no road get the
			// remove renderer, and cells with a road get the add renderer.
			if (zoo.roads.currentPathCells.size > 1) {
				for (int i = 0; i < zoo.roads.currentPathCells.size; i++) {
					ZooCell cell = zoo.roads.currentPathCells.get(i);
					if (cell.getRoadType() == null) {
						projector.m2v(cell.getX(), cell.getY(), removeRoadRenderer.transform);
						removeRoadRenderer.render(context);
					} else {
						projector.m2v(cell.getX(), cell.getY(), addRoadRenderer.transform);
						addRoadRenderer.render(context);
					}
				}
			}

			if (selectedCell != null) {
				projector.m2v(selectedCell.getX(), selectedCell.getY(), lastModifiedCellRenderer.transform);
				lastModifiedCellRenderer.render(context);

				// The arrows frame a 1x1 rectangle at the last modified cell, drawn after its
				// highlight.
				tmp.set(selectedCell.getX(), selectedCell.getY(), 1, 1);
				boundsArrowsRenderer._render(projector, context, time, color, tmp, 0, 0);
			}
		}
	};
}
