/*
 * Tracks the running pirate stage: setId stores one shared stage id in every constant, and is and
 * get compare each constant's name against it. When no stage matches, getCurrentOrFinished falls
 * back to the last stage found among the zoo's finished events.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

public enum PirateStage {

    none,
    pirate1,
    pirate2,
    pirate3,
    pirate4;

    String stage;

    public static PirateStage getCurrentOrFinished(Zoo zoo) {
        PirateStage s = get();
        if (s == none) s = getLastFinished(zoo.events);
        return s;
    }

    public static PirateStage get() {
        for (PirateStage s : values()) {
            if (s.is()) {
                return s;
            }
        }
        return none;
    }

    public static void setId(String id) {
        for (PirateStage s : values()) {
            s.stage = id;
        }
    }

    public boolean is() {
        return name().equals(stage);
    }

    /**
     * Scans in declaration order, so the latest-declared finished stage wins: with hash codes of
     * pirate1 and pirate3 in finishedEvents, pirate3 is returned.
     */
    public static PirateStage getLastFinished(RegularEvents events) {
        IntArray finishedEvents = events.finishedEvents;
        PirateStage lastFinished = none;
        for (PirateStage event : values()) {
            if (finishedEvents.contains(event.name().hashCode())) {
                lastFinished = event;
            }
        }
        return lastFinished;
    }
}
