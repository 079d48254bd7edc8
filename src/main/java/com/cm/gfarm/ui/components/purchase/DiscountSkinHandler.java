/*
 * Shows or hides actors in a tree by a discount's skin name, walking every descendant of the root.
 * Actors named with the "discount_skin_" prefix are matched. One ending in "none" shows only when
 * there is no skin, and the others show when their name contains the skin. A matched actor whose
 * user object is a model-aware view is bound to the discount when shown and unbound otherwise.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.discounts.Discount;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.StringHelper;

public class DiscountSkinHandler {
    private static final String DISCOUNT_SKIN_PREFIX = "discount_skin_";
    private static final String DISCOUNT_SKIN_NONE = "none";

    public static void setSkin(Group rootActor, Discount model) {
        // A null root is ignored, and a null discount counts as no skin.
        if (rootActor != null) {
            String skin = model == null ? null: model.info.skin;
            setSkin(rootActor, model, skin);
        }
    }

    private static void setSkin(Group gr, Discount model, String skin) {
        for (Actor a : gr.getChildren()) {
            if (a.getName() != null && a.getName().startsWith(DISCOUNT_SKIN_PREFIX)) {
                boolean visible;
                // With skin "gold", "discount_skin_gold" shows and "discount_skin_none" hides, and
                // an empty or null skin gives the reverse. Because matching uses contains,
                // "discount_skin_golden" also shows for "gold".
                if (a.getName().endsWith(DISCOUNT_SKIN_NONE)) {
                    visible = StringHelper.isEmpty(skin);
                } else if (!StringHelper.isEmpty(skin) && a.getName().contains(skin)) {
                    visible = true;
                } else {
                    visible = false;
                }
                a.setVisible(visible);
                customizeSkinActor(a, model, visible);
            }
            // Recursion runs for every child group, matched or not, so nested skin actors are
            // reached.
            if (a instanceof Group) {
                setSkin((Group) a, model, skin);
            }
        }
    }

    private static void customizeSkinActor(Actor a, Discount model, boolean visible) {
        if (a.getUserObject() instanceof ModelAwareGdxView) {
            @SuppressWarnings("unchecked")
            ModelAwareGdxView<Discount> v = (ModelAwareGdxView<Discount>) a.getUserObject();
            // A hidden actor, or a null discount, unbinds its view so it does not stay bound to an
            // earlier discount.
            if (model != null && visible) {
                v.bind(model);
            } else {
                v.unbindSafe();
            }
        }
    }
}
