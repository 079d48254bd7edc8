/*
 * Moves a shared dimming actor so that it sits just behind the currently selected item's view,
 * which leaves that item drawn above the dim. Each change of the model's selection calls
 * onSelected. It first puts the dim back where it started, then fades it in or out, and finally
 * re-parents it under the selected view's parent at the same on-screen position. The dim's
 * original parent and position are captured once and reused on every later call.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.SingleSelection;

public class SingleSelectionAdapter<M extends Selectible, V extends ModelAwareGdxView<M>> extends
        ModelAwareGdxView<SingleSelection<M>> {

	/**
	 * Touchable mode applied to the dim on every selection change.
	 */
	public Touchable dimTouchable = Touchable.disabled;

	public Actor dim;

	public RegistryScrollAdapter<M, V> scrollAdapter;

	/**
	 * Filled on the first onSelected call and never cleared afterwards, so a non-null value marks
	 * the original placement as recorded.
	 */
	private Group dimOriginalParent;
	private float dimOriginalX;
	private float dimOriginalY;

	/**
	 * Reused scratch vector for coordinate conversion, which avoids allocating on each selection.
	 */
	final Vector2 tempCoords = new Vector2();

	@BindMethodHolder(@Bind("selected"))
	public void onSelected() {
		if (dimOriginalParent == null) {
			dimOriginalParent = dim.getParent();
			dimOriginalX = dim.getX();
			dimOriginalY = dim.getY();
		} else {
			dimOriginalParent.addActor(dim);
			dim.setPosition(dimOriginalX, dimOriginalY);
		}
		dim.setTouchable(dimTouchable);

		M selected = model.selected.get();
		boolean selectedIsNull = selected == null;
		dim.clearActions();
		// Fades the dim in when something is selected and out when the selection is null; actions
		// cleared just above keep an earlier fade from fighting this one.
		ActorHelper.fade(dim, !selectedIsNull);
		if (!selectedIsNull) {
			V view = scrollAdapter.getView(selected);
			Actor actor = view.getView();
			actor.toFront();
			// Converts the dim's local origin to stage space and then into the selected actor's
			// parent space. For example, with the origin at stage (100,50) and the parent at stage
			// (40,10), and no scale or rotation, the dim is placed at (60,40).
			tempCoords.setZero();
			dim.localToStageCoordinates(tempCoords);
			Group parentActor = actor.getParent();
			if (parentActor != null) {
				parentActor.stageToLocalCoordinates(tempCoords);
				dim.remove();
				dim.setPosition(tempCoords.x, tempCoords.y);
				// Inserting before the selected actor draws the dim under that actor but above the
				// siblings added earlier.
				parentActor.addActorBefore(actor, dim);
			} else {
				out("parent must not be null, fix an issue, select existed item");
			}
		}

	}

}
