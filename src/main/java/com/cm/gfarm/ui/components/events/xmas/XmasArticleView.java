/*
 * Renders one shop article tile for the island event: the price and object adapters follow the
 * article's price and objInfo, and the locked flag switches between the bought group (shown when
 * locked) and the price group (shown when not locked). The counter label is not bound, so it is
 * set by hand from getStatsCounterAsString when the article is bound and again after each click.
 */
package com.cm.gfarm.ui.components.events.xmas;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Article;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.blackFriday.shop.ArticleObjAdapter;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class XmasArticleView extends ModelAwareGdxView<Island1Article> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("price")
    public PriceAdapter price;

    @Autowired
    @Bind("objInfo")
    public ArticleObjAdapter objInfoAdapter;

    @BindVisible(@Bind("locked"))
    public final Group boughtGroup = new Group();

    @BindVisible(@Bind(value = "locked", inverse = true))
    public final Group priceGroup = new Group();
    
    @Click
    @GdxButton
    public Button articleButton;
    
    @GdxLabel
    public Label counter;
    
    @Override
    public void onBind(Island1Article model) {
        super.onBind(model);
        counter.setText(model.getStatsCounterAsString());
    }
    
    // ------------------------------------------------------------------------------

    public void articleButtonClick() {
        model.onClick();
        // Refreshed right after onClick because no binding would update it, so the text reflects
        // whatever onClick changed.
        counter.setText(model.getStatsCounterAsString());
    }
    
}
