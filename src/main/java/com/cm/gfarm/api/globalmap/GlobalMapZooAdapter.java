/*
 * Keeps the global map in step with a zoo view. On bind it binds the map to the view's unit view
 * manager and sets the renderer replacement ids. It then adds the default areas and the zoo
 * region, appends the template regions from the map info and lays the map out. Finally it sets the
 * viewport expansion from the view info's margins. Zoo resize, xmas and scheduled-event events
 * repeat that rebuild in the same order. After that they either set up the view window again or
 * revalidate the window bounds.
 */
package com.cm.gfarm.api.globalmap;

import com.cm.gfarm.api.globalmap.info.GlobalMapInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRegionInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectInt;

@SuppressWarnings("rawtypes")
public class GlobalMapZooAdapter extends BindableImpl<ZooView> {

	@Autowired
	public GlobalMap globalMap;
	
	@Info
	public GlobalMapInfo globalMapInfo;

	@Override
	public void onBind(ZooView model) {
		super.onBind(model);
		globalMap.bind(model.unitViewManager);
		
		initRendererReplacementIds();
		initDefaultRegions(model);
		initOuterRegions(model);
		globalMap.layout();
		ZooViewInfo viewInfo = model.info;
		// Margins are counted in tiles, and a full tile is twice the half size; e.g. a left margin
		// of 3 with halfTileWidth 40 gives 240.
		float ex1 = viewInfo.expandedViewWindowMarginLeft * viewInfo.halfTileWidth * 2;
		float ey1 = viewInfo.expandedViewWindowMarginBottom * viewInfo.halfTileHeight * 2;
		float ex2 = viewInfo.expandedViewWindowMarginRight * viewInfo.halfTileWidth * 2;
		float ey2 = viewInfo.expandedViewWindowMarginTop * viewInfo.halfTileHeight * 2;
		// Arguments go left, right, top, bottom, so ey2 comes before ey1, unlike the order they
		// are computed in.
		globalMap.setViewportExpansion(ex1, ex2, ey2, ey1);
	}

	
	@Override
	public void onUnbind(ZooView model) {
		globalMap.unbind();
		super.onUnbind(model);
	}

	
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onEvent(PayloadEvent event) {
		// The cast assumes every event from the zoo event manager carries a ZooEventType.
		ZooEventType eventType = (ZooEventType)event.getType();
		switch (eventType) {
		case zooResize:
			// Same rebuild as onBind, after which the view window is set up again for the new zoo
			// size.
			globalMap.unbind();
			globalMap.bind(getModel().unitViewManager);

			initRendererReplacementIds();
			initDefaultRegions(getModel());
			initOuterRegions(getModel());
			globalMap.layout();
			getModel().setUpViewWindow(false, Float.NaN);
			break;
			
		case xmasActivated:
		case xmasFinished:
		case scheduledEventActivated:
		case scheduledEventPassivated:
			// Seasonal events can change the replacement ids chosen in initRendererReplacementIds,
			// so the map is rebuilt; only the window bounds are revalidated afterwards.
			globalMap.unbind();
			globalMap.bind(getModel().unitViewManager);

			initRendererReplacementIds();
			initDefaultRegions(getModel());
			initOuterRegions(getModel());
			globalMap.layout();
			getModel().getModel().window.validateBounds();
			break;
			
			
		default:
			break;
		}
	}

	private void initOuterRegions(ZooView model) {
		// Templates are set up from the map info before that info's regions are appended.
		globalMap.initRegionTemplates(globalMapInfo, model.game.context);
		globalMap.appendRegions(globalMapInfo);
	}

	private void initDefaultRegions(ZooView model) {
		// Recomputed on each rebuild, so the buildableArea id always gets the current frame before
		// sectors.discardRect is given the same rect.
		RectInt buildable = model.getModel().sectors.calculateBuildableFrameBounds();
		globalMap.addArea("buildableArea", buildable);
		model.getModel().sectors.discardRect(buildable);
		
		
		
		// Only box office, circus and bus stop buildings add areas, each under a fixed id; several
		// buildings of one type all call addArea with the same id.
		for (Building b : model.getModel().unitManager.getComponents(Building.class)) {
			switch(b.info.type) {
				case BOX_OFFICE:
					globalMap.addArea("boxOffice", b.bounds);
					break;
				case CIRCUS:
					globalMap.addArea("circus", b.bounds);
					break;
				case BUS_STOP:
					globalMap.addArea("busStop", b.bounds);
					break;	
				default:
					break;
			}
		}
		
		// Created only when the LAND_OBJECTS layer has no "zoo" region; in both cases its bounds
		// formulae are refreshed below.
		ZooRegion zr = (ZooRegion)globalMap.findRegion(GlobalMapLayer.GlobalMapLayerType.LAND_OBJECTS, "zoo");
		if (zr == null) {
			zr = new ZooRegion();
			zr.zooView = model;
			zr.regionId = "zoo";
			
			zr.info = new GlobalMapRegionInfo();
			zr.info.setId(zr.regionId);
			zr.info.atomic = true;
			globalMap.appendRegion(GlobalMapLayer.GlobalMapLayerType.LAND_OBJECTS, zr);
		}
		// Runs for new and existing regions alike, so after a resize the region picks up the
		// current cell bounds.
		zr.info.prepareBoundsFormulae(model.getModel().cells.getBounds());
	}

	private void initRendererReplacementIds() {
		// Xmas and island1 events both use the xmas info's ids. A festive event applies only when
		// it defines replacement ids. Otherwise null is passed for both arrays.
		if (model.getModel().xmas.isActive() || model.getModel().island1Event.isActive()) {
			String[] ids = model.getModel().xmas.xmasInfo.globalMapRendererSourceIds;
			String[] ridsReplacement = model.getModel().xmas.xmasInfo.globalMapRendererReplacementIds;
			
			globalMap.setRendererReplacementIds(ids, ridsReplacement);
			
		} else if (model.getModel().festiveEvent.isActive()  && 
							model.getModel().festiveEvent.getScheduledEventInfo().globalMapRendererReplacementIds != null) {
			String[] ids = model.getModel().festiveEvent.getScheduledEventInfo().globalMapRendererSourceIds;
			String[] ridsReplacement = model.getModel().festiveEvent.getScheduledEventInfo().globalMapRendererReplacementIds;
			
			globalMap.setRendererReplacementIds(ids, ridsReplacement);
		} else {
			globalMap.setRendererReplacementIds(null, null);
		}
	}

	/********************************************************
	 * 
	 * AUX
	 *
	 ********************************************************/

	private static class ZooRegion extends Region {

		/**
		 * Assigned once, when initDefaultRegions creates the region.
		 */
		private ZooView zooView;
		
		@Override
		public AbstractGdxRenderer getRegionRootRenderer() {
			// Exposes the zoo view's own root renderer as this region's content.
			return zooView.rootRenderer;
		}

		public Region clone() {
			// Cloning is not supported for this region and always throws.
			throw new RuntimeException("not implemented");
		}
		
	}

}
