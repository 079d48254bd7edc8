/*
 * Gives event controllers shared helpers that open and close dialogs through the injected
 * ZooControllerManager. Each helper forwards to the manager's dialog service, and the delayed
 * variant schedules the same call on its time task manager. The class is abstract, declared as a
 * singleton bean and bindable to one event model.
 */
package com.cm.gfarm.ui.components.events.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.BindableImpl;

@Bean(singleton = true)
public abstract class EventController<T extends AbstractRegularEvent<?>> extends BindableImpl<T> {
    
    @Autowired
    public ZooControllerManager master;

    public <M, V extends ModelAwareGdxView<M>> void showDialog(final M model, final Class<V> viewType,
            final boolean exclusive, float delay) {
        // Zero or negative delay shows the dialog at once; a positive delay defers it, with the
        // final parameters captured by the anonymous Runnable.
        if (delay > 0) {
            master.timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    master.dialogs.showDialog(model, viewType, exclusive);
                }
            }, delay);
        } else {
            master.dialogs.showDialog(model, viewType, exclusive);
        }
    }
    public <M, V extends ModelAwareGdxView<M>> void showDialog(M model, Class<V> viewType, boolean exclusive) {
        master.dialogs.showDialog(model, viewType, exclusive);
    }

    /**
     * Non-exclusive by default.
     */
    public <M, V extends ModelAwareGdxView<M>> void showDialog(M model, Class<V> viewType) {
        master.dialogs.showDialog(model, viewType, false);
    }
    
    public <M, V extends ModelAwareGdxView<M>> void showDialogFullScreen(M model, Class<V> viewType) {
        // Renders into the fullscreen group of the current PlayerZooView, so that instance must
        // exist when this is called.
        master.dialogs.showDialog(model, viewType, PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
    }


    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialog(M model, Class<V> viewType, Group renderGroup) {
        return master.dialogs.showDialog(model, viewType, renderGroup);
    }
    
    public void hideDialog(Class<? extends ModelAwareGdxView> viewType) {
        // Removes every open dialog of the given view type.
        master.screenApi.dialogs().removeDialogs(viewType);
    }

 
    
}
