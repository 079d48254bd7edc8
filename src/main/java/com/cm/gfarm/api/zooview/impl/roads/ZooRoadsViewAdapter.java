/*
 * Draws road and sidewalk tiles on the roads layer from a per-cell cache of renderers. The cache
 * is built for all cells on bind. Listeners on the road and sidewalk cell registries keep it
 * current, as do building remove and move events for sidewalk buildings. Unbind clears the cache
 * and detaches everything. Rendering walks the cells in isometric order and draws each cached
 * renderer at its cell's projected position.
 */
package com.cm.gfarm.api.zooview.impl.roads;

import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.roads.RoadJunction;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zooview.impl.common.IsoCellIterator;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.impl.effects.RoadLongPressEffectAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import java.util.HashMap;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.Dir;
import lorvario.util.math.RectInt;

public class ZooRoadsViewAdapter extends ZooViewAdapter {

	/**
	 * Only cells with a visible road type and a selected renderer get an entry.
	 */
	private final HashMap<ZooCell, AbstractGdxRenderer> cellRenderers = new HashMap<ZooCell, AbstractGdxRenderer>();

	final AbstractGdxRenderer renderer = new AbstractGdxRenderer() {
		GdxRenderContext context;

		// One shared callback reads the render context from the enclosing field, so it is valid
		// only while _render runs.
		final Callable.CP2<ZooCell, Boolean> renderCallback = new Callable.CP2<ZooCell, Boolean>() {
			@Override
			public void call(ZooCell cell, Boolean p2) {
				AbstractGdxRenderer cellRenderer = cellRenderers.get(cell);
				if (cellRenderer != null) {
					projector.m2v(cell.getX(), cell.getY(), cellRenderer.transform);
					cellRenderer.render(context);
				}
			}
		};

		@Override
		public void _render(GdxRenderContext context) {
			if (debugSettings.skipRenderRoads) {
				return;
			}
			this.context = context;
			IsoCellIterator.INSTANCE.iterate(cells, viewport, projector, renderCallback);
			this.context = null;
		}
	};
	
	final RegistryListener<ZooCell> cellsListener = new RegistryListener.Adapter<ZooCell>() {

		@Override
		public void afterAdd(RegistryView<ZooCell> source, ZooCell value, int order) {
			updateCellRenderer(value, true);
		}
		
		@Override
		public void beforeRemove(RegistryView<ZooCell> source, ZooCell value, int order) {
			updateCellRenderer(value, true);
		}
	};
	
	@Autowired
	public RoadLongPressEffectAdapter roadLongPressEffectAdapter;
	
	/**
	 * Junction-enabled types index the junction renderer table by RoadJunction ordinal, and cells
	 * that ignore junctions are forced to NESW. Other types use a plain renderer list. The four
	 * primary neighbours are then refreshed with updateSiblings false, so the recursion stops
	 * after one level.
	 */
	void updateCellRenderer(ZooCell cell, boolean updateSiblings) {
		RoadTypeInfo type = zoo.roads.getVisibleRoadType(cell);
		if (type == null) {
			cellRenderers.remove(cell);
		} else {
			AbstractGdxRenderer[] renderers;
			if (type.junctionEnabled) {
				RoadJunction junction = cell.isRoadTypeIgnoreJunction() ? RoadJunction.NESW : zoo.roads
						.getVisibleRoadJunction(cell);
				renderers = zooViewApi.getRoadJunctionRenderers(type)[junction.ordinal()];
			} else {
				renderers = zooViewApi.getRoadRenderers(type);
			}
			AbstractGdxRenderer r = zooViewApi.selectCellRenderer(renderers, cell);
			if (r != null) {
				cellRenderers.put(cell, r);
			}
		}
		if (updateSiblings) {
			for (Dir dir : Dir.PRIMARY) {
				ZooCell sibling = cell.findSibling(dir);
				if (sibling != null) {
					updateCellRenderer(sibling, false);
				}
			}
		}
	}

	@Override
	protected void onBind(ZooView view) {
		super.onBind(view);
		view.addRenderer(ZooViewLayer.ROADS, renderer);
		zoo.roads.roadCells.addListener(cellsListener);
		zoo.roads.sidewalkCells.addListener(cellsListener);
		// Every cell is visited here anyway, so the neighbour refresh is skipped.
		for (ZooCell cell : this.cells.iterate()) {
			updateCellRenderer(cell, false);
		}
		roadLongPressEffectAdapter.bind(view);
	}

	@Override
	protected void onUnbind(ZooView view) {
		roadLongPressEffectAdapter.unbind();
		cellRenderers.clear();
		zoo.roads.roadCells.removeListener(cellsListener);
		zoo.roads.sidewalkCells.removeListener(cellsListener);
		renderer.remove();
		super.onUnbind(view);
	}
	
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onEvent(PayloadEvent event) {
		ZooEventType eventType = event.getType();
		switch (eventType) {
			case buildingRemove: {
				Building b = event.getPayload();
				if (b.info.sidewalk) {
					RectInt r = b.bounds;
					// Walks the removed building's footprint from its far corner back to its
					// origin, refreshing each cell.
					for (int x=r.x+r.w-1;x>=r.x;x--) {
						for (int y=r.y+r.h-1;y>=r.y;y--) {
							ZooCell cell = cells.get(x, y);
							updateCellRenderer(cell, false);
						}
					}
				}
			}
			break;
			case buildingMove: {
				BuildingMove buildingMove = event.getPayload();
				// Only the post-move event is handled, and it refreshes the footprint at the old
				// origin. For example, a move from (3,4) with width 2 and height 1 refreshes (4,4)
				// and then (3,4).
				if (buildingMove.after && buildingMove.building.info.sidewalk) {
					ZooCell cell = buildingMove.from;
					Building b = buildingMove.building;
					RectInt r = b.bounds;
					for (int x=cell.getX()+r.w-1;x>=cell.getX();x--) {
						for (int y=cell.getY()+r.h-1;y>=cell.getY();y--) {
							updateCellRenderer(cells.get(x, y), false);
						}
					}
				}
			}
			break;
			default:
				// no-op
				break;
		}
	}
	
}
