/*
 * A single tile in the warehouse grid. onUpdate resets the tile to its default look and then sets
 * the picture, backgrounds and tint from the slot's type; an empty slot shows a cover image
 * instead. Clicking the cover or the content selects the slot. The selected listener animates the
 * scale change, raises the tile above its siblings and scrolls the enclosing ScrollPane so the
 * enlarged tile is in view.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectFloat;

@Layout
public class WarehouseSlotView extends ModelAwareGdxView<WarehouseSlot> {

	/**
	 * A selected tile is scaled by 1.2, animated over 0.3 seconds by Actions.scaleTo.
	 */
	static final float selectedScale = 1.2f, scaleDuration = 0.3f;

	public Actor bg;
	public Actor oceanBg, oceanFrameBg, oceanShadow;
	public Actor amountGroup;
	public Actor hay;
	public Image shadow;
	public Image contentTintField;

	@BindVisible(@Bind("skinActive"))
	public Actor habitatTick;

	@Bind("amount")
	public Label amount;

	@Autowired
	@Bind("buildingSkin.species")
	public SpeciesRarityView rarity;

	@Autowired
	public ObjView objView;

	@Autowired
	public ZooViewApi zooViewApi;

	@Click
	public final Image cover = new Image();

	@Click
	public final Group content = new Group();

	@Override
	public void init() {
		super.init();
		// Makes the content group itself accept touches, so contentClick fires when the group is
		// clicked.
		content.setTouchable(Touchable.enabled);
	}

	public void coverClick() {
		model.select();
	}

	public void contentClick() {
		model.select();
	}

	@Override
	protected void onUpdate(WarehouseSlot model) {
		super.onUpdate(model);
		// The amount display is hidden for habitat slots.
		amountGroup.setVisible(model != null && model.type != WarehouseSlotType.HABITATS);
		// Cover and content are mutually exclusive: the cover shows for no model or a slot without
		// a type.
		cover.setVisible(model == null || model.type == null);
		content.setVisible(!cover.isVisible());
		// These steps reset every type-dependent visual, so a tile reused for another slot keeps
		// nothing from the previous one.
		objView.unbindSafe();
		hay.setVisible(false);
		oceanBg.setVisible(false);
		oceanShadow.setVisible(false);
		oceanFrameBg.setVisible(false);
		bg.setVisible(true);
		boolean selected = model != null && model.selected.getBoolean();
		// The scale is set directly here without animation; only the listener animates changes.
		if (selected) {
			root.setScale(selectedScale);
		} else {
			root.setScale(1f);
		}
		shadow.setVisible(selected);
		if (model != null && model.type != null) {
			// Light gray is the default tint; species slots then retint it through zooViewApi.
			contentTintField.setColor(Color.LIGHT_GRAY);
			ObjInfo objInfo = null;
			switch (model.type) {
			case BUILDING:
				objInfo = model.buildingInfo;
                objView.buildingLevel = model.buildingUpgradeLevel;
				break;
			case HABITATS:
				// Habitat slots show the building as skinned, looked up or created through the
				// zoo's buildingSkins.
				objInfo = model.warehouse.zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(model.buildingSkin.info);
				break;
			case SPECIES:
				objInfo = model.species.info;
				zooViewApi.tint(contentTintField, model.species.info);
				// Sea species swap the land background and hay for the ocean background, frame and
				// shadow.
				boolean seaSpecies = ((SpeciesInfo)objInfo).sea;
				bg.setVisible(!seaSpecies);
				hay.setVisible(!seaSpecies);
				oceanBg.setVisible(seaSpecies);
				oceanShadow.setVisible(seaSpecies);
				oceanFrameBg.setVisible(seaSpecies);
				break;
			}
			if (objInfo != null) {
				objView.bind(objInfo);
				// Composite parts are applied only after binding, and only when the slot's
				// building info is composite.
				if (model.buildingInfo != null && model.buildingInfo.isComposite()) {
					objView.applyCompositeBuildingParts(model.compositeBuildingActiveParts);
				}
			}
		}
	}

	/**
	 * Rectangle reused for each scroll-into-view calculation.
	 */
	final RectFloat rc = new RectFloat();

	@Bind("selected")
	final HolderListener<MBoolean> selectedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
			final boolean selected = newValue.value;
			Group view = (Group) getView();
			ActorHelper.centerOrigin(view);
			// Integer.MAX_VALUE lifts the selected tile above its siblings, and 0 sends a
			// deselected tile back.
			view.setZIndex(selected ? Integer.MAX_VALUE : 0);

			float scale = selected ? selectedScale : 1f;
			// Transform must be enabled for the group's scale to affect how it is drawn.
			view.setTransform(true);
			view.addAction(Actions.scaleTo(scale, scale, scaleDuration, Interpolation.bounceOut));
			shadow.setVisible(selected);
			if (selected) {
				ScrollPane scrollPane = ActorHelper.findAnecestor(ScrollPane.class, view);
				if (scrollPane != null) {
					// The bounds are scaled about the center by the same factor and widened by 20,
					// so the scroll target covers the enlarged tile plus a margin.
					ActorHelper.getBounds(view, rc);
					rc.scaleFromCenter(scale);
					rc.expand(20);
					scrollPane.scrollTo(rc.x, rc.y, rc.w, rc.h);
				}
			}
		}
	};

}
