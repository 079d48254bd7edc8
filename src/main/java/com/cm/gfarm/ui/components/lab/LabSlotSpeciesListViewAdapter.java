/*
 * Shows the lab slot's species as a single-column vertical scroll list, with a tiled background
 * and gear images that turn as the list scrolls. init wires the scroll adapter's table into
 * outerTable, which becomes the scroll pane's actor. onBind binds the list, the six rarity filter
 * views and a listener on the slot's current species. Each time the species changes,
 * scrollToListItem centers its row if that row is not fully in view. onUnbind detaches the same
 * three pieces.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.lab.LabRarityFilter;
import com.cm.gfarm.api.zoo.model.lab.LabSlot;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.math.MathApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMap;

public class LabSlotSpeciesListViewAdapter extends ModelAwareGdxView<LabSlot> implements HolderListener<LabSpecies> {

	public Image bg, gearT0, gearT1, gearT2, gearT3, gearB0, gearB1, gearB2, gearB3;
	public ScrollPaneEx scroll;
	@Autowired
	public MathApi mathApi;

	@Autowired
	public LabRarityFilterView filter0, filter1, filter2, filter3, filter4, filter5;
	/**
	 * Filter views in index order, built in init so that onBind can pair flags[i] with the i-th
	 * filter of the model.
	 */
	LabRarityFilterView flags[];

	/**
	 * Scroll content: one row holds the adapter's table. It also drives the gear rotation and
	 * draws the repeating background behind the rows.
	 */
	public final Table outerTable = new Table() {

		@Override
		public void act(float delta) {
			super.act(delta);

			// Rotation is 1.5 degrees per unit of visual scroll, with the sign flipped when
			// gearsSpinClockwise is false. At scroll 100 that gives -150 for T0/B0/T2/B2 and +150
			// for T1/B1/T3/B3, so neighbouring gears turn opposite ways. Only T0, T1, B0 and B1
			// are required; the other four are optional.
			float y = scroll.getVisualScrollY() * (gearsSpinClockwise ? 1 : -1);
			gearT0.setRotation(y * -1.5f);
			gearT1.setRotation(y * 1.5f);
			gearB0.setRotation(y * -1.5f);
			gearB1.setRotation(y * 1.5f);
			if (gearT2 != null) {
				gearT2.setRotation(y * -1.5f);
			}
			if (gearT3 != null) {
				gearT3.setRotation(y * 1.5f);
			}
			if (gearB2 != null) {
				gearB2.setRotation(y * -1.5f);
			}
			if (gearB3 != null) {
				gearB3.setRotation(y * 1.5f);
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			float h = bg.getHeight();
			bg.setY(getY());
			// Tiles start one tile height below the scrolled offset so that the visible area is
			// always covered. With h=100 and scroll 250, y0 = 50 - 100 = -50, and tiles are drawn
			// at -50, 50, 150 and so on until the table height is reached.
			float y0 = scroll.getVisualScrollY() % h - h;
			float y1 = getHeight();
			bg.setVisible(true);
			bg.setX(0);
			for (float y = y0; y < y1; y += h) {
				bg.setY(y);
				bg.draw(batch, parentAlpha);
			}

			super.draw(batch, parentAlpha);

			// bg is visible only during this manual tiling pass.
			bg.setVisible(false);
		}

	};

	@Autowired
	public RegistryScrollAdapter<LabSpecies, LabSpeciesView> scrollAdapter;
	final Vector2 v2 = new Vector2();

	@Configured
	public boolean gearsSpinClockwise;

	@Info
	public ZooViewInfo info;

	@Override
	public void init() {
		// viewType is set before super.init(); the adapter's scroll and table are used only after
		// super.init() has run.
		scrollAdapter.viewType = LabSpeciesView.class;
		super.init();

		scrollAdapter.disableScissors = true;
		scroll = scrollAdapter.scroll;
		// Scrolling is vertical only, and each list row holds one species.
		scroll.setScrollingDisabled(true, false);
		scrollAdapter.columns = 1;
		scroll.setActor(outerTable);
		outerTable.row();
		outerTable.add(scrollAdapter.table);
		outerTable.row();

		flags = new LabRarityFilterView[] { filter0, filter1, filter2, filter3, filter4, filter5 };

		// HACK add some height to list so first item can
		// be fitted to the center top of the practical list area
		scrollAdapter.padTop = new Actor();
		// Adds a 63-unit spacer at the top of the list.
		scrollAdapter.padTop.setHeight(63);

	}

	@Override
	protected void onBind(LabSlot model) {
		super.onBind(model);

		scrollAdapter.bind(model.list);

		RegistryMap<LabRarityFilter, SpeciesRarity> filters = model.filters;

		// The loop indexes flags by filter position, so the model must not have more than six
		// filters; the assert checks this only when assertions are enabled.
		assert filters.size() == flags.length;

		for (int i = filters.size() - 1; i >= 0; i--) {
			LabRarityFilter f = filters.get(i);
			LabRarityFilterView flag = flags[i];
			flag.bind(f);
			flag.parentView = this;
		}

		model.species.addListener(this, true);
	}

	@Override
	protected void onUnbind(LabSlot model) {
		model.species.removeListener(this);
		BindableImpl.unbindAll(flags);
		scrollAdapter.unbind();
		super.onUnbind(model);
	}

	@Override
	public void beforeSet(HolderView<LabSpecies> holder, LabSpecies newValue, LabSpecies oldValue) {
	}

	@Override
	public void afterSet(HolderView<LabSpecies> holder, LabSpecies newValue, LabSpecies oldValue) {
		scrollToListItem(newValue);
	}

	public void scrollToListItem(LabSpecies listItem) {
		LabSpeciesView listItemView = scrollAdapter.views.findByKey(listItem);
		if (listItemView != null) {
			Actor actor = listItemView.getView();
			// Converts the row's bottom-up actor Y into a distance from the top of the content,
			// the same measure as scrollY. Example: content 1000, row at y=700 with height 100
			// gives 200.
			float y = scroll.getActor().getHeight() - actor.getY() - actor.getHeight();
			float scrollHeight = scroll.getScrollHeight();
			float scrollY = scroll.getScrollY();
			// Scrolls only when part of the row lies outside the window [scrollY, scrollY +
			// scrollHeight].
			if (y < scrollY || (y + actor.getHeight() > scrollY + scrollHeight)) {
				// Centers the row. With y=200, a row height of 100 and a window of 400, scrollY
				// becomes 200 - 150 = 50.
				scroll.setScrollY(y - (scrollHeight - actor.getHeight()) / 2);
			}
		}

	}

}
