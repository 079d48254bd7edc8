/*
 * Shows one element of a bound registry at a time. Registry add and remove events create or
 * dispose one view per element that passes the filter, and record the element in an ordered list.
 * The selected holder picks the element whose view sits alone in group. The arrow buttons move the
 * selection to the next or previous element in that list, and each button fades out when the
 * selection is at its edge. Listeners are attached in onBind, and all views are disposed in
 * onUnbind.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.ArrayList;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEventManager;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.math.Dir;

public class SingleItemViewRegistryScrollAdapter<M, V extends ModelAwareGdxView<M>> extends BindableImpl<RegistryView<M>> {

    @Autowired
    public ViewApi viewApi;

    @Configured
    public Class<V> viewType;

    public Pool<M> externalPool;

    @GdxButton
    @Click
    public ButtonEx leftButton;

    @GdxButton
    @Click
    public ButtonEx rightButton;

    @GdxButton
    @Click
    public ButtonEx upButton;

    @GdxButton
    @Click
    public ButtonEx downButton;

    @Autowired
    public PayloadEventManager events;

    @Configured
    public boolean hideButtons;

    @Configured
    public Filter<M> elementFilter;

    public Actor padLeft;
    public Actor padRight;
    public Actor padTop;
    public Actor padBottom;

    @Configured
    public boolean disableScissors;

    @Configured
    public float buttonFadeTime = 0.4f;


    /**
     * Forwards registry events, so views follow the registry's contents while bound.
     */
    final RegistryListener<M> registryListener = new RegistryListener.Adapter<M>() {
        @Override
        public void afterAdd(RegistryView<M> registry, M element, int index) {
            onAdd(element, index);
        }

        @Override
        public void afterRemove(RegistryView<M> registry, M element, int index) {
            onRemove(element);
        }
    };

    /**
     * Maps each view to its model element; lookups by element use findByKey or getByKey.
     */
    public final RegistryMap<V, M> views = (RegistryMap<V, M>) RegistryMapImpl.createMap();

    /**
     * Accepted elements in arrival order, since onAdd appends to the end whatever the registry
     * index; navigation and edge checks use this order.
     */
    ArrayList<M> list = new ArrayList<M>();

    public transient V eventView;

    public final Group group = new Group() {
        @Override
        public void act(float delta) {
            // Runs each frame, so after the selection is cleared by a removal, the first remaining
            // element is selected on the next act.
            super.act(delta);
            if (selected.get() == null) {
                selected.set(ArrayUtils.first(list));
            }
        }

        @Override
        protected void drawChildren(Batch batch, float parentAlpha) {
            if (disableScissors) {
                // draw children outside of the current clip area
                Rectangle rect = ScissorStack.popScissors();
                super.drawChildren(batch, parentAlpha);
                batch.flush();
                ScissorStack.pushScissors(rect);
            } else {
                super.drawChildren(batch, parentAlpha);
            }
        }
    };

    /**
     * On every selection change the group is emptied first. It then shows the selected element's
     * view if one exists, so a null or unmapped selection leaves it empty.
     */
    HolderListener.Adapter<M> listenerM = new HolderListener.Adapter<M>() {
        @Override
        public void afterSet(HolderView<M> holder, M newValue, M oldValue) {
            super.afterSet(holder, newValue, oldValue);
            group.clearChildren();
            if (newValue != null) {
                V view = views.findByKey(newValue);
                if (view != null) {
                    Actor actor = view.getView();
                    group.addActor(actor);
                }
            }
            updateButtons();
        }
    };

    public final Holder<M> selected = LangHelper.holder();

    @Override
    public void init() {
        super.init();

        // Every arrow starts fully transparent; updateButton later fades each one in or out.
        leftButton.getColor().a = 0;
        leftButton.decorateDisabled = false;
        rightButton.getColor().a = 0;
        rightButton.decorateDisabled = false;
        upButton.getColor().a = 0;
        upButton.decorateDisabled = false;
        downButton.getColor().a = 0;
        downButton.decorateDisabled = false;
    }

    private void updateButtons() {
        updateButton(leftButton, isLeftEdge());
        updateButton(rightButton, isRightEdge());
        updateButton(upButton, isTopEdge());
        updateButton(downButton, isBottomEdge());
    }

    void updateButton(Button button, boolean edge) {
        // A button is hidden at its edge or whenever hideButtons is set, and its disabled flag
        // mirrors that hidden state.
        boolean hide = edge || hideButtons;
        boolean disabled = button.isDisabled();
        // Acts only when the state changes. For example, at an edge with the button still enabled
        // (true ^ false), it fades out and disables it; a second call (true ^ true) adds no new
        // fade.
        if (disabled ^ hide) {
            button.addAction(hide ? Actions.fadeOut(buttonFadeTime) : Actions.fadeIn(buttonFadeTime));
            button.setDisabled(hide);
        }
    }

    public boolean isLeftEdge() {
        // Having no selection counts as an edge, so with an empty list all four buttons hide.
        boolean selectedNull = selected.get() == null;
        boolean selectedFirst = ArrayUtils.isFirst(selected.get(), list);
        return selectedNull || selectedFirst;
    }

    public boolean isRightEdge() {
        boolean selectedNull = selected.get() == null;
        boolean selectedLast = ArrayUtils.isLast(selected.get(), list);
        return selectedNull || selectedLast;
    }

    public boolean isTopEdge() {
        boolean selectedNull = selected.get() == null;
        boolean selectedFirst = ArrayUtils.isFirst(selected.get(), list);
        return selectedNull || selectedFirst;
    }

    public boolean isBottomEdge() {
        // Uses the same first-element test as isTopEdge.
        boolean selectedNull = selected.get() == null;
        boolean selectedFirst = ArrayUtils.isFirst(selected.get(), list);
        return selectedNull || selectedFirst;
    }

    public V createView(M e) {
        // The element is ignored; every view is created from viewType and bound to its element
        // afterwards in onAdd.
        return viewApi.createView(viewType);
    }

    void onAdd(M e, int index) {
        assert viewType != null;
        // A rejected element gets no view and never enters list, so it cannot be selected.
        if (elementFilter != null && !elementFilter.accept(e)) {
            return;
        }
        assert !views.containsKey(e);
        V view = createView(e);
        view.bind(e);
        // The view is stored at the registry index, while list below appends at the end.
        views.add(view, index);
        eventView = view;
        eventView = null;
        list.add(e);
        // The first accepted element becomes the selection; later adds keep the current selection.
        if (selected.get() == null) {
            selected.set(ArrayUtils.first(list));
        }
        updateButtons();
    }

    void onRemove(M e) {
        // The element leaves list before the selection check, so a selection that gets cleared can
        // be refilled from the remaining elements.
        list.remove(e);
        // Clearing the selection fires listenerM, which empties group before the view is disposed.
        if (selected.get() == e || list.isEmpty()) {
            selected.setNull();
        }
        V view = views.findByKey(e);
        // Elements rejected by the filter have no view, so only the list removal applies to them.
        if (view != null) {
            removeView(e, view);
        }
    }

    void removeView(M model, V view) {
        views.removeKey(model);
        disposeView(view);
    }

    protected void disposeView(ModelAwareGdxView<?> view) {
        assert view != null;
        Actor actor = view.getView();
        // The actor is taken off its parent before the view is handed back to viewApi, so group no
        // longer draws it.
        actor.remove();
        viewApi.disposeView(view);
    }

    public void clear() {
        // Disposes and forgets every view but leaves list and selected unchanged.
        for (V v : views) {
            disposeView(v);
        }
        views.clear();
    }

    @Override
    protected void onBind(RegistryView<M> model) {
        super.onBind(model);
        // The selection listener is attached before the registry listener, so adds during
        // attachment already update group.
        selected.addListener(listenerM);
        model.addListener(registryListener, true);
        // Calls the listener by hand so group and the buttons match the current selection even if
        // it never changes.
        listenerM.afterSet(selected, selected.get(), selected.get());
    }

    @Override
    protected void onUnbind(RegistryView<M> model) {
        // Both listeners are removed first, so the disposal and selection reset below do not
        // trigger group updates or button fades.
        model.removeListener(registryListener);
        selected.removeListener(listenerM);
        for (V v : views) {
            disposeView(v);
        }
        views.clear();
        list.clear();
        selected.setNull();
        super.onUnbind(model);
    }

    public void leftButtonClick() {
        scrollTo(Dir.W);
    }

    public void rightButtonClick() {
        scrollTo(Dir.E);
    }

    public void upButtonClick() {
        scrollTo(Dir.N);
    }

    public void downButtonClick() {
        scrollTo(Dir.S);
    }

    public void scrollTo(Dir dir) {
        // Only the sign of the direction's component is used: zero or positive moves to the next
        // element, negative to the previous.
        if (dir.isHorz()) {
            if (dir.vx >= 0) {
                ArrayUtils.setNext(selected, list);
            } else {
                ArrayUtils.setPrev(selected, list);
            }
        } else {
            if (dir.vy >= 0) {
                ArrayUtils.setNext(selected, list);
            } else {
                ArrayUtils.setPrev(selected, list);
            }
        }
    }

    public V getView(M m) {
        // Looks up the view mapped to the given element.
        return views.getByKey(m);
    }

}
