/*
 * Base for logic beans that keep a resource anchor ready for the next animation. Bind registers
 * with the zoo's events. call forwards each event with its type to onZooEvent, which subclasses
 * override. The current anchor lives in resourceAnchor, and cleanUpResourceAnchor releases it
 * before a new one is assigned. findPopup searches the open dialogs.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class AbstractAnimationLogic extends BindableImpl<ResourceAnimationManager> implements Callable.CP<PayloadEvent> {

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;

    @Autowired
    public ScreenApi screenApi;

    /**
     * Holds at most one anchor, shared with subclasses; release it through cleanUpResourceAnchor
     * before replacing it.
     */
    protected ResourceAnchor resourceAnchor;

    @Override
    public void onBind(ResourceAnimationManager manager) {
        super.onBind(manager);
        Zoo zoo = manager.getModel().getZoo();
        zoo.addEventListener(this);
    }

    @Override
    public void onUnbind(ResourceAnimationManager manager) {
        // The zoo is reached through the manager's model, so the listener is removed only while
        // the manager is bound.
        if (manager.isBound())
            manager.getModel().getZoo().removeEventListener(this);
        super.onUnbind(manager);
    }

    protected void cleanUpResourceAnchor() {
        if (resourceAnchor != null) {
            resourceAnchorManager.releaseResourceAnchor(resourceAnchor);
            // Clearing after release keeps a second call from releasing the same anchor again.
            resourceAnchor = null;
        }
    }

    @Override
    public void call(PayloadEvent event) {
        ZooEventType type = event.getType();
        onZooEvent(event, type);
    }

    /**
     * Does nothing by default.
     */
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
    }

    protected <T> T findPopup(Class<T> viewClass) {
        Screen screen = screenApi.getScreen();
        if (screen != null) {
            for (DialogView dv : screen.dialogViews) {
                // isAssignableFrom also matches subclasses of viewClass. The first matching dialog
                // with a view wins, and null is returned when there is no screen or no match.
                if (dv.view != null && viewClass.isAssignableFrom(dv.viewType)) {
                    return (T) dv.view;
                }
            }
        }
        return null;
    }
}
