/*
 * Renders one shop article as a card and turns taps on it into a purchase attempt. onBind
 * registers the article's price, lock and viewed values, plus capacity or species stats by article
 * type, so that changes to them re-run onUpdate, and onUnbind removes those same registrations.
 * onUpdate recomputes which counters, ribbons, price, rarity and easter parts are visible, and
 * sets the grayscale shader that shadeGroup applies while drawing. The text getters back the
 * labels bound to the same names with a leading dot. articleButtonClick runs a chain of checks and
 * then allocates the article, passing through a price check unless it is a road.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.BeautyPointsAdapter;
import com.cm.gfarm.ui.components.common.LevelLockAdapter;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ShopObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.Shaders;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.StringHelper;

@Layout
public class ShopArticleView extends ModelAwareGdxView<ShopArticle> {

	@Autowired
	public BeautyPointsAdapter beautyPoints;
	
	@GdxButton
	@Click
	public Button articleButton;

	public Label buildingCounter;

	public Label buildingCounterLocked;

	public Image buildingCounterLock;
	
	@GdxLabel
	@Bind(".profitLimitText")
	public Label buildingProfitLabel;
	
	@Bind(bindVisible=true, value="buildingInfo.profitProductionTime")
	public Group profitTimeGroup;
	
	@GdxLabel
	@Bind(".profitTimeText")
	public Label profitTimeLabel;
	
	@Bind(bindVisible=true, value="buildingInfo.buildTime")
	public Group constructionTimeGroup;
	
	@GdxLabel
	@Bind(".constructionTimeText")
	public Label constructionTimeLabel;

	@GdxLabel
	@Bind(".speciesProfitText")
	public Label speciesProfitLabel;
	
	@GdxLabel
	public Label haveAnimalText;
	
	public Label comingSoonText;

	/**
	 * Created eagerly so init can hide it and make it ignore touches before any article is bound;
	 * showNewItemAttention toggles it afterwards.
	 */
	public final Image newItemAttention = new Image();
	
	public Image lockedRibbon;
	
	public Image easterImage;
	
	@Bind(bindVisible=true, value="priceGrows")
	public Actor priceGrowIcon;
	
	@GdxLabel
	@Bind(transform=".itemName")
	public Label name;
	
	@Bind(bindVisible=true,value="buildingInfo.profitLimit")
	public Group buildingProfitGroup;

	@Bind(bindVisible=true,value="speciesInfo")
	public Group speciesProfitGroup;
	
	@Autowired
	public ZooViewApi zooViewApi; 
	
	@Autowired
	@Bind("levelLock")
	public LevelLockAdapter levelLock;

	@Autowired
	@Bind("price")
	public PriceAdapter price;

	@Autowired
	@Bind("speciesInfo")
	public SpeciesRarityAdapter rarity;

	@Autowired
	@Bind("info")
	public ShopObjView objView;
	
	@Autowired
	public SpeciesRarityView speciesRarityView;
	
	@Autowired
	public ZooControllerManager controller;
	
	@Autowired
	@BindVisible(@Bind("showStars"))
	public Group stars;
	
	public Actor fridayOfferGroup;
	
	@Bind(bindVisible=true,value="shopSpecialOffer")
	public Actor specialOfferGroup;
	
	public final Group buildingCounterGroup = new Group();
	
	public final Group enabledGroup = new Group();
	
	public Actor panel;
	public Actor easterPanel;
	
	/**
	 * The inverse binding shows this group only while the article has no info.
	 */
	@Bind(bindVisible=true, inverse=true, value="info")
	public final Group comingSoonGroup = new Group(); 

	/**
	 * Layout position and width of the name label, captured in init so showNewItemAttention can
	 * restore them after shifting the name.
	 */
	protected float nameOriginalX;
	protected float nameOriginalWidth;
	
	/**
	 * Set by onUpdate, null for drawable-as-is articles; read by shadeGroup at draw time.
	 */
	ShaderProgram shader ; 
	//---------------------------
	// Lifecycle
	//---------------------------	
	
	@Override
	public void init() {
		super.init();

		newItemAttention.setVisible(false);
		newItemAttention.setTouchable(Touchable.disabled);

		// The name label must already hold its layout geometry when read here, which is why this
		// runs after super.init.
		nameOriginalX = name.getX();
		nameOriginalWidth = name.getWidth();
		
		objView .grid=true;
	}
	
	/**
	 * Swaps the batch shader only while its children draw and restores the previous one, so actors
	 * drawn afterwards are unaffected; with no shader it draws normally.
	 */
	public final Group shadeGroup = new Group(){
		public void draw(Batch batch, float parentAlpha) {
			if(shader==null){
				super.draw(batch, parentAlpha);
				return;
			}
			ShaderProgram shaderOld = batch.getShader();
			batch.setShader(shader);		
			super.draw(batch, parentAlpha);
			batch.setShader(shaderOld);				
		};
	} ;

	@Override
	protected void onBind(ShopArticle value) {
		// Reset before super.onBind so the flag is already in place when the bindings run.
		objView.sidewalk=false;
		super.onBind(value);
		
		// Each value registered here must be unregistered in onUnbind, or a later article bound to
		// this view would still react to the old one's changes.
		registerUpdate(value.price.available);
		registerUpdate(value.levelLock.locked);
		registerUpdate(value.statusLock.locked);
		registerUpdate(value.viewed);
		
		// At most one branch applies; beautyPoints is bound for buildings and easter parts, and
		// onUnbind releases it unconditionally through unbindSafe.
		if (value.isBuilding()) {
			beautyPoints.bind(value.buildingInfo.beautyPoints);
			
			Capacity capacity = value.buildingStats.capacity;
			registerUpdate(capacity.limit);
			registerUpdate(capacity.count);
			registerUpdate(capacity.appendable);
		} else if (value.isSpecies()) {
			registerUpdate(value.speciesStats.maxAmountReached);
		}
		else if(value.isEaster()){
			beautyPoints.bind(value.easterPartInfo.beauty);
		}

		rarity.update();
	}

	@Override
	protected void onUnbind(ShopArticle value) {
		// Mirrors onBind in reverse order; easter articles registered no extra values, so they
		// need no branch here.
		if (value.isBuilding()) {
			Capacity capacity = value.buildingStats.capacity;
			unregisterUpdate(capacity.limit);
			unregisterUpdate(capacity.count);
			unregisterUpdate(capacity.appendable);
		} else if (value.isSpecies()) {
			unregisterUpdate(value.speciesStats.maxAmountReached);
		}
		// speciesRarityView is bound in onUpdate rather than onBind, so it is released here as
		// well.
		speciesRarityView.unbindSafe();
		beautyPoints.unbindSafe();
		unregisterUpdate(value.viewed);
		unregisterUpdate(value.statusLock.locked);
		unregisterUpdate(value.levelLock.locked);
		unregisterUpdate(value.price.available);
		
		super.onUnbind(value);
	}
	
	@Override
	protected void onUpdate(ShopArticle value) {
		super.onUpdate(value);
		
		// Cleared first so that a null model leaves the card drawn without the grayscale shader.
		shader = null;
		if (value != null) {
			showNewItemAttention();
			
			boolean limited = value.isLimited();
			boolean locked = value.levelLock.isLocked() || value.statusLock.isLocked();
			boolean building = value.isBuilding();
			boolean species = value.isSpecies();
					
			// Shown only for articles that started out locked and have since been unlocked.
			fridayOfferGroup.setVisible(!locked && value.originallyLocked);
			
			// locked articles are drawn in grayscale
			shader = locked ? Shaders.getGrayscaleLuminosity() : null;
			
			speciesRarityView.setVisible(false);

			// visible depending on context
			buildingCounterGroup.setVisible(building && !locked);
			
			if (building) {
				// getBuildingCounterText returns null for unlimited capacity, so both labels are
				// then set from null.
				CharSequence lockedText = getBuildingCounterText();
				buildingCounterLocked.setText(lockedText);
				buildingCounter.setText(lockedText);//FIXME define other text for unlocked
			}
			if (species) {
				SpeciesInfo speciesInfo=value.speciesInfo;
				speciesRarityView.bind(speciesInfo);
			}

			buildingCounterLock.setVisible(limited);
			buildingCounterLocked.setVisible(limited);
			buildingCounter.setVisible(building && !limited);
			speciesRarityView.setVisible(species);
			
			// From here on a limited article counts as locked for the ribbon, enabledGroup and
			// text shadows, though not for the shader. Example: a building at its capacity limit
			// but unlocked by level is drawn in colour, with the lock icon and locked counter
			// shown, the ribbon shown and enabledGroup hidden.
			locked =  locked || limited;

			lockedRibbon.setVisible(locked);
			enabledGroup.setVisible(!locked);
			haveAnimalText.setVisible(false);
			// Price is reset to visible on every update; the species branch and then the easter
			// branch may hide it, and the easter branch runs last, so it decides for easter
			// articles.
			price.setHidden(false);
			if (value.isSpecies()) {
				boolean available = value.canBuySpecies();
				// A species that cannot be bought hides its price and shows haveAnimalText
				// instead.
				price.setHidden(true && !available);
				if(!available){
					haveAnimalText.setVisible(true);
				}
			}
			
			speciesRarityView.text.disableShadow=locked;
			speciesRarityView.animalsSeaText.disableShadow=locked;
		
			// Easter articles replace the normal panel and object view with easterPanel and
			// easterImage.
			easterPanel.setVisible(value.isEaster());
			easterImage.setVisible(value.isEaster());
			panel.setVisible(!value.isEaster());
			objView.setVisible(!value.isEaster());
			if(value.isEaster()){
				zooViewApi.setEasterBuildingPartDrawable(value.easterPartInfo, easterImage);
				boolean collected = value.isEasterPartCollected();
				price.setHidden(collected);
				haveAnimalText.setVisible(collected);
			}
		}
	}

	/**
	 * Reads model without a null check, so it must only be called while an article is bound.
	 * Returns null for non-buildings, missing stats or unlimited capacity; otherwise the capacity
	 * writes its own text into the cleared builder.
	 */
	public CharSequence getBuildingCounterText() {
		if (model.isBuilding()) {
			BuildingStats stats = model.buildingStats;
			if (stats != null) {
				Capacity capacity = stats.capacity;
				if (!capacity.isUnlimited()) {
					return capacity.setText(clearSB());
				}
			}
		}
		return null;
		
	}
	
	/**
	 * Null when unbound or when the article has no building info.
	 */
	public CharSequence getProfitTimeText() {
		if (model != null) {
			if (model.buildingInfo != null) {
				return zooViewApi.getTimeRounded(model.buildingInfo.profitProductionTime, clearSB());
			}
		}
		return null;
	}
	
	public CharSequence getProfitLimitText() {
		StringBuilder sb = null;
		if (model != null) {
			// A profit limit of 0 is treated as none and yields null; a limit of 150 yields "150".
			if (model.buildingInfo != null && model.buildingInfo.profitLimit != 0) {
				sb = clearSB();
				sb.append(model.buildingInfo.profitLimit);
			}
		}
		return sb;
	}
	
	public CharSequence getConstructionTimeText() {
		if (model != null) {
			// A build time of 0 yields null, which hides nothing itself; constructionTimeGroup's
			// visibility is bound to buildTime separately.
			if (model.buildingInfo != null && model.buildingInfo.buildTime != 0) {
				return zooViewApi.getTimeRounded(model.buildingInfo.buildTime, clearSB());
			}
		}
		return null;
	}
	
	public CharSequence getSpeciesProfitText() {
		if (model != null) {
			if (model.speciesInfo != null) {
				// A profit rate of 5 is returned as "+5".
				int profit = model.getSpeciesProfitRate();
				return clearSB().append('+').append(profit);
			}

		}
		return null;
	}

	protected void showNewItemAttention() {
		// For an unviewed article, the name starts at the marker's right edge but keeps its
		// original right edge. Example: name at x 10, width 100, marker at x 4, width 20 gives
		// name x 24 and width 86 (10 + 100 - 24).
		if (model.viewed.getBoolean()) {
			zooViewApi.showAttention(newItemAttention, false);
			name.setX(nameOriginalX);
			name.setWidth(nameOriginalWidth);
		}
		else {
			zooViewApi.showAttention(newItemAttention, true);
			name.setX(newItemAttention.getX()+newItemAttention.getWidth());
			name.setWidth(nameOriginalX+nameOriginalWidth-name.getX());
		}	
	}

	/**
	 * Runs once the price check passes (or directly for roads); it checks availability again
	 * unless designer mode is on, then allocates the article.
	 */
	final Runnable articleClickCallback = new Runnable() {
		
		@Override
		public void run() {
			if(model.isAvailable() ||  model.getZoo().debugSettings.designerMode) {
			
			model.allocate();		
			}
		}
	};
	
	/**
	 * Requires a bound article with info, a species that can still be bought, an easter part not
	 * yet collected, and no lock or limit unless designer mode is on; roads skip the price check.
	 */
	public void articleButtonClick() {
		if (model != null && model.info != null) {
			if (!model.isSpecies() || model.canBuySpecies()) {
				if (!model.isEaster() || !model.isEasterPartCollected()) {
					if (model.getZoo().debugSettings.designerMode || (!model.isLocked() && !model.isLimited())) {
						if(model.roadTypeInfo==null){
							controller.checkPrice(model.price, articleClickCallback);	
						}
						else{
							articleClickCallback.run();
						}
						
					}
				}
			}
		}
	}
	
	public StringBuilder getItemName() {
		// Easter parts take their name from easterPartInfo, all others from info, which must
		// therefore be non-null.
		return StringHelper.clearSB().append(model.isEaster() ? model.easterPartInfo.getName() : model.info.getName());
	}
	
}
