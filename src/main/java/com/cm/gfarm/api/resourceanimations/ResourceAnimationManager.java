/*
 * Coordinates resource animations for one ZooView. On bind it listens to viewport changes of the
 * zoo window, binds the seven animation logic beans and binds every registered ResourceAnimation.
 * It lends models from a pool, inserts the animated views into
 * PlayerZooView.CURRENT_INSTANCE.topNotifications and keeps one registry of all active views
 * across animations. That registry drives delay queuing for views sharing a start point, freezing
 * and resuming, viewport-shift correction and forcing pending delays. Animations are created as
 * context beans through the registerResourceAnimation overloads and can be looked up by resource
 * type or exact class.
 */
package com.cm.gfarm.api.resourceanimations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;
import com.cm.gfarm.api.resourceanimations.logic.AnimationLogicBuildings;
import com.cm.gfarm.api.resourceanimations.logic.AnimationLogicDefault;
import com.cm.gfarm.api.resourceanimations.logic.AnimationLogicGuidance;
import com.cm.gfarm.api.resourceanimations.logic.AnimationLogicLab;
import com.cm.gfarm.api.resourceanimations.logic.AnimationLogicProfits;
import com.cm.gfarm.api.resourceanimations.logic.AnimationLogicRoads;
import com.cm.gfarm.api.resourceanimations.logic.AnimationLogicSpecies;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * Manages different kinds of animations 
 */
@Bean(singleton = false)
public class ResourceAnimationManager extends BindableImpl<ZooView> implements Callable.CP<ViewWindow> {

    /**
     * Registered animations; they are bound whenever the manager is bound, and the list is cleared
     * on unbind.
     */
    private final Array<ResourceAnimation> resourceAnimations = new Array<ResourceAnimation>();
    
    // references
    @Autowired
    public IContext context;
    /**
     * Source of ResourceModifiedViewModel instances; removeViewFromStage returns models here after
     * unbinding their views.
     */
    @Autowired
    public Pool<ResourceModifiedViewModel> modelForResourceAnimationPool;

    @Autowired
    public AnimationLogicDefault animationLogicDefault;
    
    @Autowired
    public AnimationLogicProfits animationLogicProfits;

    @Autowired
    public AnimationLogicGuidance animationLogicGuidance;
    
    @Autowired
    public AnimationLogicLab animationLogicLab;
    
    @Autowired
    public AnimationLogicBuildings animationLogicBuildings;
    
    @Autowired
    public AnimationLogicRoads animationLogicRoads;
    
    @Autowired
    public AnimationLogicSpecies animationLogicSpecies;
    
    @Autowired
    public ZooControllerManager controller;
    
    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public ScreenApi screenApi;
    
    // options
    
    public Callable.CRP2<Boolean, ResourceModifiedViewModel, ResourceModifiedView> callback;
    
    // use these later on viewport correction
    private float viewportInitialX;
    /**
     * Window position at bind or at the last viewport callback; call() shifts views by the
     * difference from it.
     */
    private float viewportInitialY;
    
    /**
     * Every view placed on stage by any registered animation; removeViewFromStage takes views out
     * again.
     */
    public final Registry<ResourceModifiedView> activeAnimations = new RegistryImpl<ResourceModifiedView>();

    // INIT

    @Override
    public void onBind(ZooView model) {

        super.onBind(model);
        
        Zoo zoo = model.getModel();
        
        // Registering as a viewport listener makes call() run on viewport moves, and recording the
        // position now measures the first shift from bind time.
        zoo.window.viewportListeners.add(this);

        viewportInitialX = zoo.window.getX();
        viewportInitialY = zoo.window.getY();

        animationLogicDefault.bind(this);
        animationLogicProfits.bind(this);
        animationLogicGuidance.bind(this);
        animationLogicLab.bind(this);
        animationLogicBuildings.bind(this);
        animationLogicRoads.bind(this);
        animationLogicSpecies.bind(this);
        
        // Animations registered before binding are bound here; those registered later are bound by
        // registerResourceAnimation.
        for (ResourceAnimation ra : resourceAnimations) {
            ra.bind(this);
        }
        
    }

    /**
     * Only affects animations registered at the time of the call; animations added later keep
     * their own disabled value.
     */
    public void setEnabled(boolean b) {
        for (ResourceAnimation ra : resourceAnimations) {
            ra.disabled = !b;
        }
    }

    @Override
    public void onUnbind(ZooView model) {
        animationLogicDefault.unbind();
        animationLogicProfits.unbind();
        animationLogicGuidance.unbind();
        animationLogicBuildings.unbind();
        animationLogicRoads.unbind();
        animationLogicSpecies.unbind();
        animationLogicLab.unbind();

        Zoo zoo = model.getModel();
        if (zoo != null) {
            zoo.window.viewportListeners.remove(this);
        }

        // Registrations do not survive unbinding: each animation is unbound, discarding its views,
        // and the list is emptied, so animations must be registered again after the next bind.
        for (ResourceAnimation ra : resourceAnimations) {
            ra.unbindSafe();
        }
        resourceAnimations.clear();
        
        super.onUnbind(model);
    }

    public void registerResourceAnimation(ResourceAnimation ra) {
        if (isBound()) {
            ra.bind(this);
        }
        resourceAnimations.add(ra);
    }
    
    public void unregisterResourceAnimation(ResourceAnimation ra) {
        if (ra != null) {
            ra.unbindSafe();
            resourceAnimations.removeValue(ra, true);
        }
    }

    /**
     * A zero scale on the anchor counts as unset and becomes 1, so scaleX 0 gives 1 while 0.5
     * stays 0.5. The caller must either pass the model to startAnimation or release it.
     */
    public ResourceModifiedViewModel obtainModelForResourceAnimation(ResourceAnchor anchor) {
        ResourceModifiedViewModel animModel = modelForResourceAnimationPool.get();

        // scale
        animModel.startScaleX = anchor.scaleX != 0f ? anchor.scaleX : 1f;
        animModel.startScaleY = anchor.scaleY != 0f ? anchor.scaleY : 1f;
        animModel.targetScaleX = anchor.targetScaleX !=0f ? anchor.targetScaleX : 1f;
        animModel.targetScaleY = anchor.targetScaleY != 0f ? anchor.targetScaleY : 1f;
        
        return animModel;
    }

    public void releaseModelForResourceAnimation(ResourceModifiedViewModel animModel) {
        modelForResourceAnimationPool.put(animModel);
    }
    
    /**
     * Underneath views are inserted at the index of the first child whose user object is a
     * ResourceModifiedView, so they draw below existing resource animations. Otherwise, or when
     * none is found, the view is appended on top.
     */
    public void placeAnimatedViewToStage(ResourceModifiedView anim, boolean underneath) {
        Actor actor = anim.getView();
        
        // underneath views go before the first resource animation view
        int index = -1;
        if (underneath) {
        	Array<Actor> children = PlayerZooView.CURRENT_INSTANCE.topNotifications.getChildren();
        	for (int i = 0; i < children.size; i++) {
            	Actor a = children.get(i);
            	if (a.getUserObject() instanceof ResourceModifiedView) {
            		index = i;
            		break;
            	}
        	}
        }

        if (index == -1) {
            PlayerZooView.CURRENT_INSTANCE.topNotifications.addActor(actor);
        } else {
            PlayerZooView.CURRENT_INSTANCE.topNotifications.addActorAt(index, actor);
        }
        
        activeAnimations.add(anim);
    }

    public void removeViewFromStage(ResourceModifiedView view) {
        activeAnimations.remove(view);

        // NOTE must extract model before unbinding view
        ResourceModifiedViewModel animModel = view.getModel();
        
        // Unbinding clears the view's model reference, which is why the model was read first, so
        // it can be returned to the pool.
        view.unbind();
        
        releaseModelForResourceAnimation(animModel);
    }

    public Actor getStageRoot() {
        return screenApi.getScreen().getView();
    }

    /**
     * Returns the first active view in registry order whose model has this reason, or null.
     */
    public ResourceModifiedView findAnimationByType(ZooEventType zooEvent) {
        for (ResourceModifiedView anim : activeAnimations) {
            if (anim.getModel().reason == zooEvent) {
                return anim;
            }
        }
        return null;
    }

    public void freezeAllAnimations() {
        freezeAllAnimations(null);
    }

    /**
     * A null owner selects every active view. Clearing actions stops the views where they are
     * until resumeAnimation restarts them.
     */
    public void freezeAllAnimations(ResourceAnimation owner) {
        for (ResourceModifiedView anim : activeAnimations) {
            if (owner != null && owner != anim.getModel().owner) {
                continue;
            }
            anim.getView().clearActions();
        }
    }
    
    public void resumeAllAnimations() {
        resumeAllAnimations(null);
    }

    public void resumeAllAnimations(ResourceAnimation owner) {
        for (ResourceModifiedView anim : activeAnimations) {
            if (owner != null && owner != anim.getModel().owner) {
                continue;
            }
            anim.resumeAnimation();
        }
    }

    // calculates delay using all active animations with the same start position
    protected float calculateDelay(ResourceModifiedViewModel animModel) {
        // Looks for another active model with exactly the same start point (float equality) and
        // the largest delay.
        ResourceModifiedViewModel latestAnimModel = null;
        
        for (ResourceModifiedView anim : activeAnimations) {
            ResourceModifiedViewModel m = anim.getModel();
            if (m == animModel) {
                continue;
            }
            if (m.startX == animModel.startX && m.startY == animModel.startY) {
                if (latestAnimModel == null || latestAnimModel.delay < m.delay) {
                    latestAnimModel = m;
                }
            }
        }
        
        if (latestAnimModel != null) {
            // recalculate delay
            float delay;
            // Mixed signs (positive versus zero or negative) queue the new view the configured gap
            // after the latest one. Equal signs also add the new view's own delay; for example,
            // latest 0.3, own 0.1 and gap 0.2 give 0.6. Without a match, the model's own delay is
            // returned.
            if ((latestAnimModel.amount > 0) ^ (animModel.amount > 0)) {
                delay = latestAnimModel.delay + getModel().info.delayBetweenNegativeAndPositiveAnimations;  
            } else {
                delay = latestAnimModel.delay + animModel.delay + getModel().info.delayBetweenResourceAnimations;
            }
            
            return delay;
        }
        
        return animModel.delay;
    }

    // CALLBACKS
    
    @Override
    public void call(ViewWindow window) {
        // when viewport moves, adjust the current coordinates and start destination
        float shiftX = viewportInitialX - window.getX();
        float shiftY = viewportInitialY - window.getY();
        for (ResourceModifiedView anim : activeAnimations) {
            anim.correctPosition(shiftX, shiftY);

            // start given in model coordinates needs no correction of start/target
            if (!anim.getModel().startModel) {
                // By default only negative (spend) animations have their start and target
                // corrected.
                if (isStartCorrectibleByViewport(anim)) {
                    anim.correctStartPosition(shiftX, shiftY);
                }

                if (isTargetCorrectibleByViewport(anim)) {
                    anim.correctTargetPosition(shiftX, shiftY);
                }
            }
        }
        
        // Storing the new position makes the next callback apply only the incremental shift.
        viewportInitialX = window.getX();
        viewportInitialY = window.getY();
    }

    public boolean isTargetCorrectibleByViewport(ResourceModifiedView anim) {
        return anim.getModel().amount < 0;
    }
    
    public boolean isStartCorrectibleByViewport(ResourceModifiedView anim) {
        return anim.getModel().amount < 0;
    }
    
    /**
     * Runs the per-position forcing once for each active view, so a start point shared by several
     * views is handled once per view.
     */
    public void forceAnimations() {
        for (int i = 0; i < activeAnimations.size(); i++) {
            ResourceModifiedView anim = activeAnimations.get(i);
            ResourceModifiedViewModel model = anim.getModel();
            
            forceAnimationsForPosition(model.startX, model.startY);
        }
    }

    /**
     * The first pass finds the smallest remaining delay among views at this start point, where a
     * view with no pending delay counts as 0. The second pass advances every pending delay there
     * by that amount, so the earliest waiting view starts now and the gaps between views are kept.
     * For example, remaining 0.4 and 1.0 become 0 and 0.6. If any view there has no pending delay,
     * nothing changes.
     */
    private void forceAnimationsForPosition(float x, float y) {
        // find the smallest remaining delay at this position
        ResourceModifiedView longestDelayAnimation = null; 
        float remaining = 0;
        for (int i = 0; i < activeAnimations.size(); i++) {
            ResourceModifiedView anim = activeAnimations.get(i);
            ResourceModifiedViewModel model = anim.getModel();
            if (model.startX == x && model.startY == y) {
                DelayAction action = anim.getCurrentDelay();
                if (action != null) {
                    float f = action.getDuration() - action.getTime();
                    
                    if (longestDelayAnimation == null || remaining > f) {
                        longestDelayAnimation = anim;
                        remaining = f;
                    }
                } else {
                    // this one has no pending delay
                    longestDelayAnimation = anim;
                    remaining = 0;
                }
            }
        }
        
        if (longestDelayAnimation != null && remaining > 0) {
            // second pass - advance delay actions at this position by the remaining delay
            for (int i = 0; i < activeAnimations.size(); i++) {
                ResourceModifiedView anim = activeAnimations.get(i);
                ResourceModifiedViewModel model = anim.getModel();
                if (model.startX == x && model.startY == y) {
                    DelayAction action = anim.getCurrentDelay();
                    if (action != null) {
                        action.setTime(action.getTime() + remaining);
                    }
                }
            }
        }
    }

// LOOKUPS    
    
    public Zoo getZoo() {
        return model.getZoo();
    }

// API : GDX
    
    @SuppressWarnings("unchecked")
    public <T extends ResourceAnimation> T registerResourceAnimation(
        Class<T> animationClass,
        ModelAwareGdxView<T> target,
        Class<? extends ResourceModifiedView> resourceModifiedView
    ) {
        // The bean comes from the context and is set up and given its main view. Registering binds
        // it if the manager is already bound, and only then is the target view bound to the
        // animation.
        ResourceAnimation animation = context.getBean(animationClass);
        animation.setUp(resourceModifiedView);
        animation.setMainView(target);
        registerResourceAnimation(animation);
        target.bind((T)animation);
        return (T) animation;
    }

    /**
     * setMainView unbinds the animation's previous main view before the new target is bound to the
     * animation.
     */
    public <T extends ResourceAnimation> void changeMainView(T animation, ModelAwareGdxView<T> target) {
        animation.setMainView(target);
        
        target.bind(animation);
    }
    
    @SuppressWarnings("unchecked")
    public <T extends ResourceAnimation> T registerResourceAnimation(
        Class<T> animationClass,
        Actor target,
        Class<? extends ResourceModifiedView> resourceModifiedView
    ) {
        // Actor variant: the actor becomes the target directly and no view is bound to the
        // animation.
        ResourceAnimation animation = context.getBean(animationClass);
        animation.setUp(resourceModifiedView);
        animation.setMainActor(target);
        registerResourceAnimation(animation);
        return (T) animation;
    }

    // API : RESOURCE TYPE
    
    @SuppressWarnings("unchecked")
    public <T extends ResourceTypeAnimation> T registerResourceAnimation(
        Class<T> animationClass,
        ResourceType type,
        ModelAwareGdxView<T> target,
        Class<? extends ResourceModifiedView> resourceModifiedView
    ) {
        // Same sequence as the view overload, with the resource type passed to setUp so
        // findResourceAnimation(ResourceType) can locate it.
        ResourceTypeAnimation animation = context.getBean(animationClass);
        animation.setUp(resourceModifiedView, type);
        animation.setMainView(target);
        registerResourceAnimation(animation);
        target.bind((T)animation);
        return (T) animation;
    }

    @SuppressWarnings("unchecked")
    public <T extends ResourceTypeAnimation> T registerResourceAnimation(
        Class<T> animationClass,
        ResourceType type,
        Actor target,
        Class<? extends ResourceModifiedView> resourceModifiedView
    ) {
        ResourceTypeAnimation animation = context.getBean(animationClass);
        animation.setUp(resourceModifiedView, type);
        animation.setMainActor(target);
        registerResourceAnimation(animation);
        return (T) animation;
    }

    /**
     * Returns the first registered ResourceTypeAnimation whose type matches, or null.
     */
    public ResourceTypeAnimation findResourceAnimation(ResourceType type) {
        for (int i = 0; i < resourceAnimations.size; i++) {
            ResourceAnimation ra = resourceAnimations.get(i);
            if (ra instanceof ResourceTypeAnimation) {
                if (((ResourceTypeAnimation)ra).getResourceType() == type) {
                    return (ResourceTypeAnimation) ra;
                }
            }
        }
        return null;
    }
    
    // API
    
    @SuppressWarnings("unchecked")
    public <T extends ResourceAnimation> T findResourceAnimation(Class<T> animationLogicClass) {
        // Matches the exact runtime class only, so subclasses of the requested class are not
        // returned.
        for (int i = 0; i < resourceAnimations.size; i++) {
            ResourceAnimation ra = resourceAnimations.get(i);
            if (ra.getClass() == animationLogicClass) {
                return (T) ra;
            }
        }
        return null;
    }
    
}
