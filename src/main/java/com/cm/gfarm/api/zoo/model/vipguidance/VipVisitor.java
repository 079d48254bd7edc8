/*
 * Holds the per-unit state of a VIP guide visitor: its owning guidance, visitor info, state
 * holder, time task, disable flag and a queue of unit refs for the buildings it should visit after
 * successful guidance. The queue is used front to back: getNextBuildingToVisit reads the head, and
 * onCurrentBuildingVisited drops it once that building is reached.
 */
package com.cm.gfarm.api.zoo.model.vipguidance;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;

public class VipVisitor extends ZooUnitComponent {

    public transient VipGuidance vipGuidance;

    public VisitorInfo info;

    public final Holder<VipVisitorState> state = Holder.Impl.create();

    // guidance state


    public boolean guideFinished;

    public List<Integer> successGuideUnitRefs;

    public final MBooleanHolder guideDisabled = new MBooleanHolder(false);
    
    /** generic attributes */

    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);
    
    

    @Override
    public void reset() {
        vipGuidance = null;

        info = null;
        state.reset();
        task.reset();
        guideDisabled.reset();
        successGuideUnitRefs = null;
        guideFinished = false;

        super.reset();
    }


    /**
     * Gives -1 when there is no queue or it is empty. For example, with refs [5, 9] this returns
     * 5, and after onCurrentBuildingVisited it returns 9.
     */
    public int getNextBuildingToVisit() {
        if (successGuideUnitRefs != null && successGuideUnitRefs.size() > 0) {
            return successGuideUnitRefs.get(0);
        } else {
            return -1;
        }
    }

    public void onCurrentBuildingVisited() {
        if (successGuideUnitRefs != null && successGuideUnitRefs.size() > 0) {
            // On a List<Integer>, remove(0) removes by index, so this drops the head and not an
            // element equal to 0.
            successGuideUnitRefs.remove(0);
        }
    }

    public void setSuccessGuideUnitRefs(List<Integer> successGuideUnitRefs) {
        // Copies the list, so removing visited heads never changes the caller's list, and the
        // caller's later edits never change the queue.
        this.successGuideUnitRefs = new ArrayList<Integer>(successGuideUnitRefs);
    }
}
