/*
 * HUD button used for pirate events. It reads the Events model like the generic event button: the
 * timer binds to timeout through getTimerText, the attention listener toggles the attention
 * marker, and the fulfilled listener starts or stops both effects. A click first fires an
 * eventOpen zoo event carrying the current event, then calls openEvent. Listeners and the
 * currentEvent registration are added in onBind and removed in onUnbind.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.Events;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class PiratesButton extends ModelAwareGdxView<Events> {

    @GdxButton
    @Click
    public Button button;

    @Bind(transform = ".timerText", value = "timeout", updateInterval = 1)
    public Label timer;

    @Autowired
    @Bind
    public EffectButtonAdapter<Events> effects;

    public void buttonClick() {
        // eventOpen is fired before openEvent, and it carries whatever currentEvent holds at click
        // time, which may be null.
        model.fireEvent(ZooEventType.eventOpen, model.currentEvent.get());
        model.openEvent();
    }

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Copies the new attention value onto the effects adapter's attention marker.
     */
    public HolderListener<MBoolean> attentionListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> h, MBoolean newValue, MBoolean oldValue) {
            effects.showAttention(newValue.value);
        }
    };

    /**
     * Both effects play only when the new fulfilled value is true and the zoo is not
     * visiting. Any other case, including a null new value, turns them off.
     */
    public HolderListener<MBoolean> fulfilledListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> h, MBoolean newValue, MBoolean oldValue) {
            if (newValue != null && newValue.value && model != null && !model.zoo.visiting) {
                if (model!=null) {
                	effects.playEffect(true);
                	effects.playEffect2();
                }
            } else {
            	effects.playEffect(false);
            	effects.stopEffect2();
            }
        }
    };

    /**
     * Returns null while unbound or when no event is current; otherwise it returns the icon name
     * from the event info.
     */
    public String getEventIconName() {
        if (model == null) {
            return null;
        }
        EventAdapter event = model.currentEvent.get();
        return event == null ? null : event.eventInfo.eventIcon;
    }

    public CharSequence getTimerText() {
        // Formats the seconds left on the events timeout through ZooViewApi, using the builder
        // from clearSB().
        float time = model.timeout.getTimeLeftSec();
        return zooViewApi.getTimeRounded(time, clearSB());
    }

    @Override
    public void onBind(Events model) {
        super.onBind(model);
        model.attention.addListener(attentionListener);
        // The fulfilled listener is added with the extra true argument, and the attention listener
        // without it.
        model.fulfilled.addListener(fulfilledListener, true);
        registerUpdate(model.currentEvent);
    }

    @Override
    public void onUnbind(Events model) {
        // Undoes each onBind registration before super.onUnbind, so a rebound button keeps no
        // listeners on the previous Events model.
        model.attention.removeListener(attentionListener);
        model.fulfilled.removeListener(fulfilledListener);
        unregisterUpdate(model.currentEvent);
        super.onUnbind(model);
    }
}
