/*
 * Highlights the selected item of a SingleSelection shown through a scroll adapter. On each
 * selection change a dim actor fades in and is re-parented just below the selected item's view, so
 * the dim covers its siblings but not the selection. Clearing the selection fades the dim out. The
 * dim's first stage position is cached and reused for every later move.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.SingleSelection;

public class SingleSelectonAdapter<M extends Selectible, V extends ModelAwareGdxView<M>> extends ModelAwareGdxView<SingleSelection<M>> {

    @Configured
    public RegistryScrollAdapter<M, V> scrollAdapter;

    @Autowired
    public Pool<Vector2> poolVector;

    public Actor dim;

    Vector2 dimStagePos = null;

    @Bind("selected")
    public void onSelected() {
        // The dim never takes touch input, so taps go to the actors beneath it.
        dim.setTouchable(Touchable.disabled);
        M selected = model.selected.get();

        final boolean closed = selected == null;
        ActorHelper.fade(dim, !closed);
        if (closed) {
            return;
        }

        // Assumes the adapter already has a view for the selected model.
        V selectedView = scrollAdapter.getView(selected);
        Actor selectedActor = selectedView.getView();
        selectedActor.toFront();

        // remember the dim's original stage position on first use
        if (dimStagePos == null) {
            dimStagePos = new Vector2();
            dim.localToStageCoordinates(dimStagePos);
        }

        // Uses a pooled vector, which is returned to the pool at the end of the method.
        Vector2 p = poolVector.get();
        p.set(dimStagePos);

        // move the dim right below the selected actor, keeping its stage position
        dim.remove();
        Group parent = selectedActor.getParent();
        // Converts the cached stage position into the new parent's local space so the dim stays on
        // the same spot of the screen.
        parent.stageToLocalCoordinates(p);
        dim.setPosition(p.x, p.y);

        // Inserting before the selected actor puts the dim directly under it in draw order.
        parent.addActorBefore(selectedActor, dim);

        poolVector.put(p);
    }

}
