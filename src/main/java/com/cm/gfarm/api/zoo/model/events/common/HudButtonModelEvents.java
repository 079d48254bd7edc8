/*
 * Builds the HUD button model for a regular event. On bind it takes RegularEvents from the event
 * model and listens to its attention, fulfilled and eventButtonEnabled holders; on unbind it
 * removes those listeners and the HUD button, then clears events. While bound, the button is added
 * or removed as eventButtonEnabled changes, except in visiting mode. Most getters return defaults
 * while events is null.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public abstract class HudButtonModelEvents<EA extends AbstractRegularEvent<?>> extends HudButtonAbstractModel<EA> {

    protected RegularEvents events;

    @Override
    public void onBind(EA model) {
        super.onBind(model);
        this.events = model.getModel();
        events.attention.addListener(this);
        events.fulfilled.addListener(this);
        // eventButtonEnabled gets a dedicated listener because its value adds or removes the
        // button; the other two holders register this model itself.
        events.eventButtonEnabled.addListener(eventButtonEnabledListener, true);
    }

    @Override
    public void onUnbind(EA model) {
        events.eventButtonEnabled.removeListener(eventButtonEnabledListener);
        // getZoo reads events, so the button must be removed before events is nulled below.
        getZoo().hudNotifications.removeHudButton(getHudButtonType(), false);
        events.attention.removeListener(this);
        events.fulfilled.removeListener(this);
        events = null;
        super.onUnbind(model);
    }

    private HolderListener<MBoolean> eventButtonEnabledListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (getZoo().isVisiting()) {
                // ignore changes in visiting mode
                return;
            }

            if (newValue.value) {
                getZoo().hudNotifications.addHudButton(HudButtonModelEvents.this);
            } else {
                getZoo().hudNotifications.removeHudButton(getHudButtonType(), false);
            }

        }
    };

    @Override
    public String getSpineSkinName() {
        return model.eventInfo.eventButtonSkin;
    }

    @Override
    public void clicked() {
        // Clicks that arrive after unbind are ignored.
        if (events != null) {
            events.openEvent();
        }
    }

    @Override
    public boolean showShining() {
        // After unbind these getters return false, NaN or false instead of dereferencing events.
        return events == null ? false : events.fulfilled.getBoolean();
    }

    @Override
    public float getTimeLeftSec() {
        return events == null ? Float.NaN : events.timeout.getTimeLeftSec();
    }

    @Override
    public boolean isAttentionVisible() {
        return events == null ? false : events.attention.getBoolean();
    }

    @Override
    public Zoo getZoo() {
        // Unlike the other getters, this one has no null check, so it throws if called after
        // unbind.
        return events.getZoo();
    }

    @Override
    public boolean bounce() {
        return false;
    }

}
