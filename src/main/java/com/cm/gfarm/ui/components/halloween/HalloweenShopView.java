/*
 * Shop tab of the Halloween screen. It lists the model's shopItems in a scrolling registry of
 * HalloweenShopItemView rows, which init connects to a slider and its background. The tab button's
 * click handler asks the model to show the shop.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.SliderAndScrollPaneConnection;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HalloweenShopView extends ModelAwareGdxView<Halloween> {

    @Click
    @GdxButton
    public Button tabButton;

    @Autowired
    @Bind(value = "shopItems")
    public RegistryScrollAdapter<HalloweenReward, HalloweenShopItemView> items;


    
    @GdxSlider()
    public Slider stagesSlider;

    
    public Actor sliderBg;

    /**
     * Links the slider to the item list. The fields must be set before connect() in init.
     */
    public SliderAndScrollPaneConnection sspc = new SliderAndScrollPaneConnection();
    
    @Override
    public void init() {
        super.init();

        sspc.slider = stagesSlider;
        sspc.registryScrollAdapter = items;
        sspc.sliderBg = sliderBg;
        // Unlike the party list, no orientation or inversion is set here, so the connection keeps
        // its own defaults.
        sspc.connect();
    }

    public void tabButtonClick() {
        model.showShop();
    }
}
