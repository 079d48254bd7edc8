/*
 * Applies one operation, chosen by mode, to an ActionsSyncList for the target actor, so that
 * several actors' action sequences take turns. A scene2d action finishes when act returns true. So
 * obtainLock, releaseLock and waitEmptyList repeat each frame until their condition holds, while
 * addToList and removeFromList finish at once.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class SyncListAction extends Action {

    public enum ListAction {
        obtainLock, releaseLock, waitEmptyList, removeFromList, addToList
    }
    ListAction mode;
    protected ActionsSyncList syncList;

    @Override
    public boolean act(float delta) {
        boolean result = true;
        assert mode != null;
        // Example: a target queued second stays in obtainLock until the first actor releases.
        switch (mode) {
            case obtainLock:
                result = syncList.isCurrent(getTarget());
                break;
            case releaseLock:
                result = syncList.unlockCurrent(getTarget());
                break;
            case waitEmptyList:
                result = syncList.lockList.isEmpty();
                break;
            case addToList:
                syncList.lockList.add(getTarget());
                break;
            case removeFromList:
                syncList.lockList.remove(getTarget());
                break;
            default:
                result = false;
        }
        return result;
    }

    public void setSyncList(ActionsSyncList lock) {
        assert lock != null;
        this.syncList = lock;
    }

    @Override
    public void reset() {
        super.reset();
        syncList = null;
        mode = null;
    }

    public void setMode(ListAction mode) {
        this.mode = mode;
    }

}
