/*
 * Shows a premium species shop article and keeps it current. onBind casts the article to
 * PremiumSpeciesShopArticle and registers for changes to its offered species and offer SKU. Each
 * onUpdate hides every optional widget, then shows only the ones that fit the current state. With
 * no species on offer it shows an unknown icon and timer while the cooldown runs, or the locked
 * group otherwise. With a species it shows rarity, profit rate and either the in-game price or the
 * SKU's real price. Clicks try purchasePremiumSpecies first and fall back to a controller price
 * check.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.premiumspecies.PremiumSpeciesShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout 
public class ShopMagicView extends ShopArticleAbstractView {
	public PremiumSpeciesShopArticle premiumSpeciesShopArticle;
	public final Group lockedGroup = new Group();
	public final Group unlockedGroup = new Group();
	public Image magicUnknown;
	public Group magicTimerGroup;
	@Bind(value = ".timerText", updateInterval = 1.0F)
	public Label magicTimerText;
	public Image speciesProfitIcon;
	@GdxLabel
	public Label speciesProfitLabel;
	@GdxLabel
	public Label speciesRarityLabel;
	@GdxLabel
	public Label priceReal;

	@Autowired
	public SpeciesRarityView speciesRarityView;

	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void articleButtonClick() {
		// Acts only when an article is bound, it has a species on offer and the model allows
		// buying. If purchasePremiumSpecies returns false, the controller checks the article's
		// price and is handed articleClickCallback.
		if (premiumSpeciesShopArticle != null && !premiumSpeciesShopArticle.offerInShop.isNull()) {
			if (model.canBuySpecies()) {
				if (!premiumSpeciesShopArticle.purchasePremiumSpecies()) {
					controller.checkPrice(((ShopArticle) model).price, articleClickCallback);
				}
			}
		}

	}

	/**
	 * Supplies the timerText value that magicTimerText is bound to with an update interval of 1.0.
	 * The cooldown takes priority over the rotation timer: if both are pending, the cooldown's
	 * time left is formatted. With no article, or neither scheduler pending, it returns an empty
	 * string.
	 */
	public CharSequence getTimerText() {
		if (premiumSpeciesShopArticle != null) {
			if (premiumSpeciesShopArticle.premiumSpecies.cooldownScheduler.isPending()) {
				float time = premiumSpeciesShopArticle.premiumSpecies.cooldownScheduler.getTimeLeftSec();
				return zooViewApi.getTimeRounded(time, clearSB());
			}
			else if (premiumSpeciesShopArticle.premiumSpecies.rotateShopSpeciesScheduler.isPending()) {
				float time = premiumSpeciesShopArticle.premiumSpecies.rotateShopSpeciesScheduler.getTimeLeftSec();
				return zooViewApi.getTimeRounded(time, clearSB());
			}
		}
		return "";
	}

	@Override
	public void onBind(ShopArticle model) {
		// Throws ClassCastException for any other ShopArticle subtype. The field is set before
		// super.onBind so it is already non-null if an update runs during binding.
		premiumSpeciesShopArticle = (PremiumSpeciesShopArticle) model;
		super.onBind(model);
		registerUpdate(premiumSpeciesShopArticle.offerInShop);
		registerUpdate(premiumSpeciesShopArticle.offerSku);
	}

	@Override
	public void onUnbind(ShopArticle model) {
		// Unregisters in reverse order of registration, and clears the field only after
		// super.onUnbind so it stays usable while the base class unbinds.
		unregisterUpdate(premiumSpeciesShopArticle.offerSku);
		unregisterUpdate(premiumSpeciesShopArticle.offerInShop);
		super.onUnbind(model);
		premiumSpeciesShopArticle = null;
	}
	
	@Override
	protected void onUpdate(ShopArticle model) {
		super.onUpdate(model);
		// Every update starts from a blank state. The rarity view is unbound here and re-bound
		// only when a species is on offer, so a stale species never stays displayed.
		speciesRarityView.unbindSafe();
		lockedGroup.setVisible(false);
		unlockedGroup.setVisible(false);
		speciesRarityLabel.setVisible(false);
		magicUnknown.setVisible(false);
		magicTimerGroup.setVisible(false);
		speciesProfitLabel.setVisible(false);
		speciesProfitIcon.setVisible(false);
		priceReal.setVisible(false);
		
		if(model != null && premiumSpeciesShopArticle != null && premiumSpeciesShopArticle.premiumSpecies != null) {
			// Checked only when assertions are enabled; a level-locked article is not expected to
			// reach this view.
			assert !model.levelLock.locked.getBoolean();
			
			unlockedGroup.setVisible(true);
			SpeciesInfo speciesInfo = premiumSpeciesShopArticle.offerInShop.get();
			// With no species on offer, the pending cooldown picks the unknown icon plus timer,
			// and otherwise the locked group. The in-game price is hidden in both cases.
			if (speciesInfo == null) {
				if (premiumSpeciesShopArticle.premiumSpecies.cooldownScheduler.isPending()) {
					magicUnknown.setVisible(true);
					magicTimerGroup.setVisible(true);
				}
				else {
					lockedGroup.setVisible(true);
				}
				price.setHidden(true);
			} else {
				speciesRarityLabel.setVisible(true);
				speciesRarityLabel.setText(getMessage(speciesInfo.rarity, "name"));
				speciesRarityView.bind(speciesInfo);
				objView.bind(speciesInfo);
				// The in-game price shows only when the price has a type.
				price.setHidden(model.price.type.isNull());
				name.setText(model.info.getName());
				premiumSpeciesShopArticle.initOfferSkuIfNeeded();
				speciesProfitLabel.setVisible(true);
				int profitRate = premiumSpeciesShopArticle.premiumSpecies.getZoo().library.getSpeciesProfitRate(speciesInfo);
				// Builds the profit text in the shared builder, e.g. a profit rate of 15 gives
				// "+15".
				speciesProfitLabel.setText(clearSB().append('+').append(profitRate));
				speciesProfitIcon.setVisible(true);
				// Once an offer SKU exists, its real price text replaces the in-game price.
				if (premiumSpeciesShopArticle.offerSku.isNotNull()) {
					SkuInfo sku = premiumSpeciesShopArticle.offerSku.get();
					priceReal.setVisible(true);
					priceReal.setText(sku.priceText);
					price.setHidden(true);
				}
			}
			// The rotation timer group shows whenever rotation is pending, whether or not a
			// species is on offer.
			if (premiumSpeciesShopArticle.premiumSpecies.rotateShopSpeciesScheduler.isPending()) {
				magicTimerGroup.setVisible(true);
			}
			

		}

	}

	/**
	 * Passed to controller.checkPrice in articleButtonClick; running it calls allocate on the
	 * bound model.
	 */
	private Runnable articleClickCallback = new Runnable() {

		@Override
		public void run() {
			model.allocate();
		}
	};


}
