/*
 * Draws one incubator. The state holder drives which images show, whether the timer follows the
 * incubation task or shows a per-state message, and the rarity effect and cell fill, bubbles and
 * genes. A listener on the shared selected-incubator holder plays a scale bounce when this
 * incubator becomes the selected one. Clicking the view selects its incubator. In designer mode,
 * pause and resume buttons are attached next to the timer.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.IncubatorState;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.TaskTimeAdapter;
import com.cm.gfarm.ui.components.lab.RarityEffectAdapter;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class IncubatorView extends ModelAwareGdxView<Incubator> {

	@Info
	public ZooViewInfo info;
	
	public Image base;
	public Image baseUnmounted;
	public Image blick;
	public Image cover;
	public Image cellBody;
	public Image cellShadow;
	public Image textGlow;

	@Autowired
	public TaskTimeAdapter timer;
	
	@Autowired
	public IncubatorCellViewAdapter cell;
	
	@Bind("childInfo.rarity")
	@Autowired
	public RarityEffectAdapter rarityEffect;
	
	@Autowired
	public ZooViewApi zooViewApi;

	@GdxButton(skin = "system", text = "pause")
	@Click
	public Button pause;

	@GdxButton(skin = "system", text = "resume")
	@Click
	public Button resume;

	@Click
	public final Actor clickActor = new Actor();

	@Override
	public void init() {
		super.init();

		// Loops forever: fades out over 1.5 seconds, then snaps back in over 0.1 seconds; onUpdate
		// shows the glow only in the FINISHED state.
		textGlow.addAction(Actions.forever(Actions.sequence( //
			Actions.alpha(0f, 1.5f), //
			Actions.alpha(1f, 0.1f) //
		)));
		
		rarityEffect.effectId = "particles6";
	}

	/**
	 * Every IncubatorView adds one of these to the same holder, so each reacts only when the new
	 * selection is its own model.
	 */
	final HolderListener<Incubator> selectedIncubatorlistener = new HolderListener.Adapter<Incubator>() {
		@Override
		public void afterSet(HolderView<Incubator> holder, Incubator newValue, Incubator oldValue) {
			if (newValue == model) {
				Actor actor = getView();
				// The origin sits at the horizontal center, a tenth of the way up, so the bounce
				// grows from near the bottom edge.
				actor.setOriginX(actor.getWidth() / 2);
				actor.setOriginY(actor.getHeight() / 10);
				// Scales up to the configured size with exp5In, then back to 1 with exp5Out; sizes
				// and durations come from the view info.
				actor.addAction(Actions.sequence(//
					Actions.scaleTo(info.incubatorSelectedScaleTo, info.incubatorSelectedScaleTo, info.incubatorSelectedScaleUpTime, Interpolation.exp5In),//
					Actions.scaleTo(1f, 1f, info.incubatorSelectedScaleDownTime, Interpolation.exp5Out)//
				));
			}
		}
	};

	@Override
	protected void onBind(Incubator model) {
		super.onBind(model);

		// Subscribes on the selection holder shared by all incubators; onUnbind removes the
		// listener from the same holder.
		model.incubators.getSelectedIncubator().addListener(selectedIncubatorlistener);

		registerUpdate(model.state);
	}

	@Override
	protected void onUnbind(Incubator model) {
		model.incubators.getSelectedIncubator().removeListener(selectedIncubatorlistener);

		unregisterUpdate(model.state);
		super.onUnbind(model);
	}

	public void clickActorClick() {
		// Selecting changes the shared holder, and that fires the bounce listener above.
		model.select();
	}

	@Override
	protected void onUpdate(Incubator model) {
		super.onUpdate(model);
		
		if (model != null) {
			IncubatorState state = model.state.get();

			// Exactly one of these flags is true for the five states checked; any other state
			// leaves all of them false.
			boolean unmounted = state == IncubatorState.UNMOUNTED;
			boolean empty = state == IncubatorState.EMPTY;
			boolean incubating = state == IncubatorState.INCUBATING;
			boolean finished = state == IncubatorState.FINISHED; 
			boolean open = state == IncubatorState.OPEN; 

			baseUnmounted.setVisible(unmounted);
			base.setVisible(!unmounted);
			
			// The cell parts appear once something is inside: incubating, finished or open.
			cellBody.setVisible(incubating || finished || open);
			cellShadow.setVisible(incubating || finished || open);
			blick.setVisible(incubating || finished || open);
			cover.setVisible(incubating);

			timer.text.setVisible(!unmounted);

			// Binds only once per incubation, so later state updates leave the running timer
			// alone.
			if (state == IncubatorState.INCUBATING) {
				if (!timer.isBound()) {
					timer.bind(model.task);
				}
			} else {
				// Outside incubation, the timer is released and shows a message looked up by
				// state.
				timer.unbindSafe();
				timer.setIdleText(getComponentMessage("text", state));
			}


			rarityEffect.setVisible(incubating || finished || open);
			SpeciesInfo childInfo = model.childInfo;
			// With no child species, the effect is unbound rather than left showing a previous
			// rarity.
			if (childInfo !=  null) {
				rarityEffect.bind(childInfo.rarity);
			} else {
				rarityEffect.unbindSafe();
			}
			textGlow.setVisible(finished);
			cell.fill.setVisible(incubating || finished || open);
			cell.showBubbles(incubating);
			cell.setRarity(model.childInfo == null ? null : model.childInfo.rarity);

			ZooDebugSettings debugSettings = model.incubators.getZoo().getDebugSettings();
			// Places pause 100 units right of the timer text and resume 30 units above pause, then
			// adds both to the timer's parent.
			if (debugSettings.designerMode) {
				Group parent = timer.text.getParent();
				if (parent != null) {
					float x = timer.text.getX() + 100;
					float y = timer.text.getY();
					pause.setPosition(x, y);
					resume.setPosition(x, y + 30);
					parent.addActor(pause);
					parent.addActor(resume);
				}
			}
			
			// Unmounted or empty incubators have no parents, so the genes are cleared instead of
			// read from parentA and parentB.
			if (unmounted || empty) {
				cell.clearGenes();
			} else {
				cell.addGenes(model.parentA.get().info);
				cell.addGenes(model.parentB.get().info);
			}
		} else {
			// With no model, the bubbles and timer text are cleared.
			cell.clearBubbles();
			cell.showBubbles(false);
			timer.setIdleText("");
		}
	}

	public void pauseClick() {
		model.pauseTask();
	}

	public void resumeClick() {
		model.resumeTask();
	}
}
