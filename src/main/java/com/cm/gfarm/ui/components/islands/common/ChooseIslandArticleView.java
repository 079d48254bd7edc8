/*
 * One row in the island chooser, bound to an IslandSlot. On bind it sets the island's cover image
 * and localized name from the slot's island type. It shows the event timer group while
 * timerVisible holds and re-reads the timer text once per update interval through getTimerText.
 * The ok button sends the player to that island.
 */
package com.cm.gfarm.ui.components.islands.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.islands.energy.IslandSlot;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ChooseIslandArticleView extends ModelAwareGdxView<IslandSlot> {
    @Autowired
    public ZooViewApi zooViewApi;
    @Click
    @GdxButton 
    public Button okButton;
    @GdxLabel
    @Bind(transform=".timerText", updateInterval = 1)
    public Label timer;
    @GdxLabel
    public Label name;
    
    @Bind(bindVisible = true, value = "timerVisible")
    public final Group eventTimerGroup = new Group();
    
    public final Image islandImage = new Image();

    @Override
    public void onBind(IslandSlot model) {
        super.onBind(model);
        zooViewApi.setDrawableForEnum(islandImage, model.islandType, "cover");
        name.setText(localApi.getMessage(model.islandType));
    }

    public CharSequence getTimerText() {
        // A NaN remaining time means there is nothing to show, so the label gets an empty string
        // instead of a formatted time.
        float remainingTime = model.getEventRemainingTime();
        if (!Float.isNaN(remainingTime)) {
            return zooViewApi.getTimeRounded(remainingTime, clearSB());
        }
        return "";
    }

    public void okButtonClick() {
        model.goToIsland();
    }
}
