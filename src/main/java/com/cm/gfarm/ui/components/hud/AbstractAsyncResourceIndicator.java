/*
 * Drives the HUD animations shown when a resource amount changes. Each change binds a pooled
 * component to a pooled model and places it at the anchor's start point. A gain flies to the
 * indicator's anchor and its amount is held in totalPendingAnimationsAmount until releaseAndReset
 * removes it, so subclasses can show a value that lags the real one. A spending fades in above its
 * start point instead. onBind must run before any animation whose anchor uses model coordinates,
 * since it supplies unitViewManager, and it registers the indicator as a viewport listener so
 * call() can shift running animations when the window moves.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManager;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.common.AppendableAnimation;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.Callable;

public abstract class AbstractAsyncResourceIndicator<T> extends ModelAwareGdxView<T> implements Callable.CP<ViewWindow> {

    //members
    //*******************************************************
    @Autowired
    private AppendableAnimation appendableAnimation;

    /**
     * Optional actor pulsed by subtractTotalAnimatedValue when a gain lands; null skips the pulse.
     */
    public Actor icon;

    @Autowired
    private Pool<ModelForResourceAnimation> modelForResourceAnimationPool;

    @Autowired
    protected ResourceAnchorManager resourceAnchorManager;

    @Autowired
    private ScreenApi screenApi;

    /**
     * Sum of positive amounts whose animations are still running. It is added in startAnimation
     * and removed in subtractTotalAnimatedValue. Spendings are
     * never counted.
     */
    protected int totalPendingAnimationsAmount;

    /**
     * Taken from the zoo view in onBind and cleared in onUnbind; it stays null when no zoo view is
     * found, and then anchors given in model coordinates cannot be converted.
     */
    protected UnitViewManager unitViewManager;

    //last known coordinates of the viewport.
    //we need this info to correct positions of the animated components when viewport is moved
    private float viewportInitialX;
    private float viewportInitialY;

    /**
     * Default target of gain animations through getAnimationAnchor; may be null, in which case
     * gains end at their own start point.
     */
    public Label visualValue;

    private ZooView zooView;

    @Autowired
    private ZooViewApi zooViewApi;

    @Info
    public ZooViewInfo zooViewInfo;

    //collections
    //*******************************************************
    protected final Array<ResourceModifiedView> activeAnimations = new Array<ResourceModifiedView>();

    /**
     * Records the current window position as the baseline that call() diffs against, and resets
     * the pending sum so a new binding starts with nothing in flight.
     */
    @Override
    public void onBind(T model) {
        zooView = zooViewApi.getZooView(getZoo(model));

        if (zooView != null) {
            unitViewManager = zooView.getUnitViewManager();

            unitViewManager.window.viewportListeners.add(this);

            viewportInitialX = unitViewManager.window.getX();
            viewportInitialY = unitViewManager.window.getY();
        }

        super.onBind(model);

        totalPendingAnimationsAmount = 0;
    }

    @Override
    public void onUnbind(T model) {
        // Uses the stored manager before it is nulled below; without removal the window would keep
        // invoking call() on an unbound indicator.
        if (unitViewManager != null) {
            unitViewManager.window.viewportListeners.remove(this);
        }

        super.onUnbind(model);

        totalPendingAnimationsAmount = 0;

        unitViewManager = null;
        zooView = null;
    }

    /**
     * Only the reason is copied here; startAnimation fills amount, coordinates, scales and timing,
     * and releaseAndReset returns the model to the pool.
     */
    public ModelForResourceAnimation obtainModelForResourceAnimation(ResourceAnchor resourceAnchor) {
        ModelForResourceAnimation model = modelForResourceAnimationPool.get();
        model.reason = resourceAnchor.resourceModificationReason;

        return model;
    }

    /**
     * Does nothing and returns null when no component is available, so the model is then neither
     * tracked nor returned to the pool by this method.
     */
    protected ResourceModifiedView startAnimation(ModelForResourceAnimation model, int amount, ResourceAnchor resourceAnchor) {
        ResourceModifiedView gainedComponent = getResourceGainedComponent();

        if (gainedComponent != null) {
            // A zero scale on the anchor counts as unset, e.g. scaleX 0 becomes 1 while 0.5 stays
            // 0.5.
            float startScaleX = resourceAnchor.scaleX == 0 ? 1 : resourceAnchor.scaleX;
            float startScaleY = resourceAnchor.scaleY == 0 ? 1 : resourceAnchor.scaleY;

            float targetScaleX = resourceAnchor.targetScaleX == 0 ? 1 : resourceAnchor.targetScaleX;
            float targetScaleY = resourceAnchor.targetScaleY == 0 ? 1 : resourceAnchor.targetScaleY;

            model.amount = amount;
            //bind model to resource animation
            gainedComponent.bind(model);

            Actor gainedComponentView = gainedComponent.getView();

            //attach resource animation to stage root
            Stage stage = getView().getStage();

            // The new actor goes to the current screen's view when this indicator is off stage, so
            // the animation still shows.
            if (stage == null) {
                //view is detached from stage now, attaching to current screen view
                Screen screen = screenApi.getScreen();
                Group hudWindow = screen.getView();
                hudWindow.addActor(gainedComponentView);
            } else {
                stage.getRoot().addActor(gainedComponentView);
            }

            //coordinates where the animation starts
            model.startX = resourceAnchor.target.x;
            model.startY = resourceAnchor.target.y;

            float startXWidget = model.startX;
            float startYWidget = model.startY;

            // The actor is positioned in widget coordinates, while the model keeps the start in
            // model coordinates with startModel set so later code can convert it again.
            if (resourceAnchor.targetModel) {
                startXWidget = unitViewManager.modelToWidgetX(resourceAnchor.target.x, resourceAnchor.target.y);
                startYWidget = unitViewManager.modelToWidgetY(resourceAnchor.target.x, resourceAnchor.target.y);

                model.startModel = true;
            } else {
                model.startX = resourceAnchor.target.x;
                model.startY = resourceAnchor.target.y;
            }

            // Gains fly to the centre of the anchor, e.g. bounds x 100 and width 40 give anchorX
            // 120; a zero amount takes the spending branch.
            if (amount > 0) {
                //animation target is the center of the animation anchor, if any

                float anchorX = startXWidget;
                float anchorY = startYWidget;

                Actor anchor = getAnimationAnchor();

                if (anchor != null) {
                    Rectangle rect = ActorHelper.calculateBounds(anchor);
                    anchorX = rect.x + rect.width / 2;
                    anchorY = rect.y + rect.height / 2;
                }

                //amount still in flight, excluded from the visual value
                totalPendingAnimationsAmount += amount;

                model.startScaleX = startScaleX;
                model.startScaleY = startScaleY;

                model.targetX = anchorX;
                model.targetY = anchorY;

                model.targetScaleX = targetScaleX;
                model.targetScaleY = targetScaleY;

                model.alphaTime = 0;
            } else {
                // Spendings do not travel: the target equals the start, scale starts at 1 and
                // grows to the anchor's start scale, and the actor starts fully transparent and
                // fades in over spendResourcesAppearAlphaTime.
                model.startScaleDependsOnViewportScale = false;

                model.startScaleX = 1;
                model.startScaleY = 1;

                model.targetX = model.startX;
                model.targetY = model.startY;
                model.targetModel = model.startModel;

                //add appear/disappear animation for resource spendings
                gainedComponentView.getColor().a = 0;
                model.alphaTime = zooViewInfo.spendResourcesAppearAlphaTime;

                model.targetScaleX = startScaleX;
                model.targetScaleY = startScaleY;

                // The start is raised by the elevation and clamped to the screen height, e.g. y
                // 700 plus 50 on a 720-high screen gives 720.
                startYWidget += zooViewInfo.spendResourcesElevationY;

                if (startYWidget > screenApi.getScreen().getView().getHeight()) {
                    startYWidget = screenApi.getScreen().getView().getHeight();
                }

                // Keeps the stored start in the same coordinate space as before the raise; in
                // widget space only Y changed, so X is left as is.
                if (model.startModel) {
                    model.startX = unitViewManager.widgetToModelX(startXWidget, startYWidget);
                    model.startY = unitViewManager.widgetToModelY(startXWidget, startYWidget);
                } else {
                    model.startY = startYWidget;
                }
            }

            gainedComponentView.setPosition(startXWidget, startYWidget);
            gainedComponentView.setScale(model.startScaleX, model.startScaleY);

            // Computed before the component joins activeAnimations, so the new model is never
            // compared with itself.
            model.delay = calculateDelay(model);
            model.speed = this.getSpeed(amount);

            gainedComponent.animate(AbstractAsyncResourceIndicator.this);

            // Running animations stay in this list until releaseAndReset; viewport correction,
            // freeze, resume and lookup by type all walk it.
            activeAnimations.add(gainedComponent);
        }

        return gainedComponent;
    }

    //finds the running animation with the same start point and the largest delay
    //if there is none, no delay is applied
    //otherwise the new delay follows it, with a different step when
    //switching between gaining and spending resources
    private float calculateDelay(final ModelForResourceAnimation newModel) {
        // Start points are compared with exact float equality, so only animations from the same
        // spot queue up; e.g. a running gain with delay 0.3 gives a new spending 0.3 plus
        // delayBetweenNegativeAndPositiveAnimations.
        ModelForResourceAnimation modelMaxDelay = null;

        for (ResourceModifiedView resourceModifiedView : activeAnimations) {
            ModelForResourceAnimation modelForResourceAnimation = resourceModifiedView.getModel();

            if (modelForResourceAnimation.startX == newModel.startX && modelForResourceAnimation.startY == newModel.startY) {
                if (modelMaxDelay == null || modelMaxDelay.delay < modelForResourceAnimation.delay) {
                    modelMaxDelay = modelForResourceAnimation;
                }
            }
        }

        float delay = 0;

        if (modelMaxDelay != null) {
            // True when exactly one of the two is a gain; zero counts as not a gain.
            if (((newModel.amount > 0) ^ (modelMaxDelay.amount > 0))) {
                delay = modelMaxDelay.delay + zooViewInfo.delayBetweenNegativeAndPositiveAnimations;
            } else {
                delay = modelMaxDelay.delay + zooViewInfo.delayBetweenResourceAnimations;
            }
        }

        return delay;
    }

    public float getSpeed(int amount) {
        // Zero and negative amounts use the spending speed.
        return amount > 0 ? zooViewInfo.collectEarningTextEffectSpeed : zooViewInfo.spendResourcesTextEffectSpeed;
    }

    public abstract ResourceModifiedView getResourceGainedComponent();

    public abstract void releaseResourceGainedComponent(ResourceModifiedView resourceModifiedView);

    /**
     * The model is read before the component is unbound and goes back to the pool only after the
     * component is released, so pending sums are corrected from its amount first.
     */
    public void releaseAndReset(ResourceModifiedView component) {
        activeAnimations.removeValue(component, true);

        ModelForResourceAnimation model = component.getModel();
        subtractTotalAnimatedValue(model);

        component.unbind();
        releaseResourceGainedComponent(component);
        modelForResourceAnimationPool.put(model);
    }

    public Actor getAnimationAnchor() {
        return visualValue;
    }

    protected void subtractTotalAnimatedValue(ModelForResourceAnimation model) {
        // Only gains are subtracted, matching what startAnimation added; clearing the icon's
        // actions first restarts the pulse when several gains land close together.
        if (model.amount > 0) {
            totalPendingAnimationsAmount -= model.amount;

            if (icon != null) {
                icon.clearActions();
                icon.addAction(Actions.sequence(Actions.scaleTo(getIconScale(), getIconScale(), zooViewInfo.collectedResourceIconFadeInTime),
                        Actions.scaleTo(1, 1, zooViewInfo.collectedResourceIconFadeOutTime)));
            }
        }
    }

    /**
     * Returns the first match in list order, or null when no running animation has that reason.
     */
    public ResourceModifiedView findAnimationByType(ZooEventType resourceZooEventType) {
        for (ResourceModifiedView resourceModifiedView : activeAnimations) {
            if (resourceModifiedView.getModel().reason == resourceZooEventType) {
                return resourceModifiedView;
            }
        }

        return null;
    }

    /**
     * Stops movement by dropping the views' actions; resumeAllAnimations asks each component to
     * restart its own.
     */
    public void freezeAllAnimations() {
        for (ResourceModifiedView resourceModifiedView : activeAnimations) {
            resourceModifiedView.getView().clearActions();
        }
    }

    public void resumeAllAnimations() {
        for (ResourceModifiedView resourceModifiedView : activeAnimations) {
            resourceModifiedView.resumeAnimation();
        }
    }

    protected float getIconScale() {
        return zooViewInfo.collectedResourceIconScaleTo;
    }

    protected abstract Zoo getZoo(T model);

    /**
     * The shift is old minus new window position, e.g. x moving from 100 to 130 gives diffX -30.
     * Every current position is corrected, but start and target only for starts not held in model
     * coordinates, and by default only for spendings. The baseline is then moved to the new
     * position.
     */
    @Override
    public void call(ViewWindow viewWindow) {
        float diffX = viewportInitialX - viewWindow.getX();
        float diffY = viewportInitialY - viewWindow.getY();

        for (ResourceModifiedView resourceModifiedView : activeAnimations) {
            resourceModifiedView.correctPosition(diffX, diffY);

            ModelForResourceAnimation model = resourceModifiedView.getModel();

            if (!model.startModel) {
                if (isStartCorrectibleByViewport(resourceModifiedView)) {
                    resourceModifiedView.correctStartPosition(diffX, diffY);
                }

                if (isTargetCorrectibleByViewport(resourceModifiedView)) {
                    resourceModifiedView.correctTargetPosition(diffX, diffY);
                }
            }
        }

        viewportInitialX = viewWindow.getX();
        viewportInitialY = viewWindow.getY();
    }

    //tells whether ResourceModifiedView's start/target coordinates must be corrected by the viewport movement
    public boolean isTargetCorrectibleByViewport(ResourceModifiedView resourceModifiedView) {
        // Amount zero is not negative, so such animations keep their target.
        ModelForResourceAnimation model = resourceModifiedView.getModel();
        return model.amount < 0;
    }

    public boolean isStartCorrectibleByViewport(ResourceModifiedView resourceModifiedView) {
        ModelForResourceAnimation model = resourceModifiedView.getModel();
        return model.amount < 0;
    }

}
