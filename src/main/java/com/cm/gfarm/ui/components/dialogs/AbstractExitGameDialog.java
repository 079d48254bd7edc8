/*
 * Confirms or cancels leaving the game by writing a state into the bound holder. Accept puts a
 * full-screen black rectangle on the stage and sets the holder to EXITING. The rectangle then
 * fades in over half a second and waits another half second, after which EXIT is set. Cancel sets
 * CANCEL. Both paths hide the parent dialog at once; on accept, the fade keeps running on the
 * stage after the dialog is gone.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.GdxGameExitingState;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Holder;

public class AbstractExitGameDialog extends ModelAwareGdxView<Holder<GdxGameExitingState>> {

	public static class Rectangle extends Actor {
		Texture texture;

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The 16x16 black texture is built on the first draw and reused for every later draw,
			// stretched to the actor's bounds.
			if (texture == null) {
				Pixmap pixmap = new Pixmap(16, 16, Pixmap.Format.RGBA8888);
				pixmap.setColor(Color.BLACK);
				pixmap.fillRectangle(0, 0, 16, 16);

				texture = new Texture(pixmap);
				pixmap.dispose();
			}

			Color color = getColor();
			// Multiplying the actor's alpha by parentAlpha lets the fadeIn action on this actor
			// drive how opaque the overlay looks.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

			batch.draw(texture, getX(), getY(), getWidth(), getHeight());
		}
	}

	@GdxLabel
	public Label confirmText;

	@Click
	@GdxButton
	public Button buttonAccept;

	@Click
	@GdxButton(dialogDefault = true)
	public Button buttonCancel;

	public void buttonAcceptClick() {

		Stage stage = buttonAccept.getStage();

		final Rectangle rectangle = new Rectangle();

		stage.addActor(rectangle);
		ActorHelper.fillScreen(rectangle);

		// Starting at alpha 0 makes fadeIn animate from fully transparent to opaque over 0.5
		// seconds.
		rectangle.getColor().a = 0f;

		// A final local is needed so the anonymous runnables below can reach the holder.
		final Holder<GdxGameExitingState> holder = model;

		Runnable exitingAction = new Runnable() {

			@Override
			public void run() {
				holder.set(GdxGameExitingState.EXITING);
			}
		};

		Runnable exitAction = new Runnable() {

			@Override
			public void run() {
				holder.set(GdxGameExitingState.EXIT);
			}
		};

		// Order matters: EXITING is set before the fade starts, and EXIT only after fade plus
		// delay, about one second in total.
		Action action = Actions.sequence( //
				Actions.run(exitingAction), //
				Actions.fadeIn(.5f), //
				Actions.delay(.5f), //
				Actions.run(exitAction));

		rectangle.addAction(action);

		// The rectangle belongs to the stage rather than the dialog, so hiding the dialog does not
		// stop its action sequence.
		hideParentDialog();
	}

	public void buttonCancelClick() {
		// CANCEL is written only when a holder is bound; the dialog is hidden either way.
		if (model != null) {
			model.set(GdxGameExitingState.CANCEL);
		}
		hideParentDialog();
	}

}
