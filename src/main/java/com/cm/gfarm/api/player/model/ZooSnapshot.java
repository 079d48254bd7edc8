/*
 * Captures a flat summary of one zoo: ids, level, status, beauty points, resources, event
 * progress, tutorial step, first run time and the reward subscription. load copies these values
 * out of a live Zoo, and reset returns every field to its default so the same entity can be
 * reused.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2;

import lorvario.util.lang.AbstractIdEntity;

public class ZooSnapshot extends AbstractIdEntity {

    public long zooId;
    public int level;
    public int status;
    public int bp;
    public long xpToNextLevel;

    public final Resources resources = new Resources();

    public int pirateChapterCompleted;

    /**
     * The festive and regular event fields are boxed so that null can mean no active event of that
     * kind.
     */
    public ZooEventId festiveEventId;
    public Integer festiveEventStage;

    public ZooEventId regularEventId;
    public Integer regularEventStage;

    /**
     * reset puts this same -1 back, and load overwrites it with the tutor's last completed step
     * index.
     */
    public int tutorialStep = -1; // not started

    public long firstRunTime;
    public String subscriptionId;
    public boolean subscriptionTrial;

    @Override
    public void reset() {
        super.reset();
        zooId = 0;
        level = 0;
        status = 0;
        bp = 0;
        xpToNextLevel = 0;
        resources.reset();
        pirateChapterCompleted = 0;
        festiveEventId = null;
        festiveEventStage = null;
        regularEventId = null;
        regularEventStage = null;
        tutorialStep = -1;
        firstRunTime = 0;
        subscriptionId = null;
        subscriptionTrial = false;
    }

    /**
     * Only assigns what the zoo currently offers: fields behind an unstarted component, with no
     * active event or with no reward subscription keep their previous values, so a reused instance
     * needs reset first or it carries stale data.
     */
    public void load(Zoo zoo) {
        zooId = zoo.getZooId();
        level = zoo.getLevelValue();
        // Before the status component has started, the snapshot records its raw level integer;
        // once started it takes the computed status value instead.
        if (!zoo.status.started) {
            status = zoo.status.level.getInt();
        } else {
            status = zoo.status.getStatusValue();
        }
        if (zoo.beauty.started) {
            bp = zoo.beauty.points.getInt();
        }
        this.xpToNextLevel = zoo.metrics.getXpToNextLevel();
        this.resources.set(zoo.metrics.resources.resources);
        if (zoo.events.started) {
            pirateChapterCompleted = zoo.events.getFinishedEventCount(RegularEventType.pirate);
        }
        // Every festive event is visited, so if more than one is active the last one in iteration
        // order wins.
        for (AbstractFestiveZooEvent event : zoo.festiveEvents.values()) {
            if (event.isActive()) {
                festiveEventId = event.getEventId();
                festiveEventStage = event.getCurrentStageIndex();
            }
        }
        if (zoo.events.started) {
            AbstractRegularEvent event = zoo.events.currentEvent.get();
            if (event != null) {
                regularEventId = event.getEventId();
                regularEventStage = event.getCurrentStageIndex();
            }
        }
        tutorialStep = zoo.tutor.initTutorLastCompletedStepIndex;
        firstRunTime = zoo.metrics.firstRunTime;
        Subscription2 subscription = zoo.subscriptions2.rewardSubscription.get();
        if (subscription != null) {
            subscriptionId = subscription.getId();
            this.subscriptionTrial = subscription.trial;
        }
    }

}
