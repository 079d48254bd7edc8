/*
 * Shop grid cell for a festive event article, bound to FestiveEventArticle. It works like
 * FestiveEventArticleView but uses an article object adapter in place of the name and glow, and
 * adds a stage index badge. The purchased flag switches between price and tick and turns off
 * touches. The stage's locked state chooses between the for-sale and need-stage groups, and
 * clicking asks the model to confirm.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.ui.components.blackFriday.shop.ArticleObjAdapter;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindTouchable;
import lorvario.context.annotations.BindVisible;

@Layout
public class FestiveEventShopArticleView extends ModelAwareGdxView<FestiveEventArticle> {

    @Autowired
    @Bind("objInfo")
    public ArticleObjAdapter articleObj;

    @GdxButton
    @BindTouchable(@Bind(inverse = true, value = "purchased"))
    @Click
    public Button articleButton;

    @GdxLabel
    @Bind("reward.decoration.beautyPoints")
    public Label bpLabel;

    @GdxLabel
    @Bind("stage.stageIndex")
    public Label needStageIndex;

    @Autowired
    @Bind("reward.objInfo")
    public ObjView needStageObj;

    @Autowired
    @Bind("price")
    public PriceAdapter price;

    @Bind(bindVisible = true, inverse = true, value = "purchased")
    public Actor priceGroup;

    @Autowired
    @Bind("reward.species")
    public SpeciesRarityView speciesRarity;

    /**
     * Uses the same path as needStageIndex, so both labels show the required stage index.
     */
    @GdxLabel
    @Bind("stage.stageIndex")
    public Label stageIndex;

    @Bind(bindVisible = true, value = "purchased")
    public Actor tick;

    @Bind(
            bindVisible = true,
            value = "reward.decoration")
    public Group bpGroup = new Group();

    /**
     * Visibility follows whether the article has a stage, so the index badge background is hidden
     * for articles without one.
     */
    @Bind(bindVisible = true, value = "stage")
    public Group indexBg = new Group();

    /**
     * forSaleGroup and needStageGroup share one binding with opposite inverse flags.
     */
    @BindVisible(@Bind(inverse = true, transform = "locked", value = "stage.state"))
    public final Group forSaleGroup = new Group();

    @BindVisible(@Bind(transform = "locked", value = "stage.state"))
    public final Group needStageGroup = new Group();

    public void articleButtonClick() {
        model.confirm();
    }

}
