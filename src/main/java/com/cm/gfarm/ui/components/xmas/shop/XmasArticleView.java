/*
 * Shows one Island1Article in the shop, toggling between a bought group and a price group by the
 * model's "locked" flag, passing price and object info to adapters, and setting the counter label
 * from the model's stats counter on bind and after each click.
 */
package com.cm.gfarm.ui.components.xmas.shop;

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

    @GdxLabel
    public Label counter;

    @BindVisible(@Bind("locked"))
    public final Group boughtGroup = new Group();

    /**
     * Bound to the same "locked" property as boughtGroup but inverted, so exactly one of the two
     * groups is visible.
     */
    @BindVisible(@Bind(inverse = true, value = "locked"))
    public final Group priceGroup = new Group();

    @Click
    @GdxButton
    public Button articleButton;

    @Autowired
    @Bind("price")
    public PriceAdapter price;

    @Autowired
    @Bind("objInfo")
    public ArticleObjAdapter objInfo;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void onBind(Island1Article model) {
        super.onBind(model);
        // The counter label has no property binding, so it is filled by hand here.
        counter.setText(model.getStatsCounterAsString());
    }

    public void articleButtonClick() {
        model.onClick();
        // Re-read the counter after onClick so the label shows any change the click made.
        counter.setText(model.getStatsCounterAsString());
    }

}
