/*
 * Holds the ordered list of zoo update beans. UPDATE_TYPES fixes the order, and createUpdates
 * fetches one bean per type from the context and gives each its position as its index.
 */
package com.cm.gfarm.api.player.model.update;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

public class ZooUpdates extends GenericBean {

    public static final Class<? extends ZooUpdate>[] UPDATE_TYPES = new Class[]{
            ZooUpdateRefreshMap.class,
            ZooUpdate_1_1_21.class,
            ZooUpdate_1_1_35.class,
            PearlShipCompensation.class,
            KiosksUpdate165Compensation.class,
            KiosksUpdate165MallCompensation.class,
            ZooUpdateZOO8813.class,
            ZooUpdateClearStatusQuests.class,
            ZooUpdateZOO10287.class,
            ZooUpdateZOO10014.class,
            ForceTutorialForLowLevelPlayersUpdate.class,
    };


    public final Array<ZooUpdate> updates = LangHelper.array();

    /* package */void createUpdates() {
        // The size check makes repeated calls do nothing once the list is filled, so the indexes
        // stay 0 to 10 in UPDATE_TYPES order.
        if (updates.size == 0) {
            for (Class<? extends ZooUpdate> cl : UPDATE_TYPES) {
                ZooUpdate u = context.getBean(cl);
                u.index = updates.size;
                updates.add(u);
            }
        }
    }


}
