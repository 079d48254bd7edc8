/*
 * Holds the registry of kennel skin article models that the market skins tab content view lists.
 */
package com.cm.gfarm.ui.components.pets.kennels.market;

import com.cm.gfarm.ui.components.pets.kennels.KennelsArticleModel;

import lorvario.util.lang.registry.impl.RegistryImpl;

public class MarketSkinsTabContentModel {

	public final RegistryImpl<KennelsArticleModel> kennelSkin = new RegistryImpl<KennelsArticleModel>();

}
