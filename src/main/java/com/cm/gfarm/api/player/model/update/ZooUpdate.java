/*
 * Base for one-off data updates applied to a player's zoo across version changes, with hooks the
 * caller runs around loading and starting the zoo and an optional dialog the player confirms.
 * Subclasses choose when they apply through accept and acceptNewZoo, and supply the text, tutor,
 * button label and token amount. beforeLoad(Zoo) and beforeStart(Zoo) bind zoo only while the hook
 * runs. removeFromPendingUpdates drops this update from the player's saved pending list.
 */
package com.cm.gfarm.api.player.model.update;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.player.impl.PlayerPreferences;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.TutorType;

import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.reflect.ReflectHelper;

public abstract class ZooUpdate extends GenericBean {

    public String updateDialogClass;

    public boolean isAllowedDismiss;

    public boolean acceptEmulation;

    //-------------------
    // INJECTED
    //-------------------

    /** Injected zoo api */
    @Autowired
    public ZooApi zooApi;

    @Autowired
    public GdxContextGame game;

    //-------------------
    // non injected
    //-------------------

    public int index;

    /**
     * Set only inside beforeLoad(Zoo) and beforeStart(Zoo) here, and reset to null when those
     * return.
     */
    public Zoo zoo;

    @Override
    public void init() {
        super.init();
        if (updateDialogClass != null) {
            // Resolves the dialog class by name at init; the returned class is discarded.
            ReflectHelper.getClass(updateDialogClass);
        }
    }

    public String getOkButtonText() {
        return localApi.getMessage("ui.components.dialogs.UpdateDialog2.okText");
    }

    public abstract boolean accept(int lastVersion, int version);

    public boolean acceptNewZoo(int version) {
        return false;
    }


    public void beforeLoad() {

    }


    public void afterStart() {

    }

    public TutorType getTutor() {
        return null;
    }

    public String getText() {
        return null;
    }

    public boolean beforeStart() {
        return true;
    }

    public boolean needPlayerAcceptance() {
        return false;
    }

    public void confirmed() {

    }

    public Long getTokenCompensationAmount() {
        return null;
    }

    protected final void removeFromPendingUpdates() {
        PlayerPreferences prefs = zoo.player.prefs;
        IntArray updateIndexes = prefs.pendingUpdates;
        Array<ZooUpdate> updates = zoo.player.updateData.updates;
        // Matches on this update's index; after removeIndex the next entry shifts into position i,
        // so i-- re-checks that position and every duplicate of the index is removed.
        for (int i = 0; i < updateIndexes.size; i++) {
            int updateIndex = updateIndexes.get(i);
            if (index == updateIndex) {
                updateIndexes.removeIndex(i);
                // The update list is searched by identity (true), not by equals.
                updates.removeValue(this, true);
                i--;
            }
        }
        // Preferences are saved even when no index matched.
        prefs.save();
    }


    //----------------------------------------------------
// low level methods
//----------------------------------------------------

    public final void beforeLoad(Zoo zoo) {
        this.zoo = zoo;
        beforeLoad();
        this.zoo = null;

    }

    public final void beforeStart(Zoo zoo) {
        this.zoo = zoo;
        // The hook's return value is not used here.
        beforeStart();
        this.zoo = null;

    }
}
