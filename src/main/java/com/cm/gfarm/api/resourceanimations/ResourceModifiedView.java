/*
 * A scene2d view that moves a resource indicator along a parabolic path from a start point to a
 * target and then hands itself back to its owner. onBind shows the signed amount label and starts
 * an optional particle effect. animate builds one action sequence: an optional delay, an optional
 * fade-in and an optional wait for a pre-movement clip (both keep the view pinned at its start),
 * the trajectory move in parallel with an optional delayed callback, an optional finish effect,
 * and finally run(), which calls the owner's discardAnimation. Points and scales may be in zoo
 * model coordinates or widget coordinates and are converted on each use. timeRemaining holds the
 * flight time, 0 once finished and -1 when idle or unbound.
 */
package com.cm.gfarm.api.resourceanimations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ParabolicMoveTo;

import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.math.PointFloat;

public class ResourceModifiedView extends ModelAwareGdxView<ResourceModifiedViewModel> implements Runnable {

    /**
     * amount shows positive values with a leading '+', and amountNegative shows negative ones.
     */
    public Label amount;
    public Label amountNegative;

    /**
     * These three return null here, so the effect is used only when a subclass supplies an actor.
     */
    protected TfxActor getEffectActor() {
        return null;
    }

    protected String getEffectLibrary() {
        return null;
    }

    protected String getEffectName() {
        return null;
    }

    /**
     * Offset of the effect actor from the view, captured in init from its layout position before
     * it is detached.
     */
    private float effectActorInitialX;
    private float effectActorInitialY;

    /**
     * Scratch point shared by calculateWidgetPoint and calculateWidgetScale, which both overwrite
     * and return it, so each result must be read before the next call.
     */
    protected final PointFloat tmp = new PointFloat();

    /**
     * Added as a child while an effect plays; on every frame it places the effect actor in the
     * view's parent just behind the view and moves it to the view's position plus the stored
     * offset, so the effect follows the view as a sibling rather than as a child.
     */
    final Actor effectControllerActor = new Actor() {
        @Override
        public void act(float delta) {
            Group parent = root.getParent();
            if (parent != null) {

                TfxActor effectActor = getEffectActor();
                if (effectActor != null) {
                    // Reattached whenever it has been detached, such as the first frame after
                    // bind.
                    if (effectActor.getParent() == null) {
                        parent.addActorBefore(root, effectActor);
                    }

                    effectActor.setPosition(root.getX() + effectActorInitialX, root.getY() + effectActorInitialY);
                }
            }
        }
    };

    @Autowired
    public IContext context;

    /**
     * ParabolicMoveTo whose endpoints and scales are read from the bound view's model each time
     * they are requested.
     */
    private static class TraectoryMoveTo extends ParabolicMoveTo {

        private ResourceModifiedView view;

        @Override
        protected void begin() {

            ResourceModifiedViewModel model = view.getModel();

            if (model == null) {
                // view is unbound, finish at once
                setDuration(0);
                return;
            }

            super.begin();

            // Duration is the length of the vector formed by the two inherited parabolic
            // coefficients divided by model.speed; for example, coefficients 300 and 400 at speed
            // 1000 give 0.5 s.
            float timeToEnd = (float) Math.sqrt(parabolicCoefficientX * parabolicCoefficientX + parabolicCoefficientY * parabolicCoefficientY) / model.speed;
            setDuration(timeToEnd);

            // Publishes the expected flight time for other code to read.
            view.timeRemaining.setFloat(timeToEnd);
        }

        @Override
        protected void update(float percent) {
            // The model can be cleared mid-flight; the move then stops updating and timeRemaining
            // is set back to -1.
            if (view.getModel() != null) {
                super.update(percent);

            } else {
                view.timeRemaining.setFloat(-1);
            }
        }

        @Override
        public PointFloat getMoveStartPoint() {

            ResourceModifiedViewModel model = view.getModel();
            return view.calculateWidgetPoint(model.startX, model.startY, model.startModel);
        }

        @Override
        public PointFloat getMoveTargetPoint() {

            ResourceModifiedViewModel model = view.getModel();
            return view.calculateWidgetPoint(model.targetX, model.targetY, model.targetModel);
        }

        @Override
        public PointFloat getStartScaleXY() {

            ResourceModifiedViewModel model = view.getModel();
            // The viewport scale applies to the start scale only when the start point is in model
            // coordinates and startScaleDependsOnViewportScale is set.
            return view.calculateWidgetScale(model.startScaleX, model.startScaleY,
                    model.startScaleDependsOnViewportScale & model.startModel);
        }

        @Override
        public PointFloat getTargetScaleXY() {

            ResourceModifiedViewModel model = view.getModel();
            return view.calculateWidgetScale(model.targetScaleX, model.targetScaleY, model.targetModel);
        }

    }

    /**
     * One instance is reused per view; animate restarts it before it is queued again.
     */
    private TraectoryMoveTo traectoryMoveTo = new TraectoryMoveTo();

    /**
     * Fade-in that also re-pins the view to its start position and scale on each update,
     * recomputed from the model.
     */
    private static class PositionableAlphaAction extends AlphaAction {

        private ResourceModifiedView view;

        @Override
        protected void update(float percent) {
            super.update(percent);
            if (view.getModel() != null) {
                view.setViewStartPositionAndScale();
            }
        }

    }

    /**
     * Holds the view at its start position until the model's pre-movement clip stops playing, then
     * calls playBeforeMovementFinished and completes. When unbound it completes at once.
     */
    private static class ClipKeepTrackAction extends Action {

        private ResourceModifiedView view;

        @Override
        public boolean act(float delta) {
            if (view.getModel() != null) {
                view.setViewStartPositionAndScale();

                if (view.getModel().playBeforeMovement.player.isPlaying()) {
                    return false;
                }
            }

            view.playBeforeMovementFinished();

            return true;
        }

    }

    /**
     * -1 idle or unbound, the flight time once the move begins, 0 after run.
     */
    public final MFloatHolder timeRemaining = new MFloatHolder(-1);

    @Override
    public void init() {
        super.init();
        effectControllerActor.setName("effectController");

        Actor view = getView();

        TfxActor tfxActor = getEffectActor();
        if (tfxActor != null) {
            effectActorInitialX = tfxActor.getX();
            effectActorInitialY = tfxActor.getY();
            // Taken out of the layout here; effectControllerActor puts it back beside the view
            // while an effect plays.
            tfxActor.remove();
        }

        // Transform is enabled so setScale also scales the view's children.
        if (view instanceof Group) {
            ((Group) view).setTransform(true);
        }
    }

    @Override
    public void onBind(ResourceModifiedViewModel model) {
        super.onBind(model);
        getView().setTouchable(Touchable.disabled);

        if (amountNegative != null) {
            amountNegative.setVisible(false);
        }

        // Both labels are hidden first. Amount 5 shows "+5", amount -3 shows "-3" in
        // amountNegative, and amount 0 shows nothing; amountNegative is updated only when amount
        // is non-null.
        if (amount != null) {
            amount.setVisible(false);

            if (model.amount > 0) {
                amount.setVisible(true);
                amount.setText(clearSB().append('+').append(model.amount));

            } else if (model.amount < 0) {
                if (amountNegative != null) {
                    amountNegative.setVisible(true);
                    amountNegative.setText(Integer.toString(model.amount));
                }
            }
        }

        TfxActor tfxActor = getEffectActor();
        if (tfxActor != null) {
            // Requires the view to be a Group whenever an effect actor is provided.
            tfxActor.playEffect(getEffectLibrary(), getEffectName());
            ((Group) getView()).addActor(effectControllerActor);
        }
    }

    @Override
    protected void onUnbind(final ResourceModifiedViewModel model) {
        TfxActor tfxActor = getEffectActor();
        if (tfxActor != null) {
            tfxActor.stopAllEffects(true);
            tfxActor.cleanUp();
            tfxActor.remove();
        }

        // Clearing the actions before unbinding stops the queued sequence from ever reaching
        // run().
        getView().clearActions();
        getView().remove();

        super.onUnbind(model);
        timeRemaining.setFloat(-1f);
    }

    public void setCustomCurvature(float curvatureX, float curvatureY) {
        traectoryMoveTo.setCustomCurvature(curvatureX, curvatureY);
    }

    public boolean animationPaused() {
        return false;
    }

    /**
     * Does nothing if actions are still queued. Otherwise it takes the view's current position as
     * the new start, converted back to model coordinates when the start is model-based, and
     * animates from there.
     */
    public void resumeAnimation() {
        if (getView().getActions().size > 0) {
            return;
        }

        final ResourceModifiedViewModel model = getModel();
        if (model.startModel) {
            ZooView zooView = model.owner.getModel().getModel();
            UnitViewManager unitViewManager = zooView.unitViewManager;
            unitViewManager.widgetToModel(getView().getX(), getView().getY(), tmp);
            model.startX = tmp.x;
            model.startY = tmp.y;

        } else {
            model.startX = getView().getX();
            model.startY = getView().getY();
        }

        animate();
    }

    public void animate() {
        // The reused move is restarted and given this view before it can begin.
        traectoryMoveTo.restart();
        traectoryMoveTo.view = this;
        // exp5In keeps the start of the flight slow and the end fast.
        traectoryMoveTo.setInterpolation(Interpolation.exp5In);
        SequenceAction sequenceAction = Actions.sequence();

        if (model.delay > 0) {
            sequenceAction.addAction(Actions.delay(model.delay));
        }

        PositionableAlphaAction alphaAction = null;
        // Fades only a view that is not already opaque, over the remaining share of alphaTime;
        // alphaTime 1 at alpha 0.25 gives 0.75 s.
        if (getView().getColor().a < 0.99f) {
            alphaAction = Actions.action(PositionableAlphaAction.class);
            alphaAction.view = this;
            alphaAction.setAlpha(1f);
            alphaAction.setDuration(model.alphaTime * (1f - getView().getColor().a));
        }

        ClipKeepTrackAction clipKeepTrackAction = null;
        if (model.playBeforeMovement != null) {
            clipKeepTrackAction = Actions.action(ClipKeepTrackAction.class);
            clipKeepTrackAction.view = this;
        }

        // When both a fade and a clip wait apply they run together; otherwise whichever one
        // applies runs alone.
        if (alphaAction != null) {
            if (clipKeepTrackAction != null) {
                sequenceAction.addAction(Actions.parallel(alphaAction, clipKeepTrackAction));

            } else {
                sequenceAction.addAction(alphaAction);
            }

        } else {
            if (clipKeepTrackAction != null) {
                sequenceAction.addAction(clipKeepTrackAction);
            }
        }

        ParallelAction parallelAction = Actions.parallel();
        // The callback delay counts from the start of the flight, since it runs in parallel with
        // the move.
        if (model.invokeMethodWithDelay > 0) {
            parallelAction.addAction(Act.sequence(Act.delay(model.invokeMethodWithDelay), Act.run(new Runnable() {

                @Override
                public void run() {
                    delayedInvoked();
                }
            })));
        }

        parallelAction.addAction(traectoryMoveTo);
        sequenceAction.addAction(parallelAction);

        Action traectoryFinish = getTraectoryFinishEffect();
        if (traectoryFinish != null) {
            sequenceAction.addAction(traectoryFinish);
        }

        // Always last, so the owner discards this view only after the move and any finish effect.
        sequenceAction.addAction(Actions.run(this));

        getView().addAction(sequenceAction);

        if (animationPaused()) {
            pauseAnimations();
        }

        // Places the view at its start immediately so it does not appear at a stale position
        // before the actions first act.
        setViewStartPositionAndScale();
    }

    public Action getTraectoryFinishEffect() {
        return null;
    }

    public void pauseAnimations() {
    }

    protected void delayedInvoked() {
    }

    /**
     * Returns the first child of the leading sequence if it is a DelayAction, else null, for
     * example when model.delay was 0 and no delay was queued.
     */
    public DelayAction getCurrentDelay() {
        DelayAction delayAction = null;
        if (getView().getActions().size > 0) {
            Action delay = getView().getActions().get(0);
            if (delay instanceof SequenceAction) {
                SequenceAction sequenceAction = (SequenceAction) delay;
                if (sequenceAction.getActions().size > 0) {
                    delay = sequenceAction.getActions().get(0);
                }
                if (delay instanceof DelayAction) {
                    delayAction = (DelayAction) delay;
                }
            }
        }
        return delayAction;
    }

    /**
     * Model coordinates are mapped into the unit view widget and then shifted by that widget's
     * translation relative to the view's parent; widget coordinates are returned unchanged.
     */
    private PointFloat calculateWidgetPoint(float x, float y, boolean model) {
        if (model) {
            ZooView zooView = getModel().owner.getModel().getModel();
            UnitViewManager unitViewManager = zooView.unitViewManager;
            unitViewManager.modelToWidget(x, y, tmp);

            Group parent = getView().getParent();
            if (parent != null) {
                Vector2 vector = ActorHelper.translate(unitViewManager.widget, parent);
                tmp.x += vector.x;
                tmp.y += vector.y;
            }

        } else {
            tmp.set(x, y);
        }

        return tmp;
    }

    /**
     * Model scales are divided by the viewport scale; scale 1 at viewport scale 2 gives 0.5.
     */
    private PointFloat calculateWidgetScale(float x, float y, boolean model) {
        if (model) {
            ZooView zooView = getModel().owner.getModel().getModel();
            UnitViewManager unitViewManager = zooView.unitViewManager;
            tmp.set(x / unitViewManager.getScaleX(), y / unitViewManager.getScaleY());

        } else {
            tmp.set(x, y);
        }

        return tmp;
    }

    private void setViewStartPositionAndScale() {
        PointFloat pos = calculateWidgetPoint(model.startX, model.startY, model.startModel);
        // The start point locates the view's bottom-left corner.
        getView().setPosition(pos.x, pos.y, Align.bottomLeft);

        PointFloat scale = calculateWidgetScale(model.startScaleX, model.startScaleY,
                model.startModel & model.startScaleDependsOnViewportScale);
        getView().setScale(scale.x, scale.y);
    }

    /**
     * Ends the sequence by marking the flight finished and, if still bound, handing the view back
     * to its owner.
     */
    @Override
    public void run() {
        timeRemaining.setFloat(0);
        if (isBound()) {
            getModel().owner.discardAnimation(this);
        }
    }

    public void correctPosition(float dx, float dy) {
        getView().setPosition(getView().getX() + dx, getView().getY() + dy);
    }

    /**
     * Only widget-space start points are shifted, because model-space points are converted again
     * on each use.
     */
    public void correctStartPosition(float dx, float dy) {
        if (!model.startModel) {
            model.startX += dx;
            model.startY += dy;
        }
    }

    /**
     * Same rule as correctStartPosition, but for the target point.
     */
    public void correctTargetPosition(float dx, float dy) {
        if (!model.targetModel) {
            model.targetX += dx;
            model.targetY += dy;
        }
    }

    /**
     * Hook called once the pre-movement clip finishes; empty here.
     */
    public void playBeforeMovementFinished() {
    }
}
