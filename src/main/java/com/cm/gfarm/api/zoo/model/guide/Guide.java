/*
 * Holds the state of one visitor's guide request and passes its begin, guide, cancel and dismiss
 * actions on to the shared guidance object. Progress is read from the wrapped guide time task,
 * except once the guide is FINISHED, when a frozen value is reported instead. A VIP guide walks a
 * copied wish list one stage at a time. Call initVipGuide first, then finishVipGuideStage once per
 * stage; this records each result and loads the next target until the list runs out. Pausing and
 * resuming the VIP timer shifts the progress window so that paused time is not counted.
 */
package com.cm.gfarm.api.zoo.model.guide;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateShip;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.time.model.TaskState;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitTimeTask;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

public class Guide extends ZooUnitComponent implements ProgressFloat {

    public final Holder<GuideState> guideState = Holder.Impl.create(GuideState.NONE);

    public String bubbleId;

    public boolean guideSpeciesBaby;

    public ObjInfo guideObjInfo;

    public int guideBuildingLevel = 1;

    /**
     * A value of -1 means there is no target, and findGuideTargetUnit then returns null without
     * asking the manager.
     */
    public int guideTargetUnitRef;

    public float guideTargetX;

    public float guideTargetY;

    public GuideResult guideResult;

    public final UnitTimeTaskWrapper guideTask = new UnitTimeTaskWrapper(this);

    /**
     * NaN means unset; in the FINISHED state getProgressNormal reads this field and treats NaN as
     * 0.
     */
    public float guideTimerProgress = Float.NaN;

    public MIntHolder vipGuideStage = new MIntHolder(0);

    public final List<GuideResult> vipGuideResults = new ArrayList<>();

    /**
     * A non-null list is what marks a guide as VIP; it holds a copy of the wish list, one entry
     * per stage.
     */
    public List<Obj> vipGuideObjs = null;

    public final List<Integer> vipGuideTargetUnitRefs = new ArrayList<>();

    /**
     * This is the task progress value captured by pauseVipGuidanceTimer; it is reported while the
     * task is paused.
     */
    public float vipProgressValue;

    /**
     * This is the total progress that passed during pauses; it is added to the minimum so that
     * paused time does not count.
     */
    public float vipPauseTimeAccumulator;

    public transient VisitorInfo info;

    public transient Guidance guidance;

    @Override
    public void reset() {
        super.reset();
        guideState.reset();
        // a guide from the pool starts as a new one does
        guideState.set(GuideState.NONE);
        guideTask.reset();
        guideResult = null;
        vipGuideResults.clear();
        // The chained assignment sets all three floats to NaN, which marks the target and the
        // frozen timer as unset.
        guideTargetX = guideTargetY = guideTimerProgress = Float.NaN;
        guideObjInfo = null;
        guideBuildingLevel = 1;
        guideSpeciesBaby = false;
        guideTargetUnitRef = -1;
        bubbleId = null;

        vipGuideStage.reset();
        vipGuideObjs = null;
        vipGuideTargetUnitRefs.clear();
        vipProgressValue = 0;
        vipPauseTimeAccumulator = 0;
    }

    public boolean isGuideSuccess() {
        return guideResult == GuideResult.SUCCESS;
    }

    @Override
    public boolean onTap(boolean something) {
        // When the flag is true, the tap is not consumed and guidance does not begin.
        if (something) {
            return false;
        }
        return guidance.guideBegin(this);
    }

    public boolean guide(float guideX, float guideY, Array<Obj> exceptions) {
        return guidance.guide(this, guideX, guideY, exceptions);
    }

    public void cancel() {
        guidance.guideCancel(this);
    }

    public void dismiss() {
        guidance.guideDismiss(this);
    }

    public Unit findGuideTargetUnit() {
        if (guideTargetUnitRef != -1) {
            return getUnit().getManager().findUnit(guideTargetUnitRef);
        } else {
            return null;
        }
    }

    @Override
    public float getProgressValue() {
        ProgressFloat guideProgress = guideTask.getProgress();
        return guideProgress == null ? 0 : guideProgress.getProgressValue();
    }

    @Override
    public float getProgressNormal() {
        float p = 0;
        // A finished guide reports its frozen progress, because the live task may already be gone
        // or still running.
        if (guideState.is(GuideState.FINISHED)) {
            p = !Float.isNaN(guideTimerProgress) ? guideTimerProgress : 0;
        } else {
            if (isVipGuide()) {
                p = getVipGuideProgressNormal();
            } else {
                ProgressFloat guideProgress = guideTask.getProgress();
                p = guideProgress != null ? guideProgress.getProgressNormal() : 0f;
            }
        }
        return p;
    }

    @Override
    public float getProgressMin() {
        ProgressFloat guideProgress = guideTask.getProgress();
        return guideProgress == null ? 0 : guideProgress.getProgressMin();
    }

    @Override
    public float getProgressMax() {
        ProgressFloat guideProgress = guideTask.getProgress();
        return guideProgress == null ? 0 : guideProgress.getProgressMax();
    }

    public boolean isVipGuide() {
        return vipGuideObjs != null;
    }

    public boolean isVipGuideStageTransition() {
        // A VIP guide whose timer is paused is between stages.
        return isVipGuide() && guideTask.getTask().getTask().isPaused();
    }

    public void pauseVipGuidanceTimer() {
        // The value is captured before pausing, so that resume can measure how much passed while
        // paused.
        this.vipProgressValue = guideTask.getProgress().getProgressValue();
        guideTask.getTask().getTask().pause();
    }

    public void resumeVipGuidanceTimer() {
        guideTask.getTask().getTask().resume();
        // For example, paused at 10 and reading 14 on resume, the accumulator grows by 4.
        this.vipPauseTimeAccumulator += guideTask.getProgress().getProgressValue() - vipProgressValue;
    }

    public float getVipGuideProgressNormal() {
        UnitTimeTask task = guideTask.task.get();
        if (task == null) {
            return 0;
        }

        float progressValue = task.getProgressValue();
        // while paused, use the value captured at pause time
        if (task.getTask().state.is(TaskState.PAUSED)) {
            progressValue = vipProgressValue;
        }

        // Shifting min by the paused total drops paused time from the window; for example, min 0,
        // max 60, accumulator 4 and value 34 give 30/56 ≈ 0.54, clamped to the range 0 to 1.
        float min = task.getProgressMin() + vipPauseTimeAccumulator;
        float max = task.getProgressMax();
        float n = (progressValue - min) / (max - min);
        return Math.max(0, Math.min(n, 1));
    }

    public void populateWishObj(Obj wishObj) {
        guideObjInfo = wishObj.get(Obj.class).info;
        // The level and baby flag are reset first, so values from an earlier stage do not carry
        // over.
        guideBuildingLevel = 1;
        guideSpeciesBaby = false;
        switch (GuideTargetType.valueOf(wishObj)) {
            case DECORATION:
                if (wishObj.contains(PirateShip.class)) {
                    // The level is kept at 1 or above even when the upgrade level found is lower.
                    guideBuildingLevel =
                            Math.max(1, wishObj.get(PirateShip.class).building.findUpgradeLevel());
                }
                break;

            case SPECIES:
                guideSpeciesBaby = wishObj.find(BabySpecies.class) != null;
                break;

            case ATTRACTION:
                guideBuildingLevel = wishObj.get(Attraction.class).upgrade.level.getInt();
                break;

            default:
                break;
        }
    }

    public boolean initVipGuide(ArrayList<Obj> wishList) {
        // An empty list leaves the guide non-VIP and returns false.
        if (wishList.size() == 0) {
            return false;
        }

        // Copying keeps the stages fixed if the caller later changes its list.
        vipGuideObjs = new ArrayList<>(wishList);
        vipGuideStage.setInt(0);

        Obj wishObj = vipGuideObjs.get(0);
        populateWishObj(wishObj);
        return true;
    }

    public boolean finishVipGuideStage(GuideResult result) {
        // A result is recorded for every stage, the last one included.
        vipGuideResults.add(result);
        int nextStage = vipGuideStage.getInt() + 1;
        // For example, with 3 objects at stage 2, nextStage is 3, so the guide ends: the final
        // progress is frozen into guideTimerProgress and false is returned.
        if (nextStage >= vipGuideObjs.size()) {
            guideTimerProgress = getVipGuideProgressNormal();
            return false;
        }

        vipGuideStage.setInt(nextStage);
        // The stage index is advanced before the next target is loaded.
        populateWishObj(vipGuideObjs.get(nextStage));

        return true;
    }

    public int getSuccessfulVipGuideStages() {
        int stages = 0;
        // This counts the SUCCESS entries among all recorded stage results.
        for (int i = 0; i < vipGuideResults.size(); i++) {
            if (vipGuideResults.get(i) == GuideResult.SUCCESS) {
                stages++;
            }
        }
        return stages;
    }
}
