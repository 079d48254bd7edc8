/*
 * Drives the purchase overlay for a selected sector. While a SectorSelection is bound, it
 * registers as a zoo input handler and draws a coloured mask over the sector's bounds on the masks
 * layer, and unbinding undoes both. Buy asks the controller manager to check the price, passing
 * this object as the Runnable whose run() performs the purchase. Cancel, back and any tap on the
 * map end the selection by unbinding the model.
 */
package com.cm.gfarm.ui.components.sectors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.sectors.SectorSelection;
import com.cm.gfarm.api.zooview.impl.common.MaskRenderer;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SectorBuyController extends AbstractZooController<SectorSelection> implements ZooInputHandler, Runnable {

    public @Click @GdxButton @Bind("price.available") Button buttonBuy;
    public @Click @GdxButton Button buttonCancel;

    /**
     * When this panel's touchable is disabled, the controller counts as still opening: gestures
     * are reported as handled and back is ignored.
     */
    public final Group buttonsPanelGroup = new Group();

    @Autowired
    public MaskRenderer maskRenderer;

    @Autowired
    @Bind("price")
    public PriceAdapter price;

    // ////////////////////////////////////////
    // actions

    public void buttonCancelClick() {
        if (isBound()) {
            model.unbind();
        }
    }

    public void buttonBuyClick() {
        if (isBound()) {
            // This object is passed as the Runnable, so the purchase happens in run(), which
            // checks isBound() again before buying.
            manager.checkPrice(model.price, this);
        }
    }

    // ////////////////////////////////////////
    // handlers

    @Override
    public void onBind(SectorSelection model) {
        super.onBind(model);
        // This registration is paired with removeHandler in onUnbind, so the controller receives
        // gestures only while a selection is bound.
        manager.inputManager.addHandler(this, ZooInputOrder.CONTROLLER);
        maskRenderer.color.set(info.sectorBuyMaskColor);
        // The mask covers exactly the bounds of the selected sector.
        maskRenderer.bounds = model.getModel().getBounds();
        zooView.getLayerRenderer(ZooViewLayer.MASKS).add(maskRenderer);
    }

    @Override
    public void onUnbind(SectorSelection model) {
        // Undoes onBind in reverse order before the superclass unbinds the model.
        maskRenderer.remove();
        manager.inputManager.removeHandler(this);
        super.onUnbind(model);
    }

    @Override
    protected void onDiscard() {
        // Discarding the controller uses unbindSafe rather than unbind.
        model.unbindSafe();
    }

    @Override
    public void run() {
        if (isBound()) {
            model.buy();
        }
    }

    @Override
    public boolean handle(ZooGestureEvent event) {
        // While opening, every gesture is reported as handled and the selection is not cancelled.
        if (isControllerOpening()) {
            return true;
        }

        // Any tap while bound cancels the selection, yet the event is still reported as not
        // handled.
        if (event.type == GestureType.TAP && isBound()) {
            model.unbind();
        }

        return false;
    }

    @Override
    public void onBack() {
        if (isControllerOpening()) {
            return;
        }

        // Back goes through the cancel button, so it follows the same path as a user click.
        clickButton(buttonCancel);
    }

    private boolean isControllerOpening() {
        // Returns false whenever nothing is bound, whatever the panel's touchable state.
        return isBound() && buttonsPanelGroup.getTouchable() == Touchable.disabled;
    }

}
