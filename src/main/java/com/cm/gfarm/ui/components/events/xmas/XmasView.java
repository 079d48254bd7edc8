/*
 * Shows the island event shop: the articles adapter builds one article view per shop article, and
 * a one-second timer label takes its text from getTimerText. While bound, the view registers for
 * updates on the event's eventState, and each onUpdate shows the timer and island-travel groups
 * only while the event task is pending. Dialog show and hide states are passed to the shop through
 * onViewVisible. The island button travels to the island and closes the dialog.
 */
package com.cm.gfarm.ui.components.events.xmas;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Article;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Shop;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class XmasView extends ClosableView<Island1Shop> {

    @Autowired
    @Bind("articles")
    public RegistryScrollAdapter<Island1Article, XmasArticleView> articles; 

    @GdxButton
    @Click
    public Button islandButton;
    
    @GdxLabel
    @Bind(transform = ".timerText", updateInterval = 1)
    public Label timer;

    public Group timerGroup;
    public Group islandGroup;
    // ------------------------------------------------------------------------------

    
    @Override
    public void init() {
        super.init();
        // childrenOnly lets the button and label inside take touches, while the group's own empty
        // area does not catch them.
        islandGroup.setTouchable(Touchable.childrenOnly);
        timerGroup.setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void onBind(Island1Shop model) {
        super.onBind(model);
        registerUpdate(model.getModel().eventState);
    }

    @Override
    public void onUnbind(Island1Shop model) {
        // Unregistered before super.onUnbind so that eventState changes stop calling onUpdate once
        // the view is detached.
        unregisterUpdate(model.getModel().eventState);
        super.onUnbind(model);
    }
    
    @Override
    public void onUpdate() {
        super.onUpdate();
        
        // The checks short-circuit, so the task is reached only when both this view and the shop
        // are bound.
        final boolean pending = 
                isBound() && 
                model.isBound() &&
                model.getModel().task.isPending();
        
        timerGroup.setVisible(pending);
        islandGroup.setVisible(pending);
    }
    
    // ------------------------------------------------------------------------------
    
    public CharSequence getTimerText() {
        // Returns empty text while either side is unbound, and also when getTimeLeftSec reports
        // NaN, so no time is formatted in those cases.
        if (!isBound() || !model.isBound()) {
            return "";
        }
        float timeLeft = model.getModel().task.getTimeLeftSec();
        if (!Float.isNaN(timeLeft)) {
            return zooViewApi.getTimeRounded(timeLeft, clearSB());
        }
        return "";
    }
    

    public CharSequence getEventTimeoutText() {
        float timeLeft = model.getModel().task.getTimeLeftSec();
        return zooViewApi.getTimeRounded(timeLeft, clearSB());
    }

    // ------------------------------------------------------------------------------

    public void islandButtonClick() {
        model.getModel().goToIsland1();
        hideParentDialog();
    }
    
    @Override
    public void onParentDialogStateChange(DialogView<Island1Shop, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        // Only SHOWING and HIDDEN are passed on, and any other dialog state leaves the shop's
        // visibility flag unchanged.
        if (state == DialogState.SHOWING) {
            model.onViewVisible(true);
        } else if (state == DialogState.HIDDEN) {
            model.onViewVisible(false);
        }
    }

    
}
