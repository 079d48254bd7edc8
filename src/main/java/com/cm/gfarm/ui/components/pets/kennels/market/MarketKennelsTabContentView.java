/*
 * Lays out the market kennels tab content: each kennel article model in the bound model's kennels
 * registry is shown through a scroll adapter that renders it as a kennel article view.
 */
package com.cm.gfarm.ui.components.pets.kennels.market;

import com.cm.gfarm.ui.components.pets.kennels.KennelsArticleModel;
import com.cm.gfarm.ui.components.pets.kennels.KennelsArticleView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MarketKennelsTabContentView extends ModelAwareGdxView<MarketKennelsTabContentModel> {

	/**
	 * The binding key must match the model's kennels field name; the adapter is injected rather
	 * than created here.
	 */
	@Autowired
	@Bind("kennels")
	public RegistryScrollAdapter<KennelsArticleModel, KennelsArticleView> kennels;

}
