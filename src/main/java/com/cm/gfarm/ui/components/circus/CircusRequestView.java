/*
 * Renders one circus request as a button, with its required species or rarity tint, up to two gene
 * icons, and a fulfilled/required counter. A selected marker and fulfilled markers are driven by
 * the model's registered holders. While bound, the view registers a fulfilled-request animation,
 * anchored on the button, with the zoo's resource animation manager, and removes it again on
 * unbind. Clicking the button selects the request and, unless it is already fulfilled, opens or
 * re-targets the species selection dialog for it.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.impl.CircusRequestFulfilledAnimation;
import com.cm.gfarm.api.zoo.model.circus.CircusRequest;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class CircusRequestView extends ModelAwareGdxView<CircusRequest> {

	/**
	 * Counter background tints as RGBA8888 ints; onUpdate switches from the default tint to the
	 * fulfilled one when the request is fulfilled.
	 */
	private static final Color COUNTER_TINT_DEFAULT = new Color(0xCCCCCCFF);
	private static final Color COUNTER_TINT_FULFILLED = new Color(0x94DF3CFF);
	
	@Click
	@GdxButton
	public Button circusRequestButton;
	@Autowired
	public CircusRequestFulfilledAnimation circusRequestFulfilledAnimation;
	@GdxLabel
	public Label counterText;
	@Autowired
	public GraphicsApi graphicsApi;
	@Autowired
	public SpeciesRarityView rarity;
	/**
	 * Read from the default skin in init and applied only to species selection dialogs that are
	 * opened without a view.
	 */
	private Window.WindowStyle shadelessDialogStyle;
	public final Image counterTintField = new Image();
	public final Image fulfilledImg = new Image();	
	public final Image tintField = new Image();
	@Autowired
	public ObjView species;
	@Autowired
	public ZooControllerManager zooControllerManager;
	@Autowired
	public ZooViewApi zooViewApi;
	public Image gene0 = new Image();
	public Image gene1 = new Image();
	public Image selected = new Image();
	public Image complete = new Image();
	
	@Override
	public void init() {
		super.init();
		Skin skin = graphicsApi.getDefaultSkin();
		shadelessDialogStyle = skin.get("dialogNoShade", Window.WindowStyle.class);
	}

	@Override
	public void onBind(CircusRequest model) {
		super.onBind(model);
		// The animation needs both the request and the button it starts from before it is handed
		// to the manager.
		circusRequestFulfilledAnimation.circusRequest = model;
		circusRequestFulfilledAnimation.setUp(circusRequestButton, CircusRequestSpeciesAnimationView.class);
		ZooView zooView = zooViewApi.getZooView(model.circus.getZoo());
		ResourceAnimationManager resourceAnimationManager = zooView.resourceAnimationManager;
		resourceAnimationManager.addResourceAnimation(circusRequestFulfilledAnimation);
        // The tint is reset to white first, so a reused view does not keep the previous request's
        // rarity colour.
        tintField.setColor(Color.WHITE);
		registerUpdate(model.fulfilledAmount);
		registerUpdate(model.fulfilled);
		registerUpdate(model.selected);
		if (model.requiredRarity != null) {
            zooViewApi.tint(tintField, model.requiredRarity);
            rarity.bind(model.requiredRarity);
		}
		// Only the first two genes get icons; a request with three genes shows genes 0 and 1 and
		// nothing for the third.
		if (model.requiredGenes.size() > 0) {
			Drawable drawable = zooViewApi.getGeneDrawable(model.requiredGenes.get(0).id);
			gene0.setDrawable(drawable);
			if (model.requiredGenes.size() > 1) {
				drawable = zooViewApi.getGeneDrawable(model.requiredGenes.get(1).id);
				gene1.setDrawable(drawable);
			}
		}
		// When both a rarity and a species are required, the species' rarity tint is applied last
		// and wins.
		if (model.requiredSpecies != null) {
			species.bind(model.requiredSpecies);
			zooViewApi.tint(tintField, model.requiredSpecies.rarity);
		}
	}
	
	@Override
	public void onUnbind(CircusRequest model) {
		// The animation is removed from the zoo's manager before super.onUnbind, which mirrors its
		// registration in onBind.
		ZooView zooView = zooViewApi.getZooView(model.circus.getZoo());
		ResourceAnimationManager resourceAnimationManager = zooView.resourceAnimationManager;
		resourceAnimationManager.removeResourceAnimation(circusRequestFulfilledAnimation);
		super.onUnbind(model);
		unregisterUpdate(model.fulfilledAmount);
		unregisterUpdate(model.fulfilled);
		unregisterUpdate(model.selected);
		species.unbindSafe();
		rarity.unbindSafe();
		// Both gene icons are cleared, so a later request with fewer genes shows no leftover icon.
		gene0.setDrawable(null);
		gene1.setDrawable(null);
	}
	
	@Override
	public void onUpdate() {
		super.onUpdate();
		// Markers are reset to their defaults before each update, so an unbound view shows a grey
		// counter and no markers.
		counterTintField.setColor(COUNTER_TINT_DEFAULT);
		fulfilledImg.setVisible(false);
		complete.setVisible(false);
		selected.setVisible(false);
		if (isBound()) {
			// Builds text such as "2/5" from the fulfilled and required amounts.
			counterText.setText(clearSB().append(Integer.toString(model.fulfilledAmount.getInt()))
					.append('/').append(Integer.toString(model.requiredAmount)));
			if (model.fulfilled.getBoolean()) {
				counterTintField.setColor(COUNTER_TINT_FULFILLED);
				fulfilledImg.setVisible(true);
				complete.setVisible(true);
			}
			if (model.selected.getBoolean()) {
				selected.setVisible(true);
			}
		}
	}

	public void circusRequestButtonClick() {
		// The request is selected even when it is already fulfilled; only the dialog is skipped.
		getModel().select();
		if (!getModel().fulfilled.getBoolean()) {
			DialogView<CircusRequest, CircusSpeciesSelectView> dialog = zooControllerManager.dialogs.showDialog(getModel(), CircusSpeciesSelectView.class);
			dialog.hideOnClickOutside = false;
			// When showDialog returns no view, the dialog gets the shadeless style and is made
			// non-modal; otherwise its existing view is unbound and rebound, so it switches to
			// this request.
			if (dialog.view == null) {
				dialog.dialog.setStyle(shadelessDialogStyle);
				dialog.dialog.setModal(false);
			} else {
				dialog.view.unbindSafe();
				dialog.view.bind(getModel());		
			}
		}
	}
	
}
