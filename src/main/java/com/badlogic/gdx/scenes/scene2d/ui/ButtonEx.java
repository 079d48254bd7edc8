/*
 * Extends the scene2d Button with animated state feedback. Each act computes the up, down or
 * disabled state. On a change it restarts a delay-then-move animation, plus an optional scale
 * animation, on a helper child actor, and it switches the visibility of children whose names map
 * to a state. Checked changes likewise toggle children whose names start with the checked or
 * unchecked prefix. drawMod reads the helper's position and scale, applies them to the children
 * and to the button for the duration of super.draw, then restores them. A static renderer, when
 * set, replaces drawMod for every button.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class ButtonEx extends Button {

	/**
	 * Seconds to wait before each move or scale animation starts; it is static, so changing it
	 * affects every button.
	 */
	public static float ANIMATION_DELAY = 0.05f;

	public static final String CHECKED = "checked";

	public static final char DELIMITER = '_';

	public static final String UNCHECKED = "unchecked";

	/**
	 * When non-null, drawInternal hands drawing of every ButtonEx to this callback instead of
	 * drawMod.
	 */
	public static Callable.CP<ButtonExRenderContext> renderer;



	/**
	 * One context shared by all buttons; its fields are overwritten before each renderer call, so
	 * it only describes the button currently being drawn.
	 */
	static final ButtonExRenderContext renderContext = new ButtonExRenderContext();

	/**
	 * for dummy offset animation
	 */
	public Actor actor;

	/**
	 * Shown only while this button is visible and checked; updated on every act.
	 */
	public Actor checked;

	/**
	 * Make this button touchable only while it is not checked
	 */
	public boolean checkedUntouchable;

	public boolean dialogDefault;

	/**
	 * Shown exactly when this button itself is not visible.
	 */
	public Actor invisible;

	/**
	 * State from the previous act, null until the first one, so the first act always runs
	 * clickAnimationUpDown, and that first run skips the fades in updateChildrenByState.
	 */
	ButtonState lastState;

	/**
	 * can set <code>pressed</code> state explicitly
	 */
	public Boolean pressed;

	/**
	 * Set by setStyle when it is given a ButtonExStyle; a later plain ButtonStyle leaves the
	 * previous value in place.
	 */
	public ButtonExStyle styleEx;

	public Actor unchecked;

	/**
	 * Mirrors this button's own visibility on every act.
	 */
	public Actor visible;

	/**
	 * in seconds
	 */
	public float transitionTime = 0.1f;

	/**
	 * Holds the current state and is updated only when the state changes.
	 */
	public final Holder<ButtonState> buttonState = LangHelper.holder(ButtonState.up);

	/**
	 * Checked value from the previous act; null before the first act, which makes the first act
	 * report a change with firstCheck true.
	 */
	protected Boolean checkedLast = null;

	public boolean decorateDisabled = true;

	public ButtonEx() {
		// Transform stays off until clickAnimationUpDown needs scaling.
		setTransform(false);
	}

	public ButtonEx(ButtonStyle style) {
		super(style);
		setTransform(false);
	}

	/**
	 * Disabled takes priority over pressed, so a disabled button that is held down still reports
	 * disabled.
	 */
	public ButtonState getState() {
		if (isDisabled()) {
			return ButtonState.disabled;
		} else if (isPressed()) {
			return ButtonState.down;
		} else {
			return ButtonState.up;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		ButtonState state = getState();
		if (checkedUntouchable) {
			setTouchable(isChecked() ? Touchable.disabled : Touchable.enabled);
		}
		// The null test must come first, because the XOR unboxes checkedLast.
		if (checkedLast == null || (checkedLast ^ isChecked())) {
			checkedChange(isChecked(), this.checkedLast == null);
			this.checkedLast = isChecked();
		}
		if (state != lastState) {
			clickAnimationUpDown(state);

			lastState = state;
			buttonState.set(state);

			// Raise zOrder
			if (state == ButtonState.down) {
				if (styleEx != null && styleEx.pressedToFront) {
					// scene2d places an oversized z-index at the end of the parent's children, so
					// the pressed button draws over its siblings.
					setZIndex(Integer.MAX_VALUE);
				}
			}

		} else {
			// The state is unchanged but the button is still pressed. If the pressing pointer is
			// no longer touched, the touch-up was never delivered, so the press is released here.
			// cancel runs first so that the synthetic touchUp, whose event is null, is handled as
			// a cancelled press and not as a click.
			if (isPressed()) {
				// kill listener if touch is up
				ClickListener listener = getClickListener();
				int pressedPointer = listener.getPressedPointer();
				if (pressedPointer != -1) {
					if (!Gdx.input.isTouched(pressedPointer) && listener.isPressed()) {
						listener.cancel();
						listener.touchUp(//
								null, 0, 0, //
								listener.getPressedPointer(), listener.getButton() //
						);
					}
				}
			}
		}

		// This local shadows the field of the same name; this.visible refers to the child actor.
		final boolean visible = isVisible();
		if (checked != null) {
			checked.setVisible(visible && isChecked);
		}
		if (unchecked != null) {
			unchecked.setVisible(visible && !isChecked);
		}
		if (this.visible != null) {
			this.visible.setVisible(visible);
		}
		if (this.invisible != null) {
			this.invisible.setVisible(!visible);
		}
	}

	/**
	 * Called from act on each checked transition and once on the first act, when firstCheck is
	 * true.
	 */
	protected void checkedChange(boolean checked, boolean firstCheck) {
		// hide/visible button parts according to "checked"/"unchecked" literals
		updateChildrenChecked(getChildren());
	}

	protected void clickAnimationUpDown(ButtonState current) {
		final boolean isDown = isPressed();
		final boolean disabled = isDisabled();

		float translationX, translationY;
		final ButtonStyle style = getStyle();
		// A disabled button always targets the unpressed offsets, even while it is held down.
		if (isDown && !disabled) {
			translationX = style.pressedOffsetX;
			translationY = style.pressedOffsetY;
		} else {
			translationX = style.unpressedOffsetX;
			translationY = style.unpressedOffsetY;
		}
		// The helper actor is created lazily and added as a child so that its actions run during
		// act.
		if (actor == null) {
			actor = new Actor();
			actor.setName("fakeActorButtonEx");
			addActor(actor);
		}
		// Clearing first makes a quick press and release replace the running move instead of
		// queuing behind it.
		actor.clearActions();
		actor.addAction( //
				Actions.sequence( //
						Actions.delay(ANIMATION_DELAY), //
						Actions.moveTo(translationX, translationY, transitionTime, Interpolation.exp5Out) //
				) //
		);

		// Scaling happens only when pressedScale is positive, and from then on transform stays
		// enabled.
		if (styleEx != null && styleEx.pressedScale > 0) {
			float scaleTo = 1;
			if (isDown) {
				scaleTo = styleEx.pressedScale;
			}

			setTransform(true);
			actor.addAction( //
					Actions.sequence( //
							Actions.delay(ANIMATION_DELAY), //
							Actions.scaleTo(scaleTo, scaleTo, transitionTime, Interpolation.exp5Out) //
					) //
			);
		}

		updateChildrenByState(getChildren(), current);
	}




	/**
	 * Walks the whole child tree. The checked test comes first, and names beginning with
	 * "unchecked" never match it, because they start with 'u'.
	 */
	void updateChildrenChecked(SnapshotArray<Actor> children) {
		for (Actor child : children) {
			String name = child.getName();
			if (name != null) {
				if (name.startsWith(CHECKED)) {
					child.setVisible(isChecked);
				} else if (name.startsWith(UNCHECKED)) {
					child.setVisible(!isChecked);
				}
			}
			if (child instanceof Group) {
				updateChildrenChecked(((Group) child).getChildren());
			}
		}
	}

	/**
	 * Walks the child tree and shows only the named children whose state matches. Down-state
	 * children fade in or out over transitionTime once a previous state exists; every other child
	 * switches at once at full alpha. The return value tells whether a disabled-state child was
	 * found.
	 */
	boolean updateChildrenByState(SnapshotArray<Actor> children, ButtonState state) {
		boolean disabled = false;
		for (Actor child : children) {
			final ButtonState actorState = ButtonState.fromActorName(child);

			if (actorState != null) {
				final boolean matchState = (actorState == state);

				// Stops any fade still running from the previous state change.
				child.clearActions();
				if (transitionTime > 0 && actorState == ButtonState.down && lastState != null) {
					if (matchState) {
						child.setVisible(true);
						// Alpha starts at 0 so the fade-in begins from invisible.
						child.getColor().a = 0;
						child.addAction( //
								Actions.fadeIn(transitionTime, Interpolation.exp5Out));
					} else {
						// Ending with hide leaves the faded child invisible, not merely
						// transparent.
						child.addAction( //
								Actions.sequence( //
										Actions.fadeOut(transitionTime, Interpolation.exp5In), //
										Actions.hide() //
								));
					}
				} else {
					child.getColor().a = 1;
					child.setVisible(matchState);
				}

				disabled |= (actorState == ButtonState.disabled);
			}
			if (child instanceof Group) {
				updateChildrenByState(((Group) child).getChildren(), state);
			}
		}
		return disabled;
	}


	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawInternal(batch, parentAlpha);
	}

	void drawInternal(Batch batch, float parentAlpha) {
		ShaderProgram shader = null;
		// Disabled buttons with an extended style use its disabled shader, and the same shader
		// brackets whichever drawing path runs.
		if (isDisabled && styleEx != null) {
			shader = styleEx.shaderDisabled;
		}
		GdxHelper.beforeDraw(batch, parentAlpha, shader);
		if (renderer != null) {
			renderContext.button = this;
			renderContext.batch = batch;
			renderContext.parentAlpha = parentAlpha;
			renderContext.shader = shader;
			renderer.call(renderContext);
		} else {
			// original draw
			drawMod(batch, parentAlpha);
		}
		GdxHelper.afterDraw(batch, parentAlpha, shader);
	}

	public void drawMod(Batch batch, float parentAlpha) {
		if (getState() == ButtonState.disabled && styleEx != null) {
			// For example, disabledAlpha 0.5 with parentAlpha 0.8 draws at 0.4.
			parentAlpha *= styleEx.disabledAlpha;
		}

		// This path skips both background selection and the offset shift.
		if (styleEx != null && styleEx.disableOffsetAction) {
			// use original draw
			super.draw(batch, parentAlpha);
			return;
		}


		validate();

		final boolean pressed = isPressed();
		final boolean disabled = isDisabled();
		ButtonStyle style = getStyle();

		if (style != null) {
			final Drawable background;
			// Background priority: disabled, pressed, checked (checkedOver while hovered), over,
			// then up.
			if (disabled && style.disabled != null)
				background = style.disabled;
			else if (pressed && style.down != null)
				background = style.down;
			else if (isChecked && style.checked != null)
				background = (style.checkedOver != null && isOver()) ? style.checkedOver : style.checked;
			else if (isOver() && style.over != null)
				background = style.over;
			else if (style.up != null) //
				background = style.up;
			else
				background = style.up;
			setBackground(background);
		}

		if (actor != null) {
			float offsetX = actor.getX();
			float offsetY = actor.getY();
			float scaleX = getScaleX();
			float scaleY = getScaleY();

			// The button follows the helper's scale only while pressed or animating. A helper
			// scale of 0.9 on a button scaled 1 draws at 0.9, and the original scale is restored
			// after drawing.
			boolean actionsOrPressed = pressed || actor.hasActions();
			if (actionsOrPressed) {
				setScale(actor.getScaleX() * scaleX, actor.getScaleY() * scaleY);
			}

			SnapshotArray<Actor> children = getChildren();
			// Children are shifted for this draw only and shifted back afterwards, so their stored
			// positions never keep the offset.
			for (int i = 0; i < children.size; i++)
				children.get(i).moveBy(offsetX, offsetY);

			super.draw(batch, parentAlpha);

			for (int i = 0; i < children.size; i++)
				children.get(i).moveBy(-offsetX, -offsetY);

			setScale(scaleX, scaleY);

		} else {

			super.draw(batch, parentAlpha);
		}
		// hack: request rendering if state was changed
		Stage stage = getStage();
		ClickListener clickListener = getClickListener();
		// Asks for another frame when the listener's pressed state differs from the one just
		// drawn, so a stage that renders only on request still shows the change.
		if (stage != null && stage.getActionsRequestRendering() && pressed != clickListener.isPressed()) {
			Gdx.graphics.requestRendering();
		}
	}

	/**
	 * look at <code>pressed</code> field
	 */
	@Override
	public boolean isPressed() {
		// A non-null pressed value overrides the listener; null falls back to Button's own result.
		return pressed == null ? super.isPressed() : pressed.booleanValue();
	}

	@Override
	public boolean notify(Event event, boolean capture) {
		// clean tap if it was set earlier
		if (event instanceof InputEvent && ((InputEvent) event).getType() == InputEvent.Type.touchDown) {
			Array<EventListener> listeners = getListeners();
			for (int i = 0; i < listeners.size; i++) {
				EventListener listener = listeners.get(i);
				if (listener instanceof ClickListener) {
					ClickListener clickListener = (ClickListener) listener;
					if (clickListener.isPressed()) {
						clickListener.cancel();
					}
				}
			}
		}
		return super.notify(event, capture);
	}

	@Override
	public void setStyle(ButtonStyle style) {
		if (style instanceof ButtonExStyle) {
			this.styleEx = (ButtonExStyle) style;

		}
		super.setStyle(style);
	}

	@Override
	public void addActorAfter(Actor actorAfter, Actor actor) {
		LangHelper.validate(actor != this);
		super.addActorAfter(actorAfter, actor);
	}

	@Override
	public void addActorBefore(Actor actorBefore, Actor actor) {
		LangHelper.validate(actor != this);
		super.addActorBefore(actorBefore, actor);
	}

	@Override
	public void addActorAt(int index, Actor actor) {
		LangHelper.validate(actor != this);
		super.addActorAt(index, actor);
	}

	/**
	 * Each add method rejects adding the button to itself.
	 */
	@Override
	public void addActor(Actor actor) {
		LangHelper.validate(actor != this, "actor is the same as this instace " + actor.getName());
		super.addActor(actor);
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
	}

	@Override
	public float getPrefWidth() {
		float pref = super.getPrefWidth();
		// A computed preference of 0 falls back to the current size, so a size set directly on the
		// button survives layout.
		if (pref == 0) {
			pref = getWidth();
		}
		return pref;
	}

	@Override
	public float getPrefHeight() {
		float pref = super.getPrefHeight();
		if (pref == 0) {
			pref = getHeight();
		}
		return pref;
	}

}
