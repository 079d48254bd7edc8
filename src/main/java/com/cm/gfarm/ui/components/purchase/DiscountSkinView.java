/*
 * Swings a ray image back and forth while a discount is bound. Binding starts an endless rotation
 * loop on the ray, and unbinding clears it, so the two calls must pair up or loops pile up on the
 * ray.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.discounts.Discount;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class DiscountSkinView extends ModelAwareGdxView<Discount> {

    @Autowired
    public ScreenApi screenApi;
    public Image discountRay;

    @Override
    public void onBind(Discount discount) {
        super.onBind(discount);
        // Each half-swing takes one second with fade easing, rotating between 3.22 and -3.22
        // degrees, so one full back-and-forth lasts two seconds.
        discountRay.addAction(
            Actions.forever(
            Actions.sequence(
            Actions.rotateTo(3.22f, 1.0f, Interpolation.fade),
            Actions.rotateTo(-3.22f, 1.0f, Interpolation.fade)
        )));

    }

    @Override
    public void onUnbind(Discount skin) {
        discountRay.clearActions();
        super.onUnbind(skin);
    }

}
