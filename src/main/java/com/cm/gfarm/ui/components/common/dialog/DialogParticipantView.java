/*
 * Shows one speaker in a dialog: an actor view playing a spine loop, a name label, and a text
 * label inside a speech group. When the text changes, the old line fades away in text2, the new
 * line is typed into text, and the actor switches to its speech loop. The actor returns to its
 * idle loop after a number of clip loops equal to the text's glyph runs. When one actor replaces
 * another, a temporary view of the old actor slides away while the actor view rises into place.
 * init must run before binding, because it hooks the clip end counter and the renderer that
 * playClip uses.
 */
package com.cm.gfarm.ui.components.common.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.dialog.DialogParticipant;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MInt;

public class DialogParticipantView extends ModelAwareGdxView<DialogParticipant> {

	@Autowired
	@Bind("actor")
	public ObjView actor;

	/**
	 * Temporary view of the previous actor while it slides out; it stays null when no slide is
	 * running.
	 */
	ObjView actorAnimated;
	/**
	 * Set by the owning dialog for the left speaker; it decides which way the old actor slides.
	 */
	public boolean left;
	@GdxLabel
	@Bind(value = "actor", transform = "actorName")
	public Label name;

	SpineClipPlayer player;
	SpineClipRenderer spine;
	@GdxLabel
	public Label text;
	@GdxLabel
	public Label text2;
	/**
	 * Handed to animateLabelType, so it runs when a typed line is finished.
	 */
	public Runnable typeEndRunnable;
	@Autowired
	public ZooViewApi zooViewApi;

	public final Group speechGroup = new Group();

	/**
	 * Switches the actor back to the idle animation once the speech clip has looped enough times
	 */
	final HolderListener<MInt> clipEofListener = new HolderListener.Adapter<MInt>() {

		@Override
		public void afterSet(HolderView<MInt> sender, MInt newValue, MInt oldValue) {
			onClipEof();
		}

	};


	/**
	 * Clip end count at which the idle loop starts, or -1 for none. For example, if the counter is
	 * 3 and the text lays out in 2 runs, the value is 5, so idle starts on the fifth clip end.
	 */
	int idleOnEof = -1;
	
	@Override
	public void init() {
		super.init();

		// The labels, the speech group and the actor ignore touches, so taps reach the dialog's
		// buttons and background.
		text.setTouchable(Touchable.disabled);
		speechGroup.setTouchable(Touchable.disabled);
		actor.actor.setTouchable(Touchable.disabled);
		
		spine = actor.spineClipRenderer.get();
		player = spine.player;
		player.eofCounter.addListener(clipEofListener);
	}

	void onClipEof() {
		// The counter can fire while nothing is bound.
		if (model == null) {
			return;
		}
		int eofs = player.eofCounter.getInt();
		if (log.isDebugEnabled()) {
			VisitorInfo info = model.actor.get();
			if (info != null) {
				SpineClip clip = player.getModel();
				log.debug("visitor=%s, clip=%s, eofs=%d, idleOnEof=%d", info.id, clip.getId(), eofs, idleOnEof);
			}
		}
		if (idleOnEof != -1 && eofs >= idleOnEof) {
			playClip(false);
		}
	}
	
	public void setScale(float customScale) {
		actor.customScale = customScale;
	}
	
	@Override
	protected void onBind(DialogParticipant model) {
		// The skin is set before super.onBind, so the actor is first bound with it.
		actor.preferredSkin = zooViewApi.getPreferredSpineSkin(model.parentDialog.zoo);
		super.onBind(model);
		setScale(model.scale);
		// Each new binding starts with the speech hidden and no slide shown.
		showSpeech(false, false);
	}

	void showSpeech(boolean show, boolean animate) {
		// Pending slides are completed first, so the visibility check sees the final state.
		ActorHelper.actWhileHasActions(speechGroup);
		if (speechGroup.isVisible() == show) {
			return;
		}
		float h = speechGroup.getHeight();
		// Showing moves the group up by its height and hiding moves it down. show() keeps it
		// visible during the slide, and visible(show) sets the end state.
		float y = show ? h : -h;
		speechGroup.addAction(Actions.sequence(Actions.show(), Actions.moveBy(0, y, 0.5f, Interpolation.circleOut), Actions.visible(show)));
		// Without animation, the slide is run to completion at once.
		if (!animate)
			ActorHelper.actWhileHasActions(speechGroup);			
	}
	
	@Override
	protected void onUnbind(DialogParticipant model) {
		// Pending slides, including the one that disposes the animated view, finish before the
		// model is released.
		ActorHelper.actWhileHasActions(actor.getView());
		if (actorAnimated != null) {
			ActorHelper.actWhileHasActions(actorAnimated.getView());
		}
		ActorHelper.actWhileHasActions(speechGroup);
		super.onUnbind(model);
	}

	@BindMethodHolder(@Bind("visible"))
	public void onVisibleChange() {
		showSpeech(model.visible.getBoolean(), true);
	}

	@BindMethodHolder(@Bind("actor"))
	public void onActorChange(Holder<VisitorInfo> sender, VisitorInfo oldValue, VisitorInfo newValue) {
		// Only swapping one actor for another animates; setting the first actor or clearing it
		// does not.
		if (newValue == null || oldValue == null) {
			return;
		}
		Actor actorView = actor.getView();
		// A second view bound to the previous actor slides 400 px out toward the speaker's side and
		// disposes itself when done. The binding passes (holder, new value, old value), so the
		// parameter named newValue holds the previous actor.
		actorAnimated = gdxViewApi.createView(ObjView.class);
		final ObjView animated = actorAnimated;
		actorAnimated.hflip = actor.hflip;
		actorAnimated.bind(newValue);
		Actor animatedView = actorAnimated.getView();
		animatedView.setName(actorView.getName() + "Animated");
		ActorHelper.setBounds(animatedView, actorView);
		ActorHelper.addAfter(actorView, animatedView);

		animatedView.addAction(Actions.sequence(
			Actions.moveBy(left ? -400 : 400, 0, 0.7f, Interpolation.swingIn),
			Actions.run(new Runnable() {

				@Override
				public void run() {
					gdxViewApi.disposeView(animated);
					// A newer slide may have replaced the field, so it is cleared only if it still
					// refers to this view.
					if (actorAnimated == animated) {
						actorAnimated = null;
					}
				}
			})
			));
		
		// The current actor drops by its own height, then, after about the time it takes the old
		// one to begin leaving, rises back.
		float h = actorView.getHeight();
		actorView.moveBy(0, -h);
		actorView.addAction(Actions.sequence(Actions.delay(0.49f), Actions.moveBy(0, h, 0.7f, Interpolation.swingOut)));
		  
	}

	@BindMethodHolder(@Bind("text"))
	public void onTextChange() {
		// At this point the label still holds the previous line.
		com.badlogic.gdx.utils.StringBuilder textText = text.getText();
		if (!StringHelper.isEmpty(textText)) {
			// The previous line is copied into text2 at the label's bounds with full alpha, then
			// fades while dropping 100 px.
			text2.setStyle(text.getStyle());
			text2.setText(textText);
			text2.getColor().a = 1;
			ActorHelper.setBounds(text2, text);
			ActorHelper.addBefore(text2, text);
			text2.addAction(Actions.parallel(
				Actions.fadeOut(0.7f),
				Actions.moveBy(0, -100, 0.7f, Interpolation.swingOut)));
			
		}
		else {
			text2.setText("");
		}
		
		boolean hasText;
		// A null text means silence: the label is cleared and the idle loop plays.
		String str = model.text.get();
		if (str != null) {
			zooViewApi.animateLabelType(text, str, typeEndRunnable);
			hasText = true;
		}
		else {
			text.setText(null);
			hasText = false;
		}
		
		playClip(hasText);
		
		if (hasText) {
			// The label is laid out so that the run count of its glyph layout matches the current
			// text.
			text.validate();
			int runs = text.getGlyphLayout().runs.size;
			int eofs = player.eofCounter.getInt();
			idleOnEof = eofs + runs;
		}
		else {		
			idleOnEof = -1;
		}
	}

	void playClip(boolean speech) {
		// This does nothing until a model with an actor is bound.
		if (model == null || !model.actor.isNotNull()) return;
		
		VisitorInfo actor = model.actor.get();
		
		String animation;
		if (speech) {
			animation = actor.speechAnimation;
		} else {
			animation = actor.idleAnimation;
		}

		// This fails if the actor lacks the animation for the requested mode.
		validate(animation != null, "Animation not set, id=%s, speech=%s", actor.id, speech);
		if (log.isDebugEnabled()) {
			log.debug("%s:%s", actor.id, animation);
		}
		
		// The actor view is rebound if it still shows a different actor.
		if (this.actor.getModel() != actor) {
			this.actor.bind(actor);
		}
		
		// check to avoid spine renderer repetitive reset 
		if (!animation.equals(player.getModel().getId())) {
			spine.loop(animation);
		}
	}
	
	public void finishTyping() {
		// Running all the label's actions to the end completes the typing.
		ActorHelper.actWhileHasActions(text);
	}
	
	public boolean isTyping() {
		// Any action still pending on the label counts as typing.
		return text.hasActions();
	}
}
