/*
 * Holds the registry of kennel article models that the market kennels tab content view lists in
 * its scroll adapter.
 */
package com.cm.gfarm.ui.components.pets.kennels.market;

import com.cm.gfarm.ui.components.pets.kennels.KennelsArticleModel;

import lorvario.util.lang.registry.impl.RegistryImpl;

public class MarketKennelsTabContentModel {

	public final RegistryImpl<KennelsArticleModel> kennels = new RegistryImpl<KennelsArticleModel>();

}
