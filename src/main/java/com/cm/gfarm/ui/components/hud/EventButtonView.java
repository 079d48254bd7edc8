/*
 * A HUD button for whichever event zoo.events currently holds. Its timer label shows
 * events.timeout, its icon comes from the current event's info, and its colours switch between a
 * pirate pair and a witch pair by event type. Two holder listeners drive the effects: attention
 * toggles the highlight, and fulfilled starts or stops both effects. registerUpdate on
 * currentEvent ties the view's updates to event changes until onUnbind undoes it. A click calls
 * events.openEvent.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.Events;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventType;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class EventButtonView extends HudButtonAbstractView {

    private static final Color BG_COLOR_WITCH = new Color(0xff006cff);
    private static final Color TIMER_BG_COLOR_WITCH = new Color(0x851125ff);
    private static final Color BG_COLOR_PIRATE = new Color(0x1880a2ff);
    private static final Color TIMER_BG_COLOR_PIRATE = new Color(0x0c4152ff);


    private Events events;

    /**
     * Rebuilt once a second from getTimerText using the events timeout.
     */
    @Bind(transform = ".timerText", updateInterval = 1.0f, value = "zoo.events.timeout")
    public Label timer;

    /**
     * The icon name comes from getEventIconName and is null when the view has no model or no event
     * is current.
     */
    @Bind(transform = ".eventIconName", value = "zoo.events.currentEvent")
    public final Image icon;

    public EventButtonView() {
        this.icon = new Image();

    }

    public HolderListener<MBoolean> attentionListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            effects.showAttention(newValue.value);
        }
    };

    public HolderListener<MBoolean> fulfilledListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // Both effects stop unless the fulfilled value is true, a model is bound and the zoo
            // is not in visiting mode. For example, a fulfilled event seen while visiting still
            // gets no effect.
            if ((newValue == null || !newValue.value) || model == null || ((HudButtonAbstractModel) model).zoo.visiting) {
                effects.playEffect(false);
                effects.stopEffect2();
            } else if (model != null) {
                effects.playEffect(true);
                effects.playEffect2();
            }
        }
    };

    @Override
    public void onBind(HudButtonAbstractModel model) {
        super.onBind(model);
        events = model.zoo.events;
        events.attention.addListener(attentionListener);
        events.fulfilled.addListener(fulfilledListener, true);

        // Paired with unregisterUpdate in onUnbind, which runs before the events field is cleared.
        registerUpdate(events.currentEvent);
    }

    @Override
    public void onUnbind(HudButtonAbstractModel model) {
        events.attention.removeListener(attentionListener);
        events.fulfilled.removeListener(fulfilledListener);
        unregisterUpdate(events.currentEvent);
        events = null;
        super.onUnbind(model);
    }

    public void buttonClick() {
        events.openEvent();
    }

    public CharSequence getTimerText() {
        float time = events.timeout.getTimeLeftSec();
        return zooViewApi.getTimeRounded(time, clearSB());
    }

    public String getEventIconName() {
        String s;
        if (model == null) {
            s = null;
        } else {
            // Reads the event through the model and not the cached events field, so it depends
            // only on the model being set.
            EventAdapter<?> event = ((HudButtonAbstractModel) model).zoo.events.currentEvent.get();
            s = event == null ? null : event.eventInfo.eventIcon;
        }
        return s;
    }

    @Override
    public Color getBgColor() {
        EventAdapter<?> event = ((HudButtonAbstractModel) model).zoo.events.currentEvent.get();
        // Any event type other than pirate, and the case of no current event, fall back to the
        // witch colour; getTimerBgColor applies the same rule.
        return event != null && event.getType() == EventType.pirate ? BG_COLOR_PIRATE : BG_COLOR_WITCH;
    }

    @Override
    public Color getTimerBgColor() {
        EventAdapter<?> event = ((HudButtonAbstractModel) model).zoo.events.currentEvent.get();
        return event != null && event.getType() == EventType.pirate ? TIMER_BG_COLOR_PIRATE : TIMER_BG_COLOR_WITCH;
    }
}
