/*
 * Shows the lab's species as a horizontally scrolling grid of LabSpeciesView tiles, kept in
 * viewMap so the animator can find any species' tile. The grid is built on bind and rebuilt after
 * a selection unless two species are selected. The whole group slides out of sight when both slots
 * are filled and back when either slot is empty. Before a selection, the current order is saved so
 * that afterwards each tile can animate from the species that held its index before.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.util.Map;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;

public class LabSpeciesListView extends ModelAwareGdxView<Lab> {

	@Info
	public ZooViewInfo info;

	public final Group group = new Group();
	
	/**
	 * NaN until the first updateListVisible call, which records the group's laid-out y as the
	 * shown position. The hidden position is that value minus the group's height.
	 */
	public float groupY = Float.NaN;
	
	public final Group content = new Group(); 
	
	public ScrollPane scroll = new ScrollPane(content);
	
	public Image shade = new Image();
	
	/**
	 * Order of speciesList captured on labSpeciesBeforeSelect and compared index by index in
	 * animateScrollItems.
	 */
	final Array<LabSpecies> speciesBeforeSort = LangHelper.array();

	final Map<LabSpecies, LabSpeciesView> viewMap = LangHelper.createMap();
	
	@Override
	public void init() {
		super.init();
		
		shade.setTouchable(Touchable.disabled);
		// Scrolls horizontally only.
		scroll.setScrollingDisabled(false, true);
	}
	
	void saveElements() {
		speciesBeforeSort.clear();
		RegistryMap<LabSpecies, String> map = model.speciesList;
		for (LabSpecies s : map) {
			speciesBeforeSort.add(s);
		}
	}
	
	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		buildContent();
		updateListVisible(false);
	}
	
	@Override
	protected void onUnbind(Lab model) {
		clearContent();
		
		super.onUnbind(model);
	}
	
	@BindMethodEvents({
		@Bind("events")
	})
	public void onZooEvent(PayloadEvent e) {
		ZooEventType type = (ZooEventType) e.getType();
		switch (type) {
		
		case labSpeciesBeforeSelect:
			saveElements();
			break;
			
		case labSpeciesAfterSelect: {
			int selectedSpeciesCount = model.getSelectedSpeciesCount();
			// With two species selected the grid is kept as it is. With 0 or 1 selected it is
			// rebuilt, and its tiles animate from their earlier places.
			if (selectedSpeciesCount != 2) {
				buildContent();
			}
			updateListVisible(true);
			
			if (selectedSpeciesCount <= 1) {
				animateScrollItems();
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	void buildContent() {
		log.debugMethod();
		
		// Tiles are stacked down from the top of the scroll height. For example, tile height 50
		// and scroll height 120 put the first tile at y 70 and the second at y 20. The next column
		// then starts one tile width to the right.
		float h = scroll.getHeight();
		clearContent();
		float x = 0;
		float w = 0;
		int row = 0;
		// two views per column, columns laid out left to right
		for (LabSpecies species : model.speciesList) {
			if (row == 2) {
				x += w;
				row = 0;
			}
			LabSpeciesView view = gdxViewApi.createView(LabSpeciesView.class);
			view.bind(species);
			viewMap.put(species, view);
			
			Actor action = view.getView();
			row++;
			action.setPosition(x, h - row * action.getHeight());
			content.addActor(action);
			w = action.getWidth();
			
		}
		
		// Width is the last column's x plus one tile width, so an empty list gives 0.
		content.setWidth(x + w);
	}
	
	void clearContent() {
		log.debugMethod();
		
		// Actors are detached before their views are disposed. viewMap is cleared so
		// findSpeciesView returns null for old species.
		content.clearChildren();
		for (LabSpeciesView view : viewMap.values()) {
			gdxViewApi.disposeView(view);
		}
		viewMap.clear();
	}

	boolean updateListVisible(boolean animate) {
		log.debugMethod("animated", animate);
		
		if (Float.isNaN(groupY)) {
			groupY = group.getY();
		}
		
		boolean visible = model.slot1.isEmpty() || model.slot2.isEmpty();

		// Cleared so a new call overrides any slide in progress.
		group.clearActions();
		
		float gy = groupY;
		if (!visible) {
			gy -= group.getHeight();
		}
		
		if (animate) {
			// Touch is off during the 0.5 s slide and the group stays visible for it. Afterwards,
			// visibility is set and childrenOnly touch is restored, in both directions.
			group.setTouchable(Touchable.disabled);
			group.setVisible(true);
			group.addAction(Actions.sequence(
					Actions.moveTo(group.getX(), gy, 0.5f, visible ? Interpolation.pow2Out : Interpolation.pow2In),
					visible ? Actions.show() : Actions.hide(),
					Actions.touchable(Touchable.childrenOnly)
			));
		}
		else {
			group.setVisible(visible);
			group.setY(gy);
		}
		
		return visible;
	}
	
	public LabSpeciesView findSpeciesView(LabSpecies species) {
		return viewMap.get(species);
	}
	
	void animateScrollItems() {
		log.debugMethod();
		
		RegistryMap<LabSpecies, String> list = model.speciesList;
		int size = speciesBeforeSort.size;
		int size2 = list.size();
		for (int i = 0; i < size2; i++) {
			LabSpeciesView labView = findSpeciesView(list.get(i));
			// The tile at index i animates from the species that was at i before the selection, or
			// from null for indexes past the old size.
			labView.animate(size > i ? speciesBeforeSort.get(i) : null);
			
		}
	}
	
}
