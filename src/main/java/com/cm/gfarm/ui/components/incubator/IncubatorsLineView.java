/*
 * Shows the incubators as a horizontal carousel. onBind creates one IncubatorView per incubator
 * and lays them out between two pads, so the first and last can be scrolled to the center. When a
 * user pan, drag or fling settles, the scroll pane selects the view nearest its center. The
 * selection listener then scrolls that incubator to the center. A wheel's rotation and two tiled
 * transporter strips follow the visual scroll position.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.Incubators;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryView;

@Layout
public class IncubatorsLineView extends ModelAwareGdxView<Incubators> {

	public final Table outerTable = new Table();
	final Group leftPad = new Group();
	final Group rightPad = new Group();
	public final Table table = new Table();
	/**
	 * Maps each incubator to its view; both scrollToIncubator and the snap logic read it.
	 */
	final ObjectMap<Incubator, IncubatorView> viewMap = new ObjectMap<Incubator, IncubatorView>();
	final Vector2 v2 = new Vector2();

	@Autowired
	public GdxViewApi gdxViewApi;

	public Image transporterBottom;
	public Image transporterTop;
	public Image wheel;

	public final ScrollPane scroll = new ScrollPane(outerTable) {
		// Set during any pan, drag or fling, and cleared once scrolling has stopped and layout is
		// done, so snapping happens once per gesture.
		boolean wasPanDragFling = false;

		@Override
		public void act(float delta) {
			super.act(delta);
			if (wasPanDragFling && !ActorHelper.isScrolling(this) && !needsLayout()) {
				wasPanDragFling = false;
				// Finds the view whose horizontal center is closest to the pane center, measured
				// in the pane's coordinates.
				float cx = getWidth() / 2f;
				IncubatorView bestView = null;
				float bestD = 0;
				for (IncubatorView view : viewMap.values()) {
					Actor actor = view.getView();
					v2.set(actor.getWidth() / 2f, 0);
					actor.localToAscendantCoordinates(this, v2);
					float d = Math.abs(cx - v2.x);
					if (bestView == null || d < bestD) {
						bestView = view;
						bestD = d;
					}
				}

				// Selecting fires the selection listener, which also scrolls; the direct scroll
				// centers the view even if the selection was unchanged.
				Incubator incubator = bestView.getModel();
				model.selectIncubator(incubator);
				scrollToIncubator(incubator);
			} else {
				if (isPanning() || isDragging() || isFlinging()) {
					wasPanDragFling = true;
				}
			}
			
			// The wheel turns 1.5 degrees for each unit of visual scroll.
			wheel.setRotation(getVisualScrollX() * 1.5f);
		}
	};

	public final Group transporterTopGroup = new Group() {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			drawTransporter(this, transporterTop, batch, parentAlpha, -1);
		}
	};

	public final Group transporterBottomGroup = new Group() {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			drawTransporter(this, transporterBottom, batch, parentAlpha, 1);
		}
	};

	final HolderListener<Incubator> selectedIncubatorListener = new HolderListener.Adapter<Incubator>() {
		@Override
		public void afterSet(HolderView<Incubator> holder, Incubator newValue, Incubator oldValue) {
			scrollToIncubator(newValue);
		}
	};

	@Override
	protected void onBind(Incubators model) {
		super.onBind(model);

		boolean padded = false;
		RegistryView<Incubator> incubators = model.getIncubators();
		for (int i = 0; i < incubators.getSize(); ++i) {
			Incubator incubator = incubators.get(i);
			IncubatorView view = viewApi.createView(IncubatorView.class);
			view.bind(incubator);
			viewMap.put(incubator, view);
			Actor actor = view.getView();

			// Pad sizes come from the first view's width; for example, with a scroll width of 800
			// and a view width of 200, each pad is 300, so the first view's center sits mid-pane
			// at scroll 0.
			if (!padded) {
				float scrollWidth = scroll.getWidth();
				float viewWidth = actor.getWidth();
				float pad = (scrollWidth-viewWidth) / 2;
				leftPad.setSize(pad, 1);
				rightPad.setSize(pad, 1);
				outerTable.add(leftPad);
				outerTable.add(table);
				outerTable.add(rightPad);
				padded = true;
			}
			table.add(actor);
		}

		ActorHelper.centerOrigin(wheel);
		model.getSelectedIncubator().addListener(selectedIncubatorListener, true);
	}

	void scrollToIncubator(Incubator incubator) {
		IncubatorView view = viewMap.get(incubator);
		assert view != null;
		Actor actor = view.getView();
		// The view's center in outerTable coordinates minus half the pane width gives the scroll
		// offset; for example, a center at 700 in an 800-wide pane gives setScrollX(300).
		v2.set(actor.getWidth() / 2f, 0);
		actor.localToAscendantCoordinates(outerTable, v2);
		scroll.setScrollX(v2.x - scroll.getWidth() / 2f);
	}

	@Override
	protected void onUnbind(Incubators model) {
		model.getSelectedIncubator().removeListener(selectedIncubatorListener);
		// Disposes the incubator views and clears the tables and map, so a later bind rebuilds
		// them from scratch.
		gdxViewApi.disposeChildViews(table);
		outerTable.clearChildren();
		viewMap.clear();
		super.onUnbind(model);
	}

	void drawTransporter(Group group, Image image, Batch batch, float parentAlpha, float multiplier) {
		float imageWidth = image.getWidth();
		image.setY(group.getY());
		// The modulo keeps the offset under one tile width, and subtracting one width starts
		// tiling left of the group; for example, with width 100 and scroll 250, the tiles start at
		// -50. The opposite multipliers move the top and bottom strips in opposite directions.
		float x0 = (scroll.getVisualScrollX() * multiplier % imageWidth) - imageWidth; 
		float x1 = group.getWidth();
		for (float x = x0; x < x1; x += imageWidth) {
			image.setX(x);
			image.draw(batch, parentAlpha);
		}
	}
}
