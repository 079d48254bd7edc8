/*
 * Lists the bound Easter's exchange.articles in a grid, with each entry shown as an
 * EasterExchangeArticleView by a registry scroll adapter.
 */
package com.cm.gfarm.ui.components.easter.exchange;

import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.exchange.EasterExchangeArticleInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterExchangeView extends ModelAwareGdxView<Easter> {

	@Autowired
	@Bind("exchange.articles")
	public RegistryScrollAdapter<EasterExchangeArticleInfo, EasterExchangeArticleView> articles;

	@Override
	public void init() {
		super.init();
		// Four columns. The adapter's own scrolling is turned off; EasterView adds this view to
		// its outer scroll pane's table.
		articles.columns = 4;
		articles.disableScroll();
	}

}
