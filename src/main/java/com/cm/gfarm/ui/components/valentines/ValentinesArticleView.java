/*
 * One purchasable article in the valentine shop row, bound by annotations to a ValentineArticle.
 * Articles whose stage is locked show the group naming the stage they need, and others show the
 * for-sale group. Purchased articles show a tick in place of the price and stop taking touches,
 * and a click forwards to the article's purchase.
 */
package com.cm.gfarm.ui.components.valentines;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.valentine.ValentineArticle;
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
public class ValentinesArticleView extends ModelAwareGdxView<ValentineArticle> {

    /**
     * Both groups use the same locked test on stage.state with opposite sense, so one shows when
     * the other hides.
     */
    @BindVisible(@Bind(value = "stage.state", transform = "locked", inverse = true))
    public final Group forSaleGroup = new Group();

    @BindVisible(@Bind(value = "stage.state", transform = "locked"))
    public final Group needStageGroup = new Group();

    /**
     * The tick and the price group both bind purchased, one inverted, so a bought article shows
     * the tick and no price.
     */
    @Bind(value = "purchased", bindVisible = true)
    public Actor tick;

    @Bind(value = "purchased", inverse = true, bindVisible = true)
    public Actor priceGroup;

    /**
     * Touch turns off once purchased, so this button cannot start a second purchase of the same
     * article.
     */
    @Click
    @BindTouchable(@Bind(value = "purchased", inverse = true))
    @GdxButton
    public Button articleButton;

    /**
     * The beauty points group shows only when the reward has a decoration, which also feeds the
     * label below.
     */
    @Bind(value = "reward.decoration", bindVisible = true)
    public Actor bpGroup;

    @Bind(value = "reward.decoration.beautyPoints")
    @GdxLabel
    public Label bpLabel;

    @Bind(value = "reward.objInfo.name")
    @GdxLabel
    public Label name;

    /**
     * The index background shows only when the article has a stage.
     */
    @Bind(value = "stage", bindVisible = true)
    public Actor indexBg;

    @Bind(value = "stage.stageIndex")
    @GdxLabel
    public Label stageIndex;
    
    @GdxLabel
    @Bind(value = "stage.stageIndex")
    public Label needStageIndex;

    @Bind(value = "reward.objInfo")
    @Autowired
    public ObjView obj;
    
    @Bind(value = "reward.objInfo")
    @Autowired
    public ObjView needStageObj;

    @Bind("reward.species")
    @Autowired
    public SpeciesRarityView speciesRarity;

    @Bind("price")
    @Autowired
    public PriceAdapter price;

    /**
     * Purchase logic and its checks live in the article model; the view only forwards the click.
     */
    public void articleButtonClick() {
        this.model.purchase();
    }
}
