/*
 * Host view for a single HUD slot. On bind it reads hudButtonType, gets the matching button bean
 * from the context, binds that bean to the zoo sub-model, and adds the bean's actor at the origin,
 * sizing the host to it. animateFadeIn and animateFadeOut slide that child horizontally by its own
 * width and return how long the slide lasts. onUnbind removes the child's actor and unbinds it.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventType;
import com.cm.gfarm.api.zoo.model.hud.HudButtonModel;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class HudButtonView extends ModelAwareGdxView<HudButtonModel> {

    /**
     * The child button currently hosted. It is null before binding, after unbinding, and when the
     * type matches no case.
     */
    private ModelAwareGdxView<?> bean;

    <M, V extends ModelAwareGdxView<M>> void addButton(M model, Class<V> beanClass) {
        V bean = context.getBean(beanClass);
        bean.bind(model);
        Actor beanView = (Actor) bean.getView();

        Group view = getView();
        view.addActor(beanView);
        // The host takes the child's size so that surrounding layout reserves exactly the button's
        // bounds.
        view.setSize(beanView.getWidth(), beanView.getHeight());

        beanView.setPosition(0, 0);
        this.bean = bean;
    }

    @Override
    public void init() {
        super.init();
        // Only children receive touches, so the host group itself never intercepts input around
        // the button.
        getView().setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void onBind(HudButtonModel hudButton) {
        super.onBind(hudButton);
        switch (hudButton.hudButtonType) {
        case EVENT_BUTTON:
            EventAdapter event = hudButton.zoo.events.currentEvent.get();
            // A pirate event gets PiratesButton. Any other event, or no current event, gets
            // EventButton. The choice is made only once, at bind time.
            if (event != null && event.getType() == EventType.pirate) {
                addButton(hudButton.zoo.events, PiratesButton.class);
            } else {
                addButton(hudButton.zoo.events, EventButton.class);
            }
            break;
        case QUEST_BUTTON:
            addButton(hudButton.zoo.quests, QuestsButton.class);
            break;
        case STARTER_PACK_BUTTON:
            addButton(hudButton.zoo.starterPacks, StarterPackButton.class);
            break;
        case HALLOWEEN_BUTTON:
            addButton(hudButton.zoo.halloween, HalloweenButton.class);
            break;
        case XMAS_BUTTON:
            addButton(hudButton.zoo.xmas, ChristmasButton.class);
            break;
        }

    }

    /**
     * Starts the child one width to the right and moves it to x = 0. For example, with width 120
     * it moves from x = 120 to 0 over 0.4 s. The method returns 0 when there is no child, so
     * callers can wait on the result either way.
     */
    public float animateFadeIn() {
        float dt = 0.4f;
        if (bean != null) {
            // Clears any slide still running, so a fade-in does not compete with an unfinished
            // fade-out.
            bean.getView().clearActions();
            bean.getView().setX(bean.getView().getWidth());
            bean.getView().addAction(Actions.moveTo(0, 0, dt));
        } else {
            dt = 0;
        }
        return dt;
    }

    public float animateFadeOut() {
        float dt = 0.4f;
        if (bean != null) {
            bean.getView().clearActions();
            // Mirror of fade-in: the child moves from wherever it is to x = its width over 0.4 s.
            bean.getView().addAction(Actions.moveTo(bean.getView().getWidth(), 0, dt));
        } else {
            dt = 0;
        }
        return dt;
    }

    @Override
    public void onUnbind(HudButtonModel hudButton) {
        super.onUnbind(hudButton);
        if (bean != null) {
            // The actor is detached from the stage before unbinding, and the field is cleared so
            // that later fade calls return 0.
            bean.getView().clearActions();
            bean.getView().remove();
            bean.unbindSafe();
            bean = null;
        }
    }

}
