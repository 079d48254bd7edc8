/*
 * Plays a floating "+n" or "-n" label when a resource amount changes. playResourceChangeAnimation
 * formats the plus or minus template label, then createAnimation clones it onto the stage root at
 * the template's stage position, where it moves and fades in parallel and then removes itself. The
 * templates are hidden on bind, so only the clones are ever seen. The returned duration lets
 * callers wait for the effect to end.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AfterAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.RectFloat;

public class ResourceChangeEffect extends ModelAwareGdxView<MIntHolder> {

	public Label minus;
	public Label plus;
	
	/**
	 * Alpha and timing values for the fade; both sequences add up to 0.3 + 0.15 + 0.4 = 0.85
	 * seconds, matching getAnimationDuration.
	 */
	protected static final float BUBBLE_DURATION = .15f;
	protected static final float FADEIN_ALPHA_SRC = .45f;
	protected static final float FADEIN_DURATION = .3f;
	protected static final float FADEOUT_ALPHA_DST =  .35f;
	protected static final float FADEOUT_DURATION =  .4f;
	// offsets as fractions of the label width and height
	protected static final float[] BUBBLE_XY_FROM = {0, -2};
	protected static final float[] BUBBLE_XY_TO = {0, .5f};
	
	/**
	 * Reused for stage bounds to avoid allocating per animation.
	 */
	private final RectFloat tmpRect = new RectFloat();

	@Override
	public void onBind(MIntHolder model) {
		super.onBind(model);
		plus.setVisible(false);
		minus.setVisible(false);
	}

	@Override
	public void onUnbind(MIntHolder model) {
		super.onUnbind(model);
	}

	/**
	 * A zero amount plays nothing but still returns the full duration.
	 */
	public float playResourceChangeAnimation(int amount) {
		if (amount > 0){
			plus.setText(clearSB().append('+').append(amount));
			createAnimation(plus, amount);
		} else if (amount < 0) {
			// A negative amount already prints its own minus sign.
			minus.setText(clearSB().append(amount));
			createAnimation(minus, amount);
		}
		
		return getAnimationDuration();
	}
	
	protected float getAnimationDuration() {
		return 0.85f;
	}
	
	protected Label createAnimation(Label template, int amount) {
		// A fresh label copies the template's text and style, so several effects can overlap and
		// the template itself never moves.
		Label actor = new Label(template.getText(), template.getStyle());
		ActorHelper.getStageBounds(template, tmpRect);
		actor.setPosition(tmpRect.x, tmpRect.y);

		Action animation;
		float[] srcXY;
		float[] dstXY;
		// Rising gain: jumps to 0.45 alpha, fades up to 1 over 0.3s, holds 0.15s, then fades to
		// 0.35 over 0.4s.
		if (amount > 0) {
			animation = Actions.sequence(
					Actions.alpha(FADEIN_ALPHA_SRC, 0),
					Actions.alpha(1, FADEIN_DURATION),
					Actions.alpha(1, BUBBLE_DURATION),
					Actions.alpha(FADEOUT_ALPHA_DST, FADEOUT_DURATION)	);
			srcXY = BUBBLE_XY_FROM;
			dstXY = BUBBLE_XY_TO;
		} else {
			// A loss mirrors the gain: the fade steps run in reverse order.
			animation = Actions.sequence(
					Actions.alpha(FADEOUT_ALPHA_DST, 0),
					Actions.alpha(1, FADEOUT_DURATION),
					Actions.alpha(1, BUBBLE_DURATION),
					Actions.alpha(FADEIN_ALPHA_SRC,FADEIN_DURATION)	);
			// A loss swaps the path, starting half a height above the template and sinking to two
			// heights below.
			srcXY = BUBBLE_XY_TO;
			dstXY = BUBBLE_XY_FROM;
		}
		
		float w = template.getWidth();
		float h = template.getHeight();
		float duration = getAnimationDuration();
		
		// Instant jump to the start offset, then a move over the full duration; e.g. height 20 for
		// a gain moves by (0, -40) at once, then by (0, 50) over 0.85s, ending 10 above the
		// template.
		MoveByAction action = Actions.moveBy(srcXY[0] * w, srcXY[1] * h, 0);
		VisibleAction action1 = Actions.visible(true);
		MoveByAction action2 = Actions.moveBy((dstXY[0] - srcXY[0]) * w, (dstXY[1] - srcXY[1]) * h, duration);
		SequenceAction action3 = Actions.sequence(animation);
		ParallelAction action4 = Actions.action(ParallelAction.class);
		action4.addAction(action);
		action4.addAction(action1);
		action4.addAction(action2);
		action4.addAction(action3);
		actor.addAction(action4);
		RemoveActorAction action5 = Actions.removeActor();
		// AfterAction waits until the actor's other actions, the parallel move and fade, finish
		// before removing the clone.
		AfterAction action6 = Actions.action(AfterAction.class);
		action6.setAction(action5);
		actor.addAction(action6);
		
		// Adding to the stage root keeps the stage coordinates from getStageBounds valid; the
		// template must be on a stage.
		template.getStage().getRoot().addActor(actor);
		
		return actor;
	}
	
}
