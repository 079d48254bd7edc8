/*
 * Fills two market sub-tabs from a bound KennelSelection. On bind, one article list gets an entry
 * for each skin in the selection, and the other gets a single entry for the kennel's current
 * building info. Both lists are then registered with the shared tab adapter, which is bound to the
 * selection's sub-tab list and sub-selection. Each article records whether the pet's level is
 * below the unlock level and whether it is the kennel's current info. Unbind releases the adapter
 * and empties both lists, so every rebind starts from empty lists.
 */
package com.cm.gfarm.ui.components.pets.kennels.tabs;

import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennel;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelSubMode;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelSubModeType;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelSelection;
import com.cm.gfarm.ui.components.pets.kennels.KennelsArticleModel;
import com.cm.gfarm.ui.components.pets.kennels.KennelsNameInfoPanelView;
import com.cm.gfarm.ui.components.pets.kennels.TabsViewAdapter;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketKennelsTabContentModel;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketKennelsTabContentView;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketKennelsTabView;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketSkinsTabContentModel;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketSkinsTabContentView;
import com.cm.gfarm.ui.components.pets.kennels.market.MarketSkinsTabView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.registry.impl.RegistryImpl;

@Layout
public class KennelSkinsTabContentView extends ModelAwareGdxView<KennelSelection> {
	@Autowired
	public TabsViewAdapter<KennelSubModeType, KennelSubMode> adapter;

	/**
	 * Both models are owned by this view and reused across binds, so onUnbind must empty their
	 * registries or entries would pile up on each rebind.
	 */
	private final MarketSkinsTabContentModel marketSkinsModel = new MarketSkinsTabContentModel();
	private final MarketKennelsTabContentModel marketKennelsModel = new MarketKennelsTabContentModel();
	@Autowired
	@Bind("kennel.pet")
	public KennelsNameInfoPanelView kennelsInfo;

	@Override
	protected void onBind(KennelSelection model) {
		super.onBind(model);
		// Mappings are cleared before being re-added so that a rebind does not register the two
		// sub-modes a second time.
		adapter.clearMapping();
		adapter.setTransformModelCall(KennelSubMode.transformModel);

		for (KennelBuildingInfo info : getModel().skins) {
			addKennel(marketSkinsModel.kennelSkin, getModel().kennel, info);
		}
		addKennel(marketKennelsModel.kennels, getModel().kennel, getModel().kennel.getKennelBuildingInfo());
		
		adapter.addMapping(KennelSubModeType.MARKET_SKINS, MarketSkinsTabView.class,
				MarketSkinsTabContentView.class, marketSkinsModel);

		adapter.addMapping(KennelSubModeType.MARKET_KENNELS, MarketKennelsTabView.class,
				MarketKennelsTabContentView.class, marketKennelsModel);
		adapter.bind(getModel().modeSubTabs);
		adapter.bind(getModel().tabSubSelection);
		// The skins tab becomes the default only when binding the sub-selection left nothing
		// selected.
		if(adapter.getSelected()==null) {
			adapter.select(KennelSubModeType.MARKET_SKINS);	
		}
	}
	
	private void addKennel(RegistryImpl<KennelsArticleModel> list, Kennel kennel, KennelBuildingInfo info) {
		KennelsArticleModel article = new KennelsArticleModel();
		article.textFieldLevelLocked = String.valueOf(info.unlockPetLevel);
		article.objView = info;
		article.kennel = kennel;
		article.isSpecialOffer.setBoolean(false);
		int petLevel;
		// A kennel without a pet gets level -1, which locks every entry with an unlock level of 0
		// or more. For example, unlock level 3 with pet level 2 is locked, and pet level 3 is
		// unlocked.
		if(kennel.pet.get() == null) {
			petLevel = -1;
		} else {
			petLevel = kennel.pet.get().level.getInt();			
		}
		
		article.isLevelLocked.setBoolean(petLevel < info.unlockPetLevel);
		// This is a reference comparison, so only the exact info object the kennel currently uses
		// counts as already owned.
		article.isAlreadyHave.setBoolean(kennel.info == info);
		article.price.set(info.priceType, info.price);
		list.add(article);
	}

	@Override
	protected void onUnbind(KennelSelection model) {
		// The adapter is released before the lists it displays are cleared, and super runs last.
		adapter.onUnbind();
		marketSkinsModel.kennelSkin.removeAll();
		marketKennelsModel.kennels.removeAll();
		super.onUnbind(model);
	}
}
