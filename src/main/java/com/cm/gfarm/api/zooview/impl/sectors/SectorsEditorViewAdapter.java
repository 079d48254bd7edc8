/*
 * Draws the sector editor overlay and binds the input handler that edits it. onBind builds a
 * centred text renderer, adds the overlay renderer to the BUBBLES layer, makes a perimeter region
 * from a template, and starts a time listener that pulses magic spots. Each frame the overlay
 * draws every sector's border with an id and bounds label, each magic spot of the current zoo
 * type, and a cell mask over the sector the input handler has selected. onUnbind unbinds the
 * handler and detaches the listener and renderer.
 */
package com.cm.gfarm.api.zooview.impl.sectors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.globalmap.impl.templates.PerimeterRegionTemplate;
import com.cm.gfarm.api.zoo.model.cells.MagicSpot;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.sectors.Sectors;
import com.cm.gfarm.api.zooview.impl.common.MaskRenderer;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.gdxlayout.model.LabelDef;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.render.model.TextRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.math.RectInt;

public class SectorsEditorViewAdapter extends ZooViewAdapter {
	@Autowired
	public SectorsEditorInputHandler sectorsEditorInputHandler;
	
	@Autowired
	public ZooControllerManager zooControllerManager;
	
	@Autowired
	public RenderApi renderApi;
	
	@Info
	public ZooInfo zooInfo;

	/**
	 * A single region object serves every sector; its rectangle is overwritten before each sector
	 * is drawn.
	 */
	private PerimeterRegionTemplate.PerimeterRegion perimeterRegion;

	Sectors sectors;
	
	/**
	 * A spot's colour comes from its index in the full list modulo five, so skipped spots of other
	 * zoo types still use up a colour.
	 */
	public Color[] MAGIC_SPOTS_COLOR = { Color.RED, Color.PURPLE, Color.PINK, Color.MAGENTA, Color.WHITE };
	
	@Autowired
	public MaskRenderer maskRenderer;
	
	private TextRenderer textRenderer;
	
	
	final AbstractGdxRenderer renderer = new AbstractGdxRenderer() {
		@Override
		public void _render(GdxRenderContext rc) {
			for (Sector sector : sectors.sectors) {
				RectInt rect = sector.getBounds();
				// The rectangle is set before asking for the renderer, so each sector is drawn
				// with its own bounds.
				perimeterRegion.regionRectModel.set(rect);
				AbstractGdxRenderer groundExtraObjectRenderer = perimeterRegion.getRendererIfVisible();
				if (groundExtraObjectRenderer != null) {
					groundExtraObjectRenderer.render(rc);
					// The label is drawn only for sectors whose border renderer came back, centred
					// on the rectangle's centre projected to view coordinates.
					textRenderer.setText("id: " + sector.id + "\nbounds: " + rect);
					
					float textX = getModel().unitViewManager.projector.m2vx(rect.getCenterX(), rect.getCenterY());
					float textY = getModel().unitViewManager.projector.m2vy(rect.getCenterX(), rect.getCenterY());
					textRenderer.transform.setToTranslation(textX, textY);
					textRenderer.render(rc);
				}
			}
			
			for (int i = 0; i < cells.magicSpots.size; ++i) {
				MagicSpot spot = cells.magicSpots.get(i);
				if (!cells.zooTypeMatch(spot)) continue;
				renderMagicSpot(rc, spot, MAGIC_SPOTS_COLOR[i % MAGIC_SPOTS_COLOR.length]);
			}
			
			// The selection is read from the input handler each frame, so the mask follows every
			// move or resize on the next frame.
			if (sectorsEditorInputHandler.currentSector != null) {
				RectInt rect = sectorsEditorInputHandler.currentSector.getBounds();
				renderMask(rc, rect, Color.WHITE, Color.RED);
			}
		}
	};
	
	/**
	 * Moves scale up, then down, by each update's dt, turning around once it passes 1.4 or drops
	 * below 0.8, so it can overshoot either limit by one step. renderMagicSpot applies it to every
	 * copy of the spot mask.
	 */
	private Time.Listener timeListener = new Time.Listener() {
		
		boolean incr = true;
		@Override
		public void update(Time time) {
			if (incr) {
				scale += time.getDt();
				if (scale > 1.4f) {
					incr = false;
				}
			}
			else {
				scale -= time.getDt();
				if (scale < 0.8f) {
					incr = true;
				}
			}
		}
		
	};
	
	private float scale = 1f;
	
	@Override
	protected void onBind(ZooView model) {
		super.onBind(model);
		sectorsEditorInputHandler.bind(zooControllerManager);
		
		{
			TextRendererInfo info = new TextRendererInfo();
			info.label = new LabelDef();
			textRenderer = renderApi.createTextRenderer(info);
			textRenderer.label.setAlignment(Align.center, Align.center);
		}
		
		sectors = zoo.sectors;
		model.getLayerRenderer(ZooViewLayer.BUBBLES).add(renderer);
		
		// The template is configured before createRegion is called, so the region gets zero-size
		// corners, one-unit sides and the four sector border renderers.
		PerimeterRegionTemplate template = model.game.context.getBean(PerimeterRegionTemplate.class);
		
		template.cornerWidth = 0;
		template.cornerHeight = 0;
		template.horizontalWidth = 1;
		template.horizontalHeight = 1;
		template.verticalWidth = 1;
		template.verticalHeight = 1;
		
		AbstractRendererInfo rendererInfo = zooViewApi.getRendererInfo("sectorAreaBorderEast");
		template.rendererEast = renderApi.createRenderer(rendererInfo);
		rendererInfo = zooViewApi.getRendererInfo("sectorAreaBorderWest");
		template.rendererWest = renderApi.createRenderer(rendererInfo);
		rendererInfo = zooViewApi.getRendererInfo("sectorAreaBorderNorth");
		template.rendererNorth = renderApi.createRenderer(rendererInfo);
		rendererInfo = zooViewApi.getRendererInfo("sectorAreaBorderSouth");
		template.rendererSouth = renderApi.createRenderer(rendererInfo);
		
		perimeterRegion = template.createRegion();
		// The region uses the global map from the zoo view's global map adapter.
		perimeterRegion.globalMap = getModel().globalMapZooAdapter.globalMap;
		
		game.time.addListener(timeListener);
	}
	
	@Override
	protected void onUnbind(ZooView model) {
		sectorsEditorInputHandler.unbind();
		game.time.removeListener(timeListener);
		// The renderer is detached before sectors is cleared, because _render reads
		// sectors.sectors on every frame.
		model.getLayerRenderer(ZooViewLayer.BUBBLES).remove(renderer);
		sectors = null;
		super.onUnbind(model);
		textRenderer = null;
	}
	
	/**
	 * Draws one mask cell for each grid cell of rect, with x running from rect.x up to rect.x + w
	 * (exclusive) and y the same way. Cells inside the zoo grid get maskColor and cells outside
	 * get invalidMaskColor. Example: x 1, w 3 covers columns 1, 2 and 3.
	 */
	private void renderMask(GdxRenderContext rc, RectInt rect, Color maskColor, Color invalidMaskColor) {
		int cellX = rect.x;
		int maxCellX = cellX + rect.w;
		int cellY = rect.y;
		int maxCellY = cellY + rect.h;
		
		AbstractGdxRenderer cellRenderer = maskRenderer.cell;
		for (; cellX < maxCellX; ++cellX) {
			for (int y = cellY; y < maxCellY; ++y) {
				projector.m2v(cellX, y, cellRenderer.transform);
				if (cellX >= 0 && y >= 0 && cellX < cells.getWidth() && y < cells.getHeight()) {
					cellRenderer.setColor(maskColor);
				}
				else {
					cellRenderer.setColor(invalidMaskColor);
				}
				cellRenderer.render(rc);
			}
		}
	}
	
	/**
	 * Draws the cell mask nine times: once at the cell, then shifted by 0.06 and 0.12 model units
	 * each way along x and along y, with every copy scaled by the current pulse.
	 */
	private void renderMagicSpot(GdxRenderContext rc, MagicSpot spot, Color color) {
		ZooCell cell = spot.cell;
		AbstractGdxRenderer cellRenderer = maskRenderer.cell;
		cellRenderer.setColor(color);
		projector.m2v(cell.getX(), cell.getY(), cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX() + 0.06f, cell.getY(), cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX() + 0.12f, cell.getY(), cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX() - 0.06f, cell.getY(), cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX() - 0.12f, cell.getY(), cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX(), cell.getY() + 0.06f, cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX(), cell.getY() + 0.12f, cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX(), cell.getY() - 0.06f, cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		projector.m2v(cell.getX(), cell.getY() - 0.12f, cellRenderer.transform);
		cellRenderer.transform.scale(scale, scale);
		cellRenderer.render(rc);
		
		// The label holds the spot type name and the cell coordinates, centred on the cell's
		// middle at x + 0.5, y + 0.5.
		textRenderer.setText(clearSB().append(spot.type.name()).append("\n").append(cell.getX()).append(", ").append(cell.getY()));
		float textX = getModel().unitViewManager.projector.m2vx(cell.getX() + 0.5f, cell.getY() + 0.5f);
		float textY = getModel().unitViewManager.projector.m2vy(cell.getX() + 0.5f, cell.getY() + 0.5f);
		textRenderer.transform.setToTranslation(textX, textY);
		textRenderer.render(rc);
	}
}
