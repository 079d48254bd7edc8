/*
 * Closable circus shop window that lists the shop's articles in a scroll adapter, one
 * CircusShopArticleView per article, with a label bound to the resources.nya amount.
 */
package com.cm.gfarm.ui.components.circusShop;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.circusShop.CircusShop;
import com.cm.gfarm.api.zoo.model.circusShop.CircusShopArticle;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CircusShopView extends ClosableView<CircusShop> {

    @Autowired
    @Bind("articles")
    public RegistryScrollAdapter<CircusShopArticle, CircusShopArticleView> articles;

    @GdxLabel
    @Bind("resources.nya.amount")
    public Label nya;

    @Override
    public void init() {
        super.init();
        // The view type is set in init so the adapter knows which view to make for each article.
        // The pane then scrolls horizontally only, because vertical scrolling is disabled.
        articles.viewType = CircusShopArticleView.class;
        articles.scroll.setScrollingDisabled(false, true);
    }

}
