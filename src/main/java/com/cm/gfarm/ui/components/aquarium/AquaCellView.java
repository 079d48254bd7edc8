/*
 * Renders one aquarium cell, and its binding annotations switch groups by the cell's state. The
 * switches cover unpurchased versus purchased, empty versus male settled, female present for the
 * baby section, and the baby state selecting the feeding, growing or ready group. onBind wires the
 * baby feed progress bar and tints the three gender icons for the species; onUnbind releases the
 * bar. Every click handler delegates to the owning aquarium, passing this cell as the model.
 */
package com.cm.gfarm.ui.components.aquarium;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.SystemTimeTaskSpeedupAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

@Layout
public class AquaCellView extends ModelAwareGdxView<AquaCell> {
	
	// Ui
	@Bind("species")
	@Autowired
	public SpeciesRarityView speciesRarityView;

	@GdxLabel
	@Bind("species.name")
	public Label name;
	
	@GdxProgress
	public ProgressBarEx babyFeedProgressBar;

	@GdxLabel
	@Bind("species.babyName")
	public Label babyName;	
	
	/**
	 * This view and babyObjView are both bound to the same species; init marks only babyObjView as
	 * the baby.
	 */
	@Autowired
	@Bind("species")
	public ObjView objView;

	@Autowired
	@Bind("species")
	public ObjView babyObjView;
		
	@Autowired
	@Bind("babyGrowTaskSpeedup")
	public SystemTimeTaskSpeedupAdapter speedup;
	
	// Groups
	@Bind(value = { "purchased" }, bindVisible = true, inverse = true)
	public final Group unpurchasedGroup = new Group();
	
	@Bind(value = { "purchased" }, bindVisible = true)
	public final Group purchasedGroup = new Group();

	/**
	 * The settle buttons are hidden once a female is in the cell.
	 */
	@Bind(value = { "female" }, bindVisible = true, inverse = true)
	public final Group settleButtonsGroup = new Group();
	
	/**
	 * The empty group is hidden once a male is in the cell, and settledGroup shows in its place.
	 */
	@Bind(value = { "male" }, bindVisible = true, inverse = true)
	public final Group emptyGroup = new Group();

	@Bind(value = { "male" }, bindVisible = true)
	public final Group settledGroup = new Group();

	@Bind(value = { "female" }, bindVisible = true)
	public final Group babyGroup = new Group();

	/**
	 * These three groups share babyState, and each one's visibility comes from its own transform
	 * of that state.
	 */
	@Bind(value = { "babyState" }, bindVisible = true, transform = "babyFeeding")
	public final Group babyFeedGroup = new Group();

	@Bind(value = { "babyState" }, bindVisible = true, transform = "babyGrowing")
	public final Group babyGrowGroup = new Group();

	@Bind(value = { "babyState" }, bindVisible = true, transform = "babyReady")
	public final Group babyReadyGroup = new Group();

	@Bind(value = { "baby" }, bindVisible = true)
	public final Group babyShowGroup = new Group();
	
	// Fields
	@GdxLabel
	@Bind(value = { "babyState" }, transform = "profit")
	public Label profitLabel;		
	
	@Bind(value = { "male" }, bindVisible = true)
	public Actor maleIcon;

	@Bind(value = { "female" }, bindVisible = true)
	public Actor femaleIcon;
	
	@Bind(value = { "baby" }, bindVisible = true)
	public Actor babyIcon;

	@Bind(value = { "male" }, bindVisible = true)
	public Actor profitBoostIcon;

	@Bind(value = { "female" }, bindVisible = true)
	public Actor profitBoostIcon2;
	
	@Autowired
	public ZooViewApi api;
	
	// buttons
	
	@Click
	@GdxButton
	public Button purchaseButton;

	@GdxLabel
	@Bind("aquarium.cellPrice")
	public Label purchasePriceLabel;
	
	@Click
	@GdxButton
	@BindEnabled(@Bind("addFromShopEnabled"))
	public Button shopButton;

	@Click
	@GdxButton
	@BindEnabled(@Bind("addFromWarehouseEnabled"))
	public Button warehouseButton;
	
	@Click
	@GdxButton
	@BindEnabled(@Bind("addFromLabEnabled"))
	public Button labButton;

	@Click
	@GdxButton
	public Button feedButton;

	@GdxLabel
	@Bind("species.seaBabyFeedStepPrice")
	public Label babyFeedPriceLabel;	
	
	@Click
	@GdxButton
	public Button unsettleButton;

	@Click
	@GdxButton
	@Bind(value = { "male" }, bindVisible = true)
	public Button storeButton;

	@Click
	@GdxButton
	public Button getBabyButton;

	@Override
	public void init() {
		super.init();
		// Set after super.init, so the second species view is flagged as the baby one.
		babyObjView.baby = true;
	}

	@Override
	protected void onBind(AquaCell cell) {
		super.onBind(cell);
		// Bound by hand because the progress bar carries no @Bind; onUnbind releases it.
		babyFeedProgressBar.bind(cell.babyFeedProgress);
		SpeciesInfo speciesInfo = cell.species;
		// The icons are tinted from the current species on every bind.
		api.tint(maleIcon, speciesInfo);
		api.tint(femaleIcon, speciesInfo);
		api.tint(babyIcon, speciesInfo);
	}
	
	@Override
	protected void onUnbind(AquaCell cell) {
		babyFeedProgressBar.unbind();
		super.onUnbind(cell);
	}

	public void purchaseButtonClick() {
		// The cell must sit inside a ScrollPane; scroll is used without a null check.
		final ScrollPane scroll = ActorHelper.findAnecestor(ScrollPane.class, getView());
		// Saves the horizontal offset before buyCell changes the cell.
		final float sx = scroll.getScrollX();
		model.aquarium.buyCell(model);
		
		// Restores the offset on the next frame, after the purchase has taken effect;
		// updateVisualScroll applies it at once instead of easing toward it.
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				scroll.setScrollX(sx);
				scroll.updateVisualScroll();				
			}
		});
		
	}

	public void shopButtonClick() {
		model.aquarium.addFromShop(model);
	}

	public void warehouseButtonClick() {
		model.aquarium.addFromWarehouse(model);
	}

	public void labButtonClick() {
		model.aquarium.addFromLab(model);
	}

	public void feedButtonClick() {
		model.aquarium.feedBaby(model);
	}

	/**
	 * Unsettle and store make the identical call unsettle(model, false); the store button only
	 * shows while a male is settled.
	 */
	public void unsettleButtonClick() {
		model.aquarium.unsettle(model, false);
	}
	
	public void storeButtonClick() {
		model.aquarium.unsettle(model, false);
	}

	public void getBabyButtonClick() {
		model.aquarium.getBaby(model);
	}
}
