/*
 * Vertical species picker for one lab slot. The scroll pane holds an outer table made of a top
 * pad, the species table managed by the registry scroll adapter, and a bottom pad. Each frame, the
 * outer table's act shrinks the top pad once, selects whichever species is nearest the hotspot
 * while the user scrolls, snaps to a selectible species when scrolling ends, and otherwise keeps
 * the selected species on the hotspot. Selection changes made in the model scroll the list through
 * a listener, and the scrolling state is passed to the lab, which hides results while scrolling.
 * The gears turn with the scroll, and the background is tiled behind it.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.api.math.MathApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Configured;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LabSlotSpeciesListView extends ModelAwareGdxView<LabSlot> {

	/**
	 * Set once the top pad has shrunk; the shown code never clears it, so the shrink happens once
	 * for each view instance.
	 */
	boolean padTopSet = false;

	public final Table outerTable = new Table() {
		@Override
		public void act(float delta) {
			super.act(delta);

			// adjust pad top
			if (!padTopSet && padTop.getHeight() > info.labScrollPadTopTarget) {
				// The pad is shrunk only after scrolling settles (the logical and visual positions
				// match) and the scroll is past the shrink amount. The scroll is moved back by the same
				// amount so content does not jump. For example, a pad of 400, a target of 100 and
				// a scrollY of 350 become a pad of 100 and a scrollY of 50.
				if (scroll.getScrollY() == scroll.getVisualScrollY() && scroll.getScrollY() >= padTop.getHeight() - info.labScrollPadTopTarget) {
					float d = padTop.getHeight() - info.labScrollPadTopTarget;
					padTop.height(info.labScrollPadTopTarget);
					padTop.invalidateHierarchy();
					scroll.setScrollY(scroll.getScrollY() - d);
					scroll.updateVisualScroll();
					padTopSet = true;
				}
			}

			// While the user scrolls, the selection follows the nearest view even if it is not
			// selectible.
			if (scroll.isScrolling()) {
				setScrolling(true);
				selectBestSpecies(false);

				// A fling that reaches a visual edge is stopped by zeroing its timer.
				if (scroll.isFlinging()
						&& (scroll.isVisualBottomEdge() || scroll.isVisualTopEdge())) {
					scroll.setFlingTimer(0);
				}
			} else if (scrolling) {
				// Scrolling has just stopped, because the flag is still set: a missing or
				// non-selectible selection is replaced by the nearest selectible species before
				// snapping to it.
				LabSpecies labSpecies = model.species.get();
				if (labSpecies == null || !labSpecies.selectible.getBoolean()) {
					labSpecies = selectBestSpecies(true);
				}
				if (labSpecies != null) {
					// smooth scroll to the selected species
					scrollToSpecies(labSpecies);
				}
				setScrolling(false);
			} else {
				LabSpecies labSpecies = model.species.get();
				if (labSpecies != null) {
					// keep the selected species at the hotspot
					float y = getScrollYForSpecies(labSpecies); // exactly at the spot
					float d = y - scroll.getScrollY();
					// The 0.5 tolerance avoids resetting the scroll every frame for sub-pixel
					// differences.
					if (Math.abs(d) > 0.5f) {
						scroll.setScrollY(y);
					}
				}
			}

			// animate gears
			float scrollAmount = scroll.getVisualScrollY() * (gearsSpinClockwise ? 1 : -1);
			gearT0.setRotation(scrollAmount * -1.5f);
			gearT1.setRotation(scrollAmount * 1.5f);
			gearB0.setRotation(scrollAmount * -1.5f);
			gearB1.setRotation(scrollAmount * 1.5f);
		}

		void setScrolling(boolean b) {
			// XOR means the lab is told only about changes, so showResults runs once when
			// scrolling starts and once when it stops.
			if (scrolling ^ b) {
				scrolling = b;
				model.lab.showResults(!scrolling);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			float imageH = bg.getHeight();
			bg.setY(getY());
			// The background tiles start one image below the scroll phase; for example, with
			// imageH 200 and a visual scroll of 450, tiles are drawn at -150, 50, 250 and so on up
			// to the table's height.
			float y0 = scroll.getVisualScrollY() % imageH - imageH;
			float y1 = getHeight();
			for (float y = y0; y < y1; y += imageH) {
				bg.setY(y);
				bg.draw(batch, parentAlpha);
			}

			super.draw(batch, parentAlpha);
		}
	};
	public Image bg;

	public final Group hotspot = new Group();

	public ScrollPaneEx scroll;

	@Autowired
	public RegistryScrollAdapter<LabSpecies, LabSpeciesView> scrollAdapter;

	@Autowired
	public MathApi mathApi;

	public final Container padTop = new Container();

	public final Container padBottom = new Container();

	@Info
	public ZooViewInfo info;

	public boolean scrolling;

	@Configured
	public boolean gearsSpinClockwise;

	@GdxButton
	@Bind("prevSelectible")
	@Click
	public Button upButton;

	@GdxButton
	@Bind("nextSelectible")
	@Click
	public Button downButton;

	public Image gearT0;

	public Image gearT1;

	public Image gearB0;

	public Image gearB1;

	/**
	 * Hotspot vertical center, captured once in init; later layout changes to the hotspot are not
	 * picked up.
	 */
	float hotspotCenterY;

	/**
	 * Scratch vector shared by the coordinate conversions, so they do not allocate.
	 */
	final Vector2 v2 = new Vector2();

	@Override
	public void init() {
		super.init();
		scrollAdapter.disableScissors = true;

		scroll = scrollAdapter.scroll;

		// Fling time and maximum vertical speed come from view info, and overscroll is off on both
		// axes.
		scroll.setFlingTime(info.labScrollFlingTime);
		scroll.setOverscroll(false, false);
		scroll.velocityMaxY = info.labScrollVelocityMax;
		scrollAdapter.columns = 1;

		// order cells into the outer table
		scroll.setWidget(outerTable);
		scrollAdapter.viewType = LabSpeciesView.class;
		outerTable.add(padTop);
		outerTable.row();
		outerTable.add(scrollAdapter.table);
		outerTable.row();
		outerTable.add(padBottom);

		hotspotCenterY = hotspot.getY() + hotspot.getHeight() / 2;

		hotspot.setTouchable(Touchable.disabled);

		// The pad starts at its initial height and is shrunk later in act to the target height.
		padTop.height(info.labScrollPadTopInitial);

		//TODO check padTop, padBottom for actual height (considering scaling)
		padBottom.height(padBottom.getHeight());
	}

	@Override
	protected void onBind(LabSlot model) {
		super.onBind(model);
		scrollAdapter.bind(model.list);

		model.species.addListener(selectedSpeciesListener, true);

		// Clearing the flag keeps act from treating the first frame after a bind as the end of a
		// scroll.
		scrolling = false;
	}

	@Override
	protected void onUnbind(LabSlot model) {
		// The listener is removed before the adapter unbinds, so a selection change cannot scroll
		// to a species whose view is gone.
		model.species.removeListener(selectedSpeciesListener);
		scrollAdapter.unbind();
		super.onUnbind(model);
	}

	final HolderListener<LabSpecies> selectedSpeciesListener = new HolderListener.Adapter<LabSpecies>() {
		@Override
		public void afterSet(HolderView<LabSpecies> holder, LabSpecies labSpecies, LabSpecies oldValue) {
			if (labSpecies != null) {
				scrollToSpecies(labSpecies);
			}
		}
	};

	void scrollToSpecies(LabSpecies labSpecies) {
		// Skipped while the adapter reports scrolling, so a user drag is not overridden; a NaN
		// result, meaning no view exists, leaves the scroll unchanged.
		if (!scrollAdapter.isScrolling()) {
			float y = getScrollYForSpecies(labSpecies);
			if (!Float.isNaN(y)) {
				scroll.setScrollY(y);
			}
		}
	}

	public void upButtonClick() {
		model.selectPrev();
	}

	public void downButtonClick() {
		model.selectNext();
	}

	/**
	 * The hotspot center and the view center are converted to their shared top parent; their
	 * difference added to the visual scroll gives the scrollY that centers the view on the
	 * hotspot. For example, a scroll of 300, a hotspot at 500 and a view at 420 give 380. Returns
	 * NaN when the species has no view, which the assert allows only for orphan species.
	 */
	float getScrollYForSpecies(LabSpecies labSpecies) {
		float result = Float.NaN;
		LabSpeciesView view = scrollAdapter.getView(labSpecies);
		assert labSpecies.orphan || view != null;
		if (view != null) {
			Actor actor = view.getView();
			Group parent = ActorHelper.getTopParent(actor);
			assert parent == ActorHelper.getTopParent(hotspot);

			v2.set(0, hotspot.getHeight() / 2);
			hotspot.localToAscendantCoordinates(parent, v2);
			float parentHotspotY = v2.y;

			v2.set(0, actor.getHeight() / 2);
			actor.localToAscendantCoordinates(parent, v2);
			float parentViewY = v2.y;

			result = scroll.getVisualScrollY() + parentHotspotY - parentViewY;
		}
		return result;
	}

	/**
	 * Selects the nearest candidate in the model and returns it, or returns null and leaves the
	 * selection alone when there is none.
	 */
	LabSpecies selectBestSpecies(boolean selectible) {
		LabSpecies result = null;
		LabSpeciesView bestView = findBestSpeciesView(selectible);
		if (bestView != null) {
			result = bestView.getModel();
			model.selectSpecies(result);
		}
		return result;
	}

	/**
	 * Linear scan over all views; selectible set to true skips non-selectible species, ties keep
	 * the first view found, and an empty set returns null.
	 */
	LabSpeciesView findBestSpeciesView(boolean selectible) {
		ObjectMap.Values<LabSpeciesView> views = scrollAdapter.getViews();
		LabSpeciesView bestView = null;
		float bestD = 0;
		for (LabSpeciesView view : views) {
			LabSpecies m = view.getModel();
			if (selectible && !m.selectible.getBoolean()) {
				continue;
			}

			float d = getDistanceToHotspot(view);
			if (bestView == null || d < bestD) {
				bestView = view;
				bestD = d;
			}
		}
		return bestView;
	}

	float getDistanceToHotspot(LabSpeciesView view) {
		Actor actor = view.getView();
		v2.set(0, actor.getHeight() / 2);
		actor.localToAscendantCoordinates(scroll, v2);
		// Vertical distance, in scroll coordinates, from the view's center to the hotspot center.
		return Math.abs(v2.y - hotspotCenterY);
	}

}
