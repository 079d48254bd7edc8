/*
 * Toggles an expandable section. A click flips expanded, syncs the button's checked state, puts
 * the configured actor into its cell with a fade-in or removes it, and turns the arrow image to
 * -90 degrees or back to 0. showHeaderCell shows or hides the header actor in its own cell,
 * independent of the expanded state.
 */
package com.cm.gfarm.ui.components.boxoffice;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.value.MBooleanHolder;

public class CellExpandAdapter extends ModelAwareGdxView<Object> {

	@Configured
	public Actor actor;

	@GdxButton
	@Click
	public Button button;
	public final MBooleanHolder expanded = new MBooleanHolder(false);

	public void buttonClick() {
		// The checked state, the cell content and the arrow all follow this one value, so they
		// stay in step.
		boolean exp = expanded.inverse();
		button.setChecked(exp);
		if (exp) {
			cell.setActor(actor);
			actor.clearActions();
			// Jumps to fully transparent and then fades in over 0.1 seconds; clearing first drops
			// any fade still running from an earlier click.
			actor.addAction(Act.sequence(Act.alpha(0, 0), Act.alpha(1, 0.1f)));
		} else {
			cell.clearActor();
		}

		// Centring the origin makes the rotation pivot on the arrow's middle instead of its
		// corner.
		ActorHelper.centerOrigin(arrow);
		arrow.clearActions();
		float restAngle = 0;
		arrow.addAction(Actions.rotateTo(exp ? -90 : restAngle, 0.5f, Interpolation.exp5Out));
	}

	public void showHeaderCell(boolean show) {
		// XOR is true only when the wanted state differs from the current one; show=true while the
		// header is already visible changes nothing.
		boolean visible = this.headerCell.getActor() == this.headerActor;
		if (show ^ visible) {
			if (show) {
				this.headerCell.setActor(headerActor);
			} else {
				this.headerCell.clearActor();
			}
		}
	}

	@Configured
	public Cell<?> cell;

	@Configured
	public Actor headerActor;

	@Configured
	public Cell<?> headerCell;

	public Image arrow;

}
