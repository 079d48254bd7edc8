/*
 * Keeps an ordered queue of actors whose first entry holds a lock; an empty queue counts as free
 * for every actor.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionsSyncList {

    ArrayList<Actor> lockList = new ArrayList<Actor>();

    public List<Actor> getList() {
        return Collections.unmodifiableList(lockList);
    }

    public Actor getCurrent() {
        return lockList.isEmpty() ? null : lockList.get(0);
    }

    /**
     * Returns true when lock is current. On an empty list nothing is removed, but it still reports
     * success.
     */
    public boolean unlockCurrent(Actor lock) {
        boolean unlocked = false;
        if (isCurrent(lock)) {
            if (!lockList.isEmpty()) {
                Actor removed = lockList.remove(0);
                assert removed == lock;
            }
            unlocked = true;
        }
        return unlocked;
    }

    public boolean isCurrent(Actor lock) {
        return lockList.isEmpty() || getCurrent() == lock;
    }

}
