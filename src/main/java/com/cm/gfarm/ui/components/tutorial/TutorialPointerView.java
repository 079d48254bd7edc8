/*
 * Shows an animated tutorial pointer for a pointer-animation script executor. Binding attaches the
 * view to `parent` or the tutorial stage root, and `playAnimation` starts an endless scene2d
 * action loop chosen by the animation type: `img` is squashed and moved for tap, hold and swipe,
 * and `img2` jumps for the arrow types. Each loop fires `tapClipPlay` to start the tap clip on the
 * shared `transformClipRenderer`. A `UnitTracker`, created on the first `playAnimation`, calls
 * `reposition` every frame so the view follows the model's widget position and scale, and
 * `SyncedMoveAction` shifts the whole view relative to the anchor `reposition` stores. `onUnbind`
 * stops the clip, clears actions and drops the tracker so the view can be bound again.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.scripts.PlayPointerAnimationScript;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.PlayPointerAnimationScriptExecutor;

import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.render.model.clip.transform.TransformClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointFloat;

@Layout
public class TutorialPointerView extends ModelAwareGdxView<PlayPointerAnimationScriptExecutor> implements UnitTrackerModel {

    /**
     * Swipe speed in units per second; a swipe offset of (300, 400) has length 500, so the glide
     * takes 500 / 500 = 1 second whatever the animation speed.
     */
    private static final float SWIPE_VELOCITY = 500;
    /**
     * Optional host group, read in `onBind`; null means the tutorial stage root. `onUnbind` resets
     * it to null, so it must be set again before each binding.
     */
    public Group parent;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public TransformClipRenderer transformClipRenderer;

    /**
     * `img` is the pointer moved by the tap, hold and swipe loops, and `img2` is the arrow used by
     * the arrow and onlyArrow loops; `animate` hides both before choosing one.
     */
    public final Image img = new Image();
    public final Image img2 = new Image();

    public final RenderableActor tapClip = new RenderableActor();
    
    /**
     * Looked up by name in `init`, then played, looped or stopped through the renderer's player by
     * the two runnables below.
     */
    private TransformClip clip;

    private UnitTracker unitTracker;

    /**
     * Null means no animation: `animate` returns early and leaves both images hidden. Set by
     * `playAnimation` and cleared on unbind.
     */
    private PlayPointerAnimationScript.AnimationType animationType;
    /**
     * Multiplies most action durations, so larger values slow the loops. Until `setSpeed` is
     * called it is 0, which makes every scaled duration zero.
     */
    private float animationSpeed;
    /**
     * Layout positions of the two images, read in `init` before any action moves them; each loop
     * moves the images relative to these.
     */
    private float imageAnchorY;
    private float image2AnchorY;
    /**
     * View position that swipe offsets are added to. Written by `animate`, and by `reposition`
     * every frame while a tracker is bound.
     */
    private float viewAnchorX;
    private float viewAnchorY;

    // plays the tap clip once for tap/swipe, loops it for hold, does nothing otherwise
    private Runnable tapClipPlay = new Runnable() {
        @Override
        public void run() {
            switch (animationType) {
                case tap:
                case swipe:
                    transformClipRenderer.player.play(getModel().getTime(), clip);
                    break;
                case hold:
                    transformClipRenderer.player.loop(getModel().getTime(), clip);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends the looped clip at the end of the hold pause in `animateHold`.
     */
    private Runnable tapClipStop = new Runnable() {
        @Override
        public void run() {
            transformClipRenderer.player.stop();
        }
    };

    @Override
    public void init() {
        // Touchable.disabled lets touches pass through the pointer to the actors beneath it.
        getView().setTouchable(Touchable.disabled);
        ((Group) getView()).setTransform(true);

        imageAnchorY = img.getY();
        image2AnchorY = img2.getY();


        // 0.8 is the resting scale that every grow step in the tap, hold and swipe loops returns
        // to.
        img.setScale(0.8f, 0.8f);

        // Offsets the clip actor by half its size, so its position moves to what was its centre.
        tapClip.setPosition(tapClip.getX() + tapClip.getWidth() / 2, tapClip.getY() + tapClip.getHeight() / 2);
        tapClip.bind(transformClipRenderer);
        // Halves the scale at which the renderer draws the clip.
        transformClipRenderer.preTransform.scale(0.5f, 0.5f);
        
        
        clip = zooViewApi.getClip("TutorialTapClip");
    }


    @Override
    public void onBind(PlayPointerAnimationScriptExecutor model) {
        super.onBind(model);
        // Choose the host group on each bind, because `onUnbind` removes the view from whatever
        // held it.
        if (parent == null) {
            zooViewApi.getTutorialStageRoot().addActor(getView());
        } else {
            parent.addActor(getView());
        }
    }

    @Override
    public void onUnbind(PlayPointerAnimationScriptExecutor model) {
        super.onUnbind(model);
        // Stopping the clip and clearing the image and view actions keeps the endless loops from
        // running `tapClipPlay` after unbind. The tracker is dropped so the next `playAnimation`
        // creates and binds a new one.
        transformClipRenderer.player.stop();
        getView().remove();
        img.clearActions();
        img2.clearActions();
        getView().clearActions();
        if (unitTracker != null) {
            unitTracker.unbind();
            unitTracker = null;
        }
        animationType = null;
        parent=null;
        ((Group) getView()).setScale(1);
    }

    /**
     * Scales the whole view. While a tracker is bound, `reposition` overwrites this scale with the
     * model's scale on every frame.
     */
    public void setScale(float scale) {
        getView().setScale(scale);
    }

    public void setSpeed(float animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    /**
     * The tracker is created only once per binding. Its `onBind` runs one act at once, which calls
     * `reposition`, so the view already sits at the tracked position when `animate` reads it as
     * the anchor.
     */
    public void playAnimation(float time, PlayPointerAnimationScript.AnimationType type) {
        if (unitTracker == null) {
            unitTracker = new UnitTracker();
            unitTracker.bind(this);
        }
        this.animationType = type;
        animate();
    }

    /**
     * Hides both images, clears their actions and stops the clip before anything starts, so
     * switching types never stacks two loops.
     */
    private void animate() {
        img.setVisible(false);
        img2.setVisible(false);
        img.clearActions();
        img2.clearActions();
        transformClipRenderer.player.stop();
        if (animationType == null) {
            return;
        }
        viewAnchorX = getView().getX();
        viewAnchorY = getView().getY();
        // Only `img` is set transparent here, so the fade-in of the tap, hold and swipe loops
        // starts from invisible.
        img.getColor().a = 0;
        switch (animationType) {
            case tap:
                animateTap();
                break;
            case hold:
                animateHold();
                break;
            case swipe:
                animateSwipe();
                break;
            case arrow:
                animateArrow(true);
                break;
            case onlyArrow:
                animateArrow(false);
                break;
            default:
                break;

        }
    }

    /**
     * With speed 1, the loop fades in once over 0.4 s. Each cycle then moves down 30 in 0.8 s,
     * moves back up in 0.8 s, plays the clip, squashes to 0.9 × 0.72 while rising 6 in 0.4 s, and
     * regrows in 0.25 s: 2.25 s in all. The x values are captured when the actions are built, so
     * the pointer moves only vertically.
     */
    private void animateTap() {
        img.setVisible(true);
        img.addAction(Actions.sequence(
                Actions.alpha(1f, 0.4f * animationSpeed),//fade
                Actions.forever(Actions.sequence(
                        Actions.moveTo(img.getX(), imageAnchorY - 30, 0.8f * animationSpeed),//down
                        Actions.moveTo(img.getX(), imageAnchorY, 0.8f * animationSpeed),//up
                        Actions.run(tapClipPlay),//tap clip
                        Actions.parallel(//shrink
                                Actions.scaleTo(0.9f, 0.72f, 0.4f * animationSpeed),
                                Actions.moveTo(img.getX(), imageAnchorY + 6, 0.4f * animationSpeed)),
                        Actions.parallel(//grow
                                Actions.scaleTo(0.8f, 0.8f, 0.25f * animationSpeed),
                                Actions.moveTo(img.getX(), imageAnchorY, 0.25f * animationSpeed))))));
    }

    /**
     * Same cycle as tap, but the squash takes 0.25 s and the clip is looped, then stopped after a
     * 1.5 s pause that `animationSpeed` does not scale.
     */
    private void animateHold() {
        img.setVisible(true);
        img.addAction(Actions.sequence(
                Actions.alpha(1f, 0.4f * animationSpeed),//fade
                Actions.forever(Actions.sequence(
                        Actions.moveTo(img.getX(), imageAnchorY - 30, 0.8f * animationSpeed),//down
                        Actions.moveTo(img.getX(), imageAnchorY, 0.8f * animationSpeed),//up
                        Actions.run(tapClipPlay),//tap clip
                        Actions.parallel(//shrink
                                Actions.scaleTo(0.9f, 0.72f, 0.25f * animationSpeed),
                                Actions.moveTo(img.getX(), imageAnchorY + 6, 0.25f * animationSpeed)),
                        Actions.delay(1.5f),//hold
                        Actions.run(tapClipStop),//stop clip
                        Actions.parallel(//grow
                                Actions.scaleTo(0.8f, 0.8f, 0.25f * animationSpeed),
                                Actions.moveTo(img.getX(), imageAnchorY, 0.25f * animationSpeed))))));
    }

    private void animateSwipe() {
        img.setVisible(true);

        // The glide duration is the Euclidean length of the script's swipe offset divided by
        // `SWIPE_VELOCITY`.
        float swipeDuration = ((float) Math.sqrt(getModel().getModel().swipeOffsetX * getModel().getModel().swipeOffsetX + getModel().getModel().swipeOffsetY * getModel().getModel().swipeOffsetY)) / SWIPE_VELOCITY;
        float swipeDurationPart = animationSpeed * 0.25f;

        // Both move actions come from the scene2d action pool and are given this view, so they
        // move the whole view rather than `img`.
        SyncedMoveAction moveAction = Actions.action(SyncedMoveAction.class);
        moveAction.parent = this;
        moveAction.setOffset(getModel().getModel().swipeOffsetX, getModel().getModel().swipeOffsetY);
        moveAction.setInterpolation(Interpolation.exp5In);
        moveAction.setDuration(swipeDuration);

        SyncedMoveAction moveActionBack = Actions.action(SyncedMoveAction.class);
        moveActionBack.parent = this;
        moveActionBack.setOffset(0, 0);
        // A zero offset with zero duration snaps the view straight back to its anchor at the end
        // of each cycle.
        moveActionBack.setDuration(0);

        // Each cycle puts the pointer 30 below the anchor, fades it in while it rises, plays the
        // clip and squashes. It then glides the whole view by the swipe offset with exp5In easing,
        // regrows, fades out while sinking, snaps the view back and waits 0.3 s. The delay paired
        // with `moveAction` has the same length, so that step lasts exactly `swipeDuration`.
        img.addAction(Actions.sequence(
                Actions.forever(Actions.sequence(
                        Actions.moveTo(img.getX(), imageAnchorY - 30),// start below the anchor
                        Actions.parallel(//fade
                                Actions.alpha(1f, 0.4f * animationSpeed),
                                Actions.moveTo(img.getX(), imageAnchorY, 0.8f * animationSpeed)),//up
                        Actions.run(tapClipPlay),//tap clip
                        Actions.parallel(//shrink
                                Actions.scaleTo(0.9f, 0.72f, swipeDurationPart),
                                Actions.moveTo(img.getX(), imageAnchorY + 6, swipeDurationPart)),
                        Actions.parallel(//gliding move
                                Actions.delay(swipeDuration),
                                moveAction),
                        Actions.parallel(//grow
                                Actions.scaleTo(0.8f, 0.8f, 0.25f * animationSpeed),
                                Actions.moveTo(img.getX(), imageAnchorY, 0.25f * animationSpeed)),
                        Actions.parallel(//fade
                                Actions.alpha(0f, 0.4f * animationSpeed),
                                Actions.moveTo(img.getX(), imageAnchorY - 30, 0.8f * animationSpeed)),
                        moveActionBack,//reset position
                        Actions.delay(0.3f)))));
    }

    /**
     * Resets `img2` to its anchor so every start begins from rest. With speed 1, each jump rises
     * 40 in 0.8 s, falls in 0.8 s, plays the clip, squashes to 1.2 × 0.8 while dropping 10 in 0.4
     * s, and regrows in 0.25 s: 2.25 s per cycle.
     */
    private void animateArrow(boolean trackObject) {
        img2.setPosition(img2.getX(), image2AnchorY);
        img2.setVisible(true);
        ParallelAction arrowShrink = Actions.parallel(//shrink
                Actions.moveTo(img2.getX(), image2AnchorY - 10, 0.4f * animationSpeed),
                Actions.scaleTo(1.2f, 0.8f, 0.4f * animationSpeed));
        ParallelAction arrowGrow = Actions.parallel(//grow
                Actions.moveTo(img2.getX(), image2AnchorY, 0.25f * animationSpeed),
                Actions.scaleTo(1f, 1f, 0.25f * animationSpeed));
        ParallelAction jump = Actions.parallel(Actions.sequence(
                Actions.moveTo(img2.getX(), image2AnchorY + 40, 0.8f * animationSpeed, Interpolation.exp5Out),//jump up
                Actions.moveTo(img2.getX(), image2AnchorY, 0.8f * animationSpeed, Interpolation.exp5In),//go down
                Actions.run(tapClipPlay),
                arrowShrink,
                arrowGrow 
        ));
        img2.addAction(Actions.sequence(
                Actions.alpha(1f, 0.4f * animationSpeed),//fade
                Actions.forever(jump)));

        // Adds to the repeated parallel a unit scale action that starts 1.6 × speed after each
        // jump begins, just as the arrow lands. It then scales the unit view by 1.15 over 0.65 ×
        // speed, matching the arrow's 0.4 + 0.25 squash and grow.
        if (getModel().getUnit() != null && trackObject) {
            UnitViewScaleAction scaleAction = new UnitViewScaleAction();
            scaleAction.unit = getModel().getUnit();
            scaleAction.unitViewManager = getModel().getZooView().unitViewManager;
            scaleAction.targetScaleDx = 1.15f;
            scaleAction.targetScaleDy = 1.15f;
            scaleAction.setDuration(0.65f * animationSpeed);
            jump.addAction(Actions.sequence(
                    Actions.delay(1.6f * animationSpeed),
                    scaleAction));
        }
    }

    /**
     * A move that shifts the owning view instead of its target image. `begin` sets the end point
     * to the target's current position plus the offset. `update` lets `MoveToAction` move the
     * image, measures how far it went, puts the image back, and applies that distance to the view
     * from `viewAnchorX`/`viewAnchorY`. With offset (100, 0) and linear easing at percent 0.5, the
     * image would move 50, so the view goes to anchorX + 50.
     */
    public static class SyncedMoveAction extends MoveToAction {
        private float offsetX;
        private float offsetY;
        private TutorialPointerView parent;

        private void setOffset(float x, float y) {
            this.offsetX = x;
            this.offsetY = y;
        }

        @Override
        protected void begin() {
            super.begin();
            setPosition(target.getX() + offsetX, target.getY() + offsetY);
        }

        @Override
        protected void update(float percent) {
            float x = target.getX();
            float y = target.getY();

            super.update(percent);

            float dx = target.getX() - x;
            float dy = target.getY() - y;
            target.setPosition(x, y);
            parent.getView().setPosition(parent.viewAnchorX + dx, parent.viewAnchorY + dy);
        }
    }

    /**
     * Called by the tracker every frame. Storing the anchor here makes a running swipe glide ride
     * on the tracked position.
     */
    @Override
    public void reposition() {
        PointFloat pf = model.calculatePositionWidget();
        viewAnchorX = pf.x;
        viewAnchorY = pf.y;
        Actor view = getView();
        view.setPosition(pf.x, pf.y);

        PointFloat ps = model.calculateScaleWidget();
        view.setScale(ps.x, ps.y);
    }


    /**
     * The tracker shows this view only while this actor is visible and, if it is a button,
     * enabled.
     */
    @Override
    public Actor getActorToTrackEnabled() {
        return model.actor;
    }
}
