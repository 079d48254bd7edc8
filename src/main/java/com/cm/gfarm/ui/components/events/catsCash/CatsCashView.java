/*
 * Dialog for the cats event, bound to the RegularEvents model: it shows the witch, the event
 * description, a countdown and a scrolling list of cat slots. While bound it listens to the zoo
 * event manager and closes its dialog when the event times out or is passivated. Once the dialog
 * is fully shown, it reports the view to the model.
 */
package com.cm.gfarm.ui.components.events.catsCash;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CatPurchaseItem;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CollectCats;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;

@Layout
public class CatsCashView extends ClosableView<RegularEvents> implements Callable.CP<PayloadEvent> {

    @Autowired
    public ObjView witch;

    /**
     * Refreshed once per second from getTimerText, which formats the timeout's remaining seconds
     * through zooViewApi.getTimeRounded.
     */
    @Bind(value = "timeout", transform = ".timerText", updateInterval = 1f)
    public Label timer;

    /**
     * Filled from getCats, with one CatsCashSlotView for each CatPurchaseItem.
     */
    @Autowired
    @Bind(".cats")
    public RegistryScrollAdapter<CatPurchaseItem, CatsCashSlotView> items;

    public Label bubbleText;

    @Override
    protected void onBind(RegularEvents model) {
        super.onBind(model);
        // Assumes the current event is a CatsEvent; any other event type fails this cast.
        CatsEvent event = (CatsEvent) model.currentEvent.get();
        witch.bind(event.witchInfo);

        model.getEventManager().addListener(this);

        AbstractRegularEvent event1 = model.getEvent();
        bubbleText.setText(event1.eventInfo.getDesc());
    }

    @Override
    protected void onUnbind(RegularEvents model) {
        // Paired with the addListener in onBind, so the view stops reacting to zoo events once it
        // is unbound.
        model.getEventManager().removeListener(this);
        witch.unbind();
        super.onUnbind(model);
    }

    public CharSequence getTimerText() {
        float timeLeftSec = model.timeout.getTimeLeftSec();

        StringBuilder sb = clearSB();
        return zooViewApi.getTimeRounded(timeLeftSec, sb);
    }

    @Override
    public void onParentDialogStateChange(DialogView<RegularEvents, ?> container, DialogState dialogState) {
        super.onParentDialogStateChange(container, dialogState);

        if (dialogState == DialogState.SHOWN) {
            model.onEventView();
        }
    }

    @Override
    public void call(PayloadEvent event) {
        ZooEventType type = event.getType();

        if (type == ZooEventType.eventTimeout || type == ZooEventType.eventPassivate) {
            hideParentDialog();
        }
    }

    /**
     * The cats list lives in the first task of the first stage, whose task adapter must be a
     * CollectCats.
     */
    public Registry<CatPurchaseItem> getCats() {
        return ((CollectCats) model.stages.get(0).tasks.get(0).taskAdapter).cats;
    }
}
