/*
 * Shared view for one Black Friday shop article. It binds the article's object info, its new and
 * old prices and its lock state to widgets. Exactly one of the bought and price groups is visible,
 * depending on the article's locked flag. The stats counter is refreshed on bind and after each
 * article click, and is hidden when the article reports no counter text.
 */
package com.cm.gfarm.ui.components.blackFriday.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticle;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

public class BlackFridayArticleBaseView extends ModelAwareGdxView<BlackFridayArticle> {

    @GdxButton
    @Click
    public Button articleButton;

    /**
     * Bound to the same flag as priceGroup but with the opposite sense, so a locked article shows
     * the bought state and hides its price.
     */
    @BindVisible(@Bind("locked"))
    public final Group boughtGroup = new Group();
    @BindVisible(@Bind(inverse = true, value = "locked"))
    public final Group priceGroup = new Group();

    @Autowired
    @Bind("objInfo")
    public ArticleObjAdapter objAdapter;

    @Autowired
    public ZooViewApi zooViewApi;


    @GdxLabel
    @Bind("articleInfo.price")
    public Label price;

    @GdxLabel
    @Bind("articleInfo.oldPrice")
    public Label oldPrice;

    @GdxLabel
    public Label counter;

    /**
     * The counter with its caption, shown where the article counts something (species, attractions).
     */
    public Group counterGroup;

    @Override
    public void onBind(BlackFridayArticle model) {
        super.onBind(model);
        updateCounter();
    }

    /**
     * Handles a press of articleButton. The counter is refreshed afterwards because the click may
     * change the article's stats.
     */
    public void articleButtonClick() {
        model.onClick();
        updateCounter();
    }

    void updateCounter() {
        // Both counter and counterGroup must be set before a model is bound, since they are used
        // unguarded.
        counter.setText(model.getStatsCounterAsString());
        // An empty counter string hides the whole group, caption included.
        counterGroup.setVisible(counter.getText().length > 0);
    }

}
