/*
 * Draws a paused Spine progress clip for a unit's TaskProgressBubble and seeks it each time tick
 * to the task's progress. The time listener and the renderer are added and removed together under
 * the progressBarVisible flag. On each tick the clip is swapped if circleBar changed, and the bar
 * is either attached to another bubble renderer on the BUBBLE layer or given a default centred and
 * scaled transform.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.context.annotations.Autowired;

public class TaskProgressViewAdapter extends ZooUnitViewAdapter {

    @Autowired
    public SpineClipRenderer progressRenderer;

    /**
     * True exactly while timeListener is registered and progressRenderer is added, so repeated
     * adds or removes do nothing.
     */
    private boolean progressBarVisible = false;

    private Time.Listener timeListener = new Time.Listener() {
        @Override
        public void update(Time time) {
            TaskProgressBubble tpb = model.getModel().get(TaskProgressBubble.class);
            if (tpb != null) {
                if (tpb.task != null && tpb.task.isPending()) {
                    // isBarShown is true when the circle clip "idle-0" is loaded. XOR with
                    // circleBar flags a mismatch: clip "idle" with circleBar true gives false ^
                    // true, so the clip is reselected.
                    boolean isBarShown = "idle-0".equals(progressRenderer.player.getClip().getId());
                    if (isBarShown ^ tpb.circleBar) {
                        selectClipAndPlay(tpb);
                    }
                    float normalProgress = tpb.task.getProgressNormal();
                    if (!tpb.progressive) {
                        // A non-progressive bubble counts down: progress 0.3 shows as 0.7.
                        normalProgress = 1f - normalProgress;
                    }

                    // The 0.999 factor keeps the position just under the clip's end: with duration
                    // 2 and progress 1 it seeks to 1.998.
                    progressRenderer.player.setPos(progressRenderer.player.getModel().duration * normalProgress * 0.999f);
                }
                // Placement is recomputed every tick, even when the task is missing or not
                // pending.
                stickToBubbleOrSetDefaultTransform(tpb);
            }
        }
    };

    @Override
    protected void onBind(UnitView model) {
        super.onBind(model);

        TaskProgressBubble tpb = model.getModel().get(TaskProgressBubble.class);
        if (tpb != null) {
            SpineClipSet miscSpineClipSet = zooViewApi.getMiscSpineClipSet("misc-bubbles-progress");
            // The clip set must be assigned before selectClipAndPlay, which reads its clips.
            progressRenderer.clipSet = miscSpineClipSet;
            selectClipAndPlay(tpb);
            progressRenderer.hidden = !zooViewInfo.showTaskProgressBars;
            progressRenderer.keepOriginalColour = true;
            // Adds the bar only when the component has a task.
            syncToComponent(tpb);
        }
    }

    @Override
    protected void onUnbind(UnitView m) {
        // Unregisters from time first so no tick reaches this adapter after unbinding.
        removeProgressBar();

        super.onUnbind(m);
    }

    public void syncToComponent(TaskProgressBubble tpb) {
        // Removing first means the bar ends up present exactly when the task is non-null.
        removeProgressBar();

        if (tpb.task != null) {
            addProgressBar();
        }
    }

    public void reset() {
        super.reset();
        // Only clears the flag, so the next addProgressBar registers the listener and renderer
        // again.
        progressBarVisible = false;
    }

    private void addProgressBar() {
        if (!progressBarVisible) {
            zooViewApi.getTime().addListener(timeListener);
            unitView.addRenderer(progressRenderer, ZooObjLayer.BUBBLE);
            progressBarVisible = true;
        }
    }

    private void removeProgressBar() {
        if (progressBarVisible) {
            zooViewApi.getTime().removeListener(timeListener);
            unitView.removeRenderer(progressRenderer, false);
            progressBarVisible = false;
        }
    }

    private void stickToBubbleOrSetDefaultTransform(TaskProgressBubble tpb) {
        // Takes the first renderer on the BUBBLE layer other than this bar; a non-Spine one only
        // contributes its transforms, and the scan continues to later ones.
        if (tpb.stickToAnotherBubbleIfAny) {
            for (int i = 0; i < model.renderers.size; i++) {
                UnitViewRenderer r = model.renderers.get(i);
                if (r.layer == ZooObjLayer.BUBBLE) {
                    AbstractGdxRenderer otherRenderer = r.renderer;
                    if (otherRenderer != progressRenderer) {
                        progressRenderer.preTransform.setTransform(r.renderer.preTransform);
                        progressRenderer.postTransform.setTransform(r.renderer.postTransform);

                        if (r.renderer instanceof SpineClipRenderer) {
                            SpineClipRenderer spineRenderer = (SpineClipRenderer)r.renderer;
                            // Offsets the bar by the other bubble's skeleton root bone so it
                            // follows that bubble's animated position.
                            float rootBoneX = spineRenderer.spinePlayer.state.skeleton.getRootBone().getX();
                            float rootBoneY = spineRenderer.spinePlayer.state.skeleton.getRootBone().getY();
                            progressRenderer.postTransform.translate(rootBoneX, rootBoneY);

                            if (tpb.scaleToBubbleWhenSticked) {
                                progressRenderer.postTransform.scale(zooViewInfo.taskProgressBarExtraScaleWhenSticked,
                                        zooViewInfo.taskProgressBarExtraScaleWhenSticked);
                            }
                            else {
                                // normalize scale
                                progressRenderer.preTransform.scale(1f / progressRenderer.preTransform.getScaleX(),
                                        1f / progressRenderer.preTransform.getScaleY());
                                progressRenderer.postTransform.scale(zooViewInfo.taskProgressBarsScaleDefault
                                        / progressRenderer.postTransform.getScaleX(),
                                        zooViewInfo.taskProgressBarsScaleDefault / progressRenderer.postTransform.getScaleY());
                            }
                            if (tpb.offsetX != 0 || tpb.offsetY != 0) {
                                progressRenderer.postTransform.translate(tpb.offsetX, tpb.offsetY);
                            }
                            return;
                        }
                    }
                }
            }
        }

        // if sticking failed
        progressRenderer.preTransform.setToIdentity();
        // Reached when sticking is off or no Spine renderer was found on the BUBBLE layer.
        progressRenderer.postTransform.setToIdentity();
        if (tpb.centerToUnitBounds) {
            zooView.centerRenderer(progressRenderer, unit);
        }
        if (tpb.offsetX != 0 || tpb.offsetY != 0) {
            progressRenderer.postTransform.translate(tpb.offsetX, tpb.offsetY);
        }
        // The default scale is applied last, after centering and the offset.
        progressRenderer.postTransform.scale(zooViewInfo.taskProgressBarsScaleDefault, zooViewInfo.taskProgressBarsScaleDefault);
    }

    private void selectClipAndPlay(TaskProgressBubble tpb) {
        // circleBar picks the "idle-0" clip, otherwise "idle"; the clip is started looping and
        // paused at once so only setPos moves it.
        SpineClip clip = progressRenderer.clipSet.getClip(tpb.circleBar ? "idle-0" : "idle");
        progressRenderer.player.loop(zooViewApi.getTime(), clip);
        progressRenderer.player.pause();
    }
}
