/*
 * Base class for zoo controllers: model-bound views that ZooControllerManager keeps as the active
 * controller until they are discarded. If the bound model is a unit component, removal of its unit
 * discards the controller. If it is a unit selection, a change of the selected value does the
 * same. Discarding runs the onDiscard hook, then clears the manager's controller. Switching to
 * another controller also goes through the manager.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.UnitSelection;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.input.ZooInputManager;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Bean
public abstract class AbstractZooController<M> extends ModelAwareGdxView<M> {
    @Info
    public ZooViewInfo info;

    public ZooInputManager inputManager;
    public ZooControllerManager manager;
    public UnitViewManager unitViewManager;
    public Zoo zoo;

    @Deprecated
    public ZooView zooView;

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Registered on the bound unit's remove listeners, so the controller is discarded when that
     * unit is removed.
     */
    final Callable.CP<Unit> unitRemoveListener = new Callable.CP<Unit>() {
        @Override
        public void call(Unit param) {
            discard();
        }
    };

    /**
     * Discards before the selection holder takes a new value, so the controller does not stay
     * bound to a replaced selection.
     */
    final HolderListener<Unit> componentHolderListener = new HolderListener.Adapter<Unit>(){

        @Override
        public void beforeSet(HolderView<Unit> view, Unit newValue, Unit oldValue) {
            discard();
        }
    };

    @Override
    protected void onBind(M m) {
        super.onBind(m);
        // Only these two model kinds get lifecycle listeners; any other model keeps the controller
        // until it is discarded explicitly.
        if (m instanceof AbstractUnitComponent) {
            AbstractUnitComponent component = cast(m);
            component.getUnit().removeListeners().add(unitRemoveListener);
        } else if (m instanceof UnitSelection){
            UnitSelection selection = (UnitSelection) m;
            selection.getModelHolder().addListener(componentHolderListener);
        }
    }

    @Override
    protected void onUnbind(M m) {
        // Removes the same listener instances that onBind added, so a later unit removal or
        // selection change no longer discards this controller.
        if (m instanceof AbstractUnitComponent) {
            AbstractUnitComponent component = cast(m);
            component.getUnit().removeListeners().remove(unitRemoveListener);
        } else if (m instanceof UnitSelection){
            UnitSelection selection = (UnitSelection) m;
            selection.getModelHolder().removeListener(componentHolderListener);
        }
        super.onUnbind(m);
    }

    /**
     * Final, so every discard runs the hook before the manager drops the controller through
     * setController(null, null).
     */
    final public void discard() {
        onDiscard();
        manager.setController(null, null);
    }

    /**
     * allow this to be overridden in subclasses so they can do an extra thing 
     * when discarded
     */
    protected void onDiscard() {
    }

    public <CM, C extends AbstractZooController<CM>> C setController(Class<C> classController, CM model) {
        return manager.setController(classController, model);
    }

    /**
     * Called on back button click
     */
    public void onBack() {
        discard();
    }

    /**
     * Simulates a click by calling clicked on each ClickListener with a pooled InputEvent at local
     * point 0,0, bypassing touch handling. Other listener types are skipped, and the event is
     * returned to the pool afterwards.
     */
    public void clickButton(Button button){
        Array<EventListener> listeners = button.getListeners();
        InputEvent event = Pools.obtain(InputEvent.class);
        event.setListenerActor(button);
        for (EventListener listener : listeners){
            if (listener instanceof ClickListener){
                ClickListener clickListener = (ClickListener) listener;
                clickListener.clicked(event, 0, 0);
            }
        }
        Pools.free(event);
    }
    
    /**
     * Defaults to true; subclasses may override it.
     */
    public boolean isSticky(){
        return true;
    }
}
