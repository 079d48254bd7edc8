/*
 * Runs the flying "resource modified" views for one target, such as a counter widget, while bound
 * to a ResourceAnimationManager. startAnimation is the entry point. It takes a model obtained from
 * the manager and a view from the pool, then fills in start and target positions, scale, alpha,
 * delay and speed. It places the view on stage through the manager, records it in activeAnimations
 * and starts it unless the manager's callback declines. discardAnimation undoes this: it removes
 * the view from the pending total and the registry, has the manager unbind it and release its
 * model, and returns the view to the pool. onUnbind discards every view still active.
 */
package com.cm.gfarm.api.resourceanimations;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * Manages a single animation
 *
 */
public abstract class ResourceAnimation extends BindableImpl<ResourceAnimationManager> {

    // references
    @Autowired
    public ResourceAnchorManager resourceAnchorManager;
    @Autowired
    public PoolApi poolApi;
    
    /**
     * View class whose pool supplies each animation view; set by setUp and needed before
     * startAnimation can obtain a view.
     */
    public Class<? extends ResourceModifiedView> resourceModifiedView;

    /**
     * Collect (non-negative) animations fly to the centre of this actor's bounds; while it is
     * null, startAnimation releases the model and returns null.
     */
    public Actor mainActor;
    
    public ModelAwareGdxView<? extends ResourceAnimation> mainView;

    /**
     * Use this to temporarily disable animations and make them return immediately, w/o creating views.
     */
    public boolean disabled;

    /**
     * Sum of the amounts of started non-negative animations not yet discarded; reset to zero on
     * each bind.
     */
    protected int totalPendingAnimationsAmount;

    /**
     * Views started by this animation and not yet discarded; the manager keeps its own registry
     * that spans all animations.
     */
    public final Registry<ResourceModifiedView> activeAnimations = RegistryImpl.create();
    
    public ResourceAnimation() {
    }
    
    public void setUp(Class<? extends ResourceModifiedView> resourceModifiedView) {
        this.resourceModifiedView = resourceModifiedView;
    }
    
    public void setMainActor(Actor mainActor) {
        this.mainActor = mainActor;
    }

    /**
     * The previous main view is unbound before being replaced, and mainActor follows the new
     * view's actor, or becomes null for a null target.
     */
    protected void setMainView(ModelAwareGdxView<? extends ResourceAnimation> target) {
        ModelAwareGdxView<? extends ResourceAnimation> oldMainView = mainView;
        if (oldMainView != null) {
            oldMainView.unbindSafe();
        }
        
        mainView = target;
        if (mainView == null) {
            mainActor = null;
        } else {
            mainActor = mainView.getView();
        }
    }
    
    @Override
    public void onBind(ResourceAnimationManager model) {
        totalPendingAnimationsAmount = 0;
        super.onBind(model);
    }

    @Override
    public void onUnbind(ResourceAnimationManager model) {
        // Each pass takes index 0 and relies on discardAnimation removing that view, so the loop
        // ends once the registry is empty.
        while (!activeAnimations.isEmpty()) {
            ResourceModifiedView anim = activeAnimations.get(0);
            discardAnimation(anim);
        }

        mainActor = null;
        if (mainView != null) {
            mainView.unbindSafe();
            mainView = null;
        }
        
        super.onUnbind(model);
    }

    /**
     * Returns the started view, or null. If there is no main actor or the pool yields no view, the
     * model goes back to the manager's pool. When disabled, null is returned before anything is
     * touched.
     */
    protected ResourceModifiedView startAnimation(ResourceModifiedViewModel animModel, int amount, ResourceAnchor resourceAnchor) {
        if (disabled) {
            return null;
        }
        
        if (mainActor == null) {
            getModel().releaseModelForResourceAnimation(animModel);
            return null;
        }
        
        ResourceModifiedView anim = (ResourceModifiedView) poolApi.getPool(resourceModifiedView).get();
        if (anim == null) {
            getModel().releaseModelForResourceAnimation(animModel);
            return null;
        }

        animModel.owner = this;
        animModel.underneath = resourceAnchor.underneath;
        
        animModel.amount = amount;
        // NOTE source x/y are widget "screen" coordinates 
        animModel.startX = resourceAnchor.target.x;
        animModel.startY = resourceAnchor.target.y;
        animModel.startDimension = resourceAnchor.dimension;
        
        float startX = animModel.startX;
        float startY = animModel.startY;
        
        UnitViewManager unitViewManager = getModel().getModel().unitViewManager;
        
        // Anchor given in model coordinates: the model keeps model coordinates and is flagged
        // startModel, while the local startX/startY are converted to widget coordinates for the
        // elevation step below.
        if (resourceAnchor.targetModel) {
            unitViewManager.modelToWidget(resourceAnchor.target.x, resourceAnchor.target.y, anim.tmp);
            startX = anim.tmp.x;
            startY = anim.tmp.y;
            animModel.startModel = true;
        } else {
            animModel.startX = resourceAnchor.target.x;
            animModel.startY = resourceAnchor.target.y;
        }

        ZooViewInfo info = getModel().getModel().info;
        
        // Collect case, for example bounds x=10, width=40, y=0, height=20, gives a target of (30,
        // 10). The start scale and position come from the model and anchor.
        if (amount >= 0) {
            // NOTE normal collect resources animation has "bounds" dimension - ignoring start x/y
            Rectangle bounds = ActorHelper.calculateBounds(mainActor, true);
            // NOTE destination x/y are "actor local" coordinates
            animModel.targetX = bounds.x + bounds.width / 2f;
            animModel.targetY = bounds.y + bounds.height / 2f;
  
            totalPendingAnimationsAmount += amount;
            
            if (resourceAnchor.alpha >= 0f) {
                animModel.alpha = resourceAnchor.alpha;
                animModel.alphaTime = info.spendResourcesAppearAlphaTime;
            } else {
                animModel.alphaTime = 0f;
            }
        } else {
            // Spend case: the view grows from scale 1 to the anchor's start scale. It stays in
            // place horizontally and its start is raised by spendResourcesElevationY, so it
            // appears to drop onto the anchor. For example, startY 500 with elevation 60 and root
            // height 540 clamps y to 540.
            animModel.startScaleDependsOnViewportScale = false;
            
            animModel.targetScaleX = animModel.startScaleX;
            animModel.targetScaleY = animModel.startScaleY;
            animModel.startScaleX = 1;
            animModel.startScaleY = 1;
            
            animModel.targetX = animModel.startX;
            animModel.targetY = animModel.startY;
            
            animModel.targetModel = animModel.startModel;
            animModel.alphaTime = info.spendResourcesAppearAlphaTime;
            
            float y = startY + info.spendResourcesElevationY;
            Actor root = getModel().getStageRoot();
            if (root != null && y > root.getHeight()) {
                // clamp to top
                y = root.getHeight();
            }
            
            // The elevated y is in widget coordinates, so a model-based start is converted back to
            // model coordinates; otherwise only startY changes.
            if (animModel.startModel) {
                unitViewManager.widgetToModel(startX, y, anim.tmp);
                animModel.startX = anim.tmp.x;
                animModel.startY = anim.tmp.y;
            } else {
                animModel.startY = y;
            }
        }
        
        // Subclass hook that runs before the view is bound to its model.
        initFlyingObject(anim);

        anim.bind(animModel);

        getModel().placeAnimatedViewToStage(anim, resourceAnchor.underneath);

        activeAnimations.add(anim);

        // Spend views start fully transparent; any non-negative model alpha set below overrides
        // this.
        if (amount < 0) {
            anim.getView().getColor().a = 0;
        }
        
        // A delay already present on the model wins; only 0 falls back to the anchor's delay.
        if (animModel.delay == 0f) {
            animModel.delay = resourceAnchor.delay;
        }

        if (!resourceAnchor.noDelayCalculation && !animModel.startImmediately) {
            // NOTE it's important to call this AFTER adding view into activeAnimations array
            animModel.delay = getModel().calculateDelay(animModel);
        }
        
        // A speed of 0 means unset, so getSpeed picks one by the amount's sign.
        if (animModel.speed == 0f) {
            animModel.speed = getSpeed(amount);
        }

        if (animModel.alpha >= 0f) {
            anim.getView().getColor().a = animModel.alpha;
        }
        
        // Only an explicit FALSE stops here: the view stays bound, placed and registered but is
        // not animated, and is returned. A null or TRUE result lets the animation proceed.
        if (getModel().callback != null) {
            Boolean b = getModel().callback.call(animModel, anim);
            if (b != null && !b) {
                // don't animate, leave it to the callback
                return anim;
            }
        }
        
        anim.animate();
        
        return anim;
    }

    /**
     * Only positive amounts are subtracted, which matches startAnimation because a zero amount
     * added nothing. The manager unbinds the view and releases its model before the view goes back
     * to the pool.
     */
    public void discardAnimation(ResourceModifiedView anim) {
        if (anim.getModel().amount > 0) { 
            totalPendingAnimationsAmount -= anim.getModel().amount;
        }
        
        activeAnimations.remove(anim);

        getModel().removeViewFromStage(anim);
        
        poolApi.put(anim);
    }

    public void initFlyingObject(ResourceModifiedView anim) {
    }
    
    /**
     * Non-negative amounts use the collect speed; negative amounts use the spend speed.
     */
    public float getSpeed(int amount) {
        ZooViewInfo info = getModel().getModel().info;
        return amount >= 0 ? info.collectEarningTextEffectSpeed : info.spendResourcesTextEffectSpeed;
    }
    
    public int getTotalPendingAnimationsAmount() {
        return totalPendingAnimationsAmount;
    }

}
