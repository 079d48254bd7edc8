/*
 * Lays out the right-hand HUD buttons as a vertical list with scrolling and clipping off, and
 * gives each button type its own view class. Adding or removing a row is animated by a factory
 * that the base adapter calls with itself. On add, the view fades in while its table cell grows
 * from zero height. On remove, the view's own fade-out runs first, and then the cell collapses to
 * zero.
 */
package com.cm.gfarm.ui.components.hud.right;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;

import lorvario.common.gdx.api.view.model.CellAction;
import lorvario.common.gdx.api.view.model.CellProperty;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.util.lang.Callable;

public class HudButtonsScrollAdapter extends RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView> {

    /**
     * Reads the adapter's animatedAdd flag and animatedView. Both tweens run 0.4 s with swingOut,
     * so rows overshoot slightly as they open or close.
     */
    Callable.CRP<Action, RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView>> hudButtonsAnimationFactory = new Callable.CRP<Action, RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView>>() {

        @Override
        public Action call(RegistryScrollAdapter<HudButtonAbstractModel<?>, HudButtonAbstractView> p) {

            if (p.animatedAdd) {
                p.animatedView.animateFadeIn();
                p.animatedView.getView().setVisible(true);

                // The cell height goes from 0 to the view's layoutHeight, so the rows below slide
                // down while the new button appears.
                return CellAction.create(//
                        p.table, //
                        CellProperty.height, 0, p.animatedView.layoutHeight, 0.4f,
                        Interpolation.swingOut);
            }
            // The returned value is how long the view's exit takes. For OfferButtonView it is 0.4,
            // so the cell collapses only after the slide-out, and removal takes 0.8 s in total.
            float delay = p.animatedView.animateFadeOut();
            SequenceAction result = Actions.sequence();
            // A view whose fade-out returns 0 or less gets no delay action, and its cell starts
            // shrinking at once.
            if (delay > 0) {
                result.addAction(Actions.delay(delay));
            }
            result.addAction(
                    CellAction.create(//
                            p.table, //
                            CellProperty.height, p.animatedView.getView().getHeight(), 0, 0.4f, Interpolation.swingOut));
            return result;
        }
    };

    @Override
    public void init() {
        // Every setting here is made before super.init() runs at the end.
        setVBox();

        scroll.clip = false;
        animated = true;
        setAnimationActionFactory(hudButtonsAnimationFactory);

        table.top();
        scroll.setTouchable(Touchable.childrenOnly);
        disableScroll();

        super.init();
    }

    @Override
    public HudButtonAbstractView createView(HudButtonAbstractModel<?> model) {
        // Both offer types share OfferButtonView. Any type not listed falls through to the generic
        // RightButtonView.
        switch (model.getHudButtonType()) {
            case OFFERWALL_BUTTON:
            case OFFER_BUTTON:
                return viewApi.createView(OfferButtonView.class);
            case COMPETITION_BUTTON:
                return viewApi.createView(CompetitionButtonView.class);
            case QUEST_BUTTON:
                return viewApi.createView(QuestButtonView.class);
            case FESTIVE_EVENT_COUNTER_BUTTON:
                return viewApi.createView(RightCounterView.class);
            default:
                return viewApi.createView(RightButtonView.class);
        }
    }

}
