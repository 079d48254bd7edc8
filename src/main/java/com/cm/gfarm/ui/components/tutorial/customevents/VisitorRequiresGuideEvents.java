/*
 * Fires the tutorial's visitor-requires-guide custom event. It binds only if the tutorial has a
 * trigger for that event. While bound, it listens to the zoo event manager, and a
 * visitorGuideRequired event whose payload is a Guide requests a firing. eventsNeeded re-scans the
 * guides, so an event is only wanted while some guide in REQUIRED state has a Visitor.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class VisitorRequiresGuideEvents extends TrackingEvents implements Runnable, Callable.CP<PayloadEvent> {

    private TimeTask timeTask;

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_VISITOR_REQUIRES_GUIDE);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        model.zoo.eventManager.addListener(this);
    }

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        super.onUnbind(model);
        // Cancels any pending task and clears the field, so a later unbind does not cancel it
        // again.
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        model.zoo.eventManager.removeListener(this);
    }

    @Override
    public void call(PayloadEvent p) {
        ZooEventType type = (ZooEventType) p.getType();
        if (type == ZooEventType.visitorGuideRequired) {
            // The payload is cast to ZooUnitComponent. Payloads that are not a Guide are ignored.
            ZooUnitComponent component = (ZooUnitComponent) p.getPayload();
            if (component instanceof Guide) {
                fireEventWhenPossible();
            }
        }
    }

    /**
     * Every guide in REQUIRED state is examined. The result is whether any of those guides has a
     * Visitor.
     */
    @Override
    protected boolean eventsNeeded() {
        Array<Guide> guides = model.zoo.unitManager.getComponents(Guide.class);
        for (int i = 0; i < guides.size; i++) {
            Guide guide = guides.get(i);
            if (guide.guideState.get() == GuideState.REQUIRED) {
                Visitor visitor = guide.find(Visitor.class);
                if (visitor != null) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void fireEvent() {
        model.tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_VISITOR_REQUIRES_GUIDE);
    }

    @Override
    protected float getDelayBetweenEvents() {
        // A fixed spacing value, unlike UnlocksEvents, which reads its delay from the zoo view
        // configuration.
        return 0.3f;
    }

}
