/*
 * Lays out the market skins tab content, listing each article model in the model's kennelSkin
 * registry through a scroll adapter of kennel article views, alongside a separately injected
 * single article view.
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
public class MarketSkinsTabContentView extends ModelAwareGdxView<MarketSkinsTabContentModel> {

	/**
	 * A standalone injected article view with no binding, so nothing here supplies it a model.
	 */
	@Autowired
	public KennelsArticleView article;

	/**
	 * The binding key must match the model's kennelSkin field name.
	 */
	@Autowired
	@Bind("kennelSkin")
	public RegistryScrollAdapter<KennelsArticleModel, KennelsArticleView> kennelSkin;

}
