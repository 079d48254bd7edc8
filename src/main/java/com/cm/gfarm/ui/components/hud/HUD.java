/*
 * Full heads-up display that adds pearls, eggs and beauty points to AbstractHUD. Beauty points and
 * the beauty limit are registered for updates while bound. The points label is refreshed through
 * its method binding. updateVisible shows the HUD only when it is bound and not unbinding, the zoo
 * is neither being visited nor an island, and the mode is not visiting, management or
 * collaboration. In curiosity shop mode it is shown only while a PurchaseView dialog is visible
 * and not hiding.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.ui.components.purchase.PurchaseView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

@Layout
public class HUD extends AbstractHUD {

    @Autowired
    public PearlAsyncResourceIndicator pearls;

    @Click
    @Autowired
    public EggsAsyncResourceIndicator eggs;

    @GdxLabel
    public LabelEx beautyPoints;

    @GdxButton
    @Click
    @Bind(value = "beauty.statusLock.locked", inverse = true, bindVisible = true)
    public Button beautyPointsButton;

    @GdxButton
    @Click
    public Button addButton;

    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);
        Beauty beauty = model.beauty;
        registerUpdate(beauty.points);
        registerUpdate(beauty.limit);
    }

    @Override
    protected void onUnbind(Zoo model) {
        // Update registrations are removed before visibility and super run, while model is still
        // set.
        Beauty beauty = model.beauty;
        unregisterUpdate(beauty.points);
        unregisterUpdate(beauty.limit);
        updateVisible();
        super.onUnbind(model);
    }

    @BindMethodHolder(@Bind("beauty.points"))
    public void onBeautyPointsChange() {
        String text = String.valueOf(model.beauty.points.getInt());
        // Fitting turns on only for text longer than 4 characters: 12345 fits, 9999 does not.
        beautyPoints.fit = text.length() > 4;
        beautyPoints.setText(text);
    }

    public void beautyPointsButtonClick() {
        controller.showBeautyPopup();
    }

    public void eggsClick() {
        controller.showEasterEggsPopup();
    }

    @Override
    protected void updateVisible() {
        // Without the controller the zoo mode cannot be read, so visibility is left unchanged.
        if (controller == null) {
            return;
        }
        ZooMode zooMode = controller.zooMode.get();

        boolean visible = !isUnbinding() && (isBound() || isBinding()) && zooMode != ZooMode.visiting && isBound()
                && !model.isVisiting() && !model.isIsland();
        if (visible && zooMode == ZooMode.management) {
            visible = false;
        }
        if (visible && zooMode == ZooMode.collaboration) {
            visible = false;
        }
        // In curiosity shop mode the HUD stays visible only while the PurchaseView dialog is up
        // and not hiding.
        if (visible && zooMode == ZooMode.curiosityShop && !dialogManager.isDialogVisibleAndNotHiding(PurchaseView.class)) {
            visible = false;
        }

        setVisible(visible);
    }

}
