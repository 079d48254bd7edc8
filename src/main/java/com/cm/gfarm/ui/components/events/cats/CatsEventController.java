/*
 * Drives the cats event while bound to a CatsEvent. It attaches the full-screen cats HUD and,
 * outside visiting mode, settles any pending reward on the zoo's next run and then reacts to zoo
 * events. Rewards are claimed through the shared RegularEvents model: at once, on timeout, or
 * after a fixed delay once a stage reward becomes available.
 */
package com.cm.gfarm.ui.components.events.cats;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.ui.components.events.catsCash.CatsCashView;
import com.cm.gfarm.ui.components.events.catsCash.resourceanimation.WitchHudCatsFullScreen;
import com.cm.gfarm.ui.components.events.common.EventController;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

public class CatsEventController extends EventController<CatsEvent> {
    @Autowired
    public WitchHudCatsFullScreen catsHudNotificationFullScreen;

    @Autowired
    public GraphicsApi graphicsApi;

    /**
     * 30 * 60 gives 1800, passed to addAfter as the delay before an available stage reward is
     * claimed automatically.
     */
    public final int EVENT_FULFILLED_REWARD_DELAY = 30 * 60;

    @Override
    protected void onBind(final CatsEvent model) {
        super.onBind(model);
        // The HUD is bound before the visiting check, so it is attached even while visiting;
        // onUnbind unbinds it in either case.
        catsHudNotificationFullScreen.bind(this);

        if (model.zoo.isVisiting()) {
            return;
        }

        model.zoo.runNextTime(new Runnable() {
            @Override
            public void run() {
                if (model == null || model.getModel() == null) {
                    return;
                }

                // A started event may already have a completed stage to pay out, while one that
                // has not started can only have timed out.
                if (model.getModel().started) {
                    checkEventRewards();
                } else {
                    checkEventTimeout();
                }
            }
        });
    }

    @Override
    protected void onUnbind(CatsEvent model) {
        catsHudNotificationFullScreen.unbindSafe();
        super.onUnbind(model);
    }

    /**
     * A completed current stage is claimed and the timeout check is skipped. With no current
     * stage, or an unfinished one, the timeout reward is claimed if the event has expired.
     */
    private void checkEventRewards() {
        RegularEvents regularEvents = model.getModel();
        EventStage currentStage = regularEvents.currentStage;

        if (currentStage != null) {
            if (currentStage.isCompleted()) {
                regularEvents.claimReward();
                return;
            }
        }

        checkEventTimeout();
    }

    private void checkEventTimeout() {
        RegularEvents regularEvents = model.getModel();
        if (regularEvents.isEventTimeout()) {
            regularEvents.claimTimeoutReward();
        }
    }

    void showCatsEventView() {
        showDialog(model.zoo.events, CatsCashView.class);
    }

    /**
     * Ignored while unbound, when the zoo is null, or while visiting; zoo event types other than
     * the three cases below have no effect.
     */
    @BindMethodEvents({@Bind("zoo.eventManager")})
    public void onZooEvent(PayloadEvent event) {
        if (!isBound()) {
            return;
        }

        if (model.zoo == null) {
            return;
        }

        if (model.zoo.isVisiting()) {
            return;
        }

        ZooEventType type = event.getType();

        switch (type) {
            case eventOpen:
                showCatsEventView();
                break;
            case eventTimeout:
                RegularEvents regularEvents = event.getPayload();
                regularEvents.claimTimeoutReward();
                break;
            case eventStageRewardAvailable:
                final RegularEvents events = event.getPayload();
                // The payload is kept in a final local, so the delayed task claims on the
                // RegularEvents that raised the event, EVENT_FULFILLED_REWARD_DELAY after it
                // arrived.
                model.zoo.systemTimeTaskManager.addAfter(new Runnable() {
                    @Override
                    public void run() {
                        events.claimReward();
                    }
                }, EVENT_FULFILLED_REWARD_DELAY);
                break;
        }
    }
}
