/*
 * Keeps the lab bubbles on the office unit in step with the lab state. ExperimentInProgress and
 * ExperimentFinished each map to a bubble id from labInfo, and other states map to none. State
 * changes are applied only while the unit's OfficeBuilding is not locked. When the lab's status
 * lock turns false, the current state is applied again.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.lab.LabInfo;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class LabBubbleViewAdapter extends ZooUnitViewAdapter {
    
    @Info
    public LabInfo labInfo;
    
    final HolderListener<LabState> labStateListener = new HolderListener.Adapter<LabState>() {
        public void afterSet(HolderView<LabState> holder, LabState newValue, LabState oldValue) {
            OfficeBuilding officeBuilding = ((UnitView) model).getUnit().get(OfficeBuilding.class);
            // While the office is locked, state changes leave the bubbles as they are.
            if (!officeBuilding.locked.getBoolean()) {
                syncBubbles(oldValue, newValue);
            }
        }
    };

    final HolderListener<MBoolean> labLockedListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (!newValue.value) {
                // Passing the current state as both old and new hides and then re-shows the same
                // bubble; ExperimentInProgress hides and then shows bubbleExperimentInProgress.
                syncBubbles(zoo.lab.state.get(), zoo.lab.state.get());
            }
        }
    };
    
    private void syncBubbles(LabState oldValue, LabState newValue) {
        // The previous state's bubble is hidden before the new one is shown; the final flag is
        // false when there was no previous state.
        if (oldValue != null) {
            String oldBubbleId = getBubbleId(oldValue);
            if (oldBubbleId != null) {
                bubbleHelper.showBubble(oldBubbleId, false, true);
            }
        }

        String newBubbleId = getBubbleId(newValue);
        if (newBubbleId != null) {
            bubbleHelper.showBubble(newBubbleId, true, oldValue != null);
        }
    }
    
    @Override
    protected void onBind(UnitView model) {
        super.onBind(model);
        zoo.lab.state.addListener(labStateListener);
        zoo.lab.statusLock.locked.addListener(labLockedListener, true);
    }
    
    @Override
    protected void onUnbind(UnitView model) {
        zoo.lab.state.removeListener(labStateListener);
        zoo.lab.statusLock.locked.removeListener(labLockedListener);
        super.onUnbind(model);
    }
    
    /**
     * States other than the two cases leave id null, so syncBubbles shows nothing for them.
     */
    String getBubbleId(LabState state) {
        String id = null;
        switch (state) {
        case ExperimentFinished:
            id = labInfo.bubbleExperimentFinished;
            break;
        case ExperimentInProgress:
            id = labInfo.bubbleExperimentInProgress;
            break;
        }
        return id;
    }

}
