/*
 * Base heads-up display for a Zoo. It holds the money, token and xp indicators, the discounts view
 * and the xp and add buttons, and on init it scales its content from the top edge. Visibility is
 * recomputed through the updateVisible hook, which is empty here and overridden by subclasses.
 * That hook runs after bind (deferred), on each zoo mode change, on dialog update events and
 * before unbind.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.Dir;

public class AbstractHUD extends ModelAwareGdxView<Zoo> {

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Scale from top.
     */
    public final Group scaler = new Group();

    @Autowired
    public MoneyAsyncResourceIndicator money;

    @Autowired
    public TokensAsyncResourceIndicator tokens;

    @Autowired
    public XpAsyncResourceIndicator xp;

    @GdxButton
    @Click
    public Button xpButton;

    @GdxButton
    @Click
    public Button addButton;

    @Autowired
    @Bind(value = "discounts")
    public DiscountsView discountsView;

    @Autowired
    public ZooControllerManager controller;

    @Autowired
    public DialogManager dialogManager;

    @Override
    public void init() {
        super.init();
        // Scales the scaler group with the north edge as the anchor.
        zooViewApi.scaleActor(this, scaler, Dir.N);
    }

    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);
        // The mode binding below has invokeOnBind set to false, so nothing sets the initial
        // visibility during bind. This posted runnable does it on the render thread once the
        // current frame's work finishes.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                AbstractHUD.this.onZooModeChange();
            }
        });
    }

    @Override
    protected void onUnbind(Zoo model) {
        // Runs before super.onUnbind so that the model is still set while visibility is
        // recomputed.
        updateVisible();
        super.onUnbind(model);
    }

    public void xpButtonClick() {
        // Leaves the non-full-screen zoo mode before opening the next-level display.
        controller.resetNonFullScreenZooMode();
        model.metrics.showNextLevel();
    }

    public void addButtonClick() {
        controller.showMoneyPurchase(false);
    }

    /**
     * Not invoked on bind; the runnable posted in onBind covers the first call.
     */
    @BindMethodHolder(invokeOnBind = false, value = @Bind(".controller.zooMode"))
    public void onZooModeChange() {
        updateVisible();
    }

    @BindMethodEvents(@Bind(".dialogManager.events"))
    public void onDialogManagerEvent(PayloadEvent event) {
        // Dialog manager events of any other type are ignored.
        if (event.getType() == DialogManagerEventType.DialogUpdate) {
            updateVisible();
        }
    }

    protected void updateVisible() { }
}
