/*
 * Slide-in panel that lists the lab's combine results while the lab is in ExperimentResultSelect.
 * A listener on the lab state places the panel once at bind time. On entering that state it
 * rebinds the results and slides the panel up with a fade in; on leaving it, it waits for the
 * particles and then slides the panel down with a fade out. onUpdate rebinds the results list from
 * the current combine result, and dialog state changes toggle shining on each result view.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LabSpeedUpView extends ModelAwareGdxView<Lab> {

	public final Group spineEffectGroup = new Group();

	/**
	 * The panel that is moved and faded. Its position as laid out at init is taken as the shown
	 * position.
	 */
	public final Group LabSpeedUpViewGroup = new Group();

	/**
	 * The panel is shown at (speedUpPanelPosX, speedUpPanelPosY) and hidden speedUpPanelHeight
	 * lower.
	 */
	public float speedUpPanelPosX;
	public float speedUpPanelPosY;
	public float speedUpPanelHeight;
	public float particlesAnimationDuration;

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public GdxContextGame game;

	@Autowired
	public RegistryScrollAdapter<LabResult, LabResultViewForSpeedup> results;

	@Autowired
	public ZooControllerManager controller;

	private HolderListener<LabState> labStateListener = new HolderListener.Adapter<LabState>() {

		@Override
		public void afterSet(HolderView<LabState> holder, LabState newValue, LabState oldValue) {
			if (newValue != null) {
				// The first notification, with no old state, only places the panel without
				// animation. For example, posY 100 and height 400 give a hidden y of -300.
				if (oldValue == null) {
					// on create
					boolean visible = model.state.is(LabState.ExperimentResultSelect);
					float y = visible ? speedUpPanelPosY : speedUpPanelPosY - speedUpPanelHeight;
					LabSpeedUpViewGroup.setY(y);
					LabSpeedUpViewGroup.setVisible(visible);
				} else if (newValue == LabState.ExperimentResultSelect && oldValue != LabState.ExperimentResultSelect) {
					// fade in
					update();
					LabSpeedUpViewGroup.setVisible(true);

					// Slides the panel to its shown position and fades it in, both over the dialog
					// fade time.
					LabSpeedUpViewGroup.addAction(Actions.parallel((Actions.moveTo(speedUpPanelPosX, speedUpPanelPosY, getTransitionTime(), Interpolation.exp5Out)), Actions.fadeIn(getTransitionTime())));
				} else if (newValue != LabState.ExperimentResultSelect && oldValue == LabState.ExperimentResultSelect) {
					// fade out
					LabSpeedUpViewGroup.setVisible(true);
					// Waits particlesAnimationDuration (0.5 s) before sliding down and fading out.
					// The panel stays visible after the fade, with alpha at 0.
					LabSpeedUpViewGroup.addAction(//
							Actions.sequence(//
									Actions.delay(particlesAnimationDuration),//
									Actions.parallel(Actions.moveTo(speedUpPanelPosX, speedUpPanelPosY - speedUpPanelHeight, getTransitionTime(), Interpolation.exp5In),//
											Actions.fadeOut(getTransitionTime()))));
				}

			}
		}

	};

	@Override
	public void init() {
		super.init();
		this.results.viewType = LabResultViewForSpeedup.class;
		this.results.columns = 100;

		zooViewApi.createShining(spineEffectGroup);
		// The shown position is read here, right after super.init(), and before any state change
		// moves the panel.
		speedUpPanelPosX = LabSpeedUpViewGroup.getX();
		speedUpPanelPosY = LabSpeedUpViewGroup.getY();
		speedUpPanelHeight = 400;
		particlesAnimationDuration = 0.5f;
		// The results list does not scroll on either axis.
		results.scroll.setScrollingDisabled(true, true);
	}

	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		model.state.addListener(labStateListener, true);
	}

	@Override
	protected void onUnbind(Lab model) {
		model.state.removeListener(labStateListener);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Lab model) {
		super.onUpdate(model);

		// The old results are unbound first, so a null model or a missing combine result leaves
		// the list empty.
		results.unbindSafe();

		if (model != null) {
			LabCombineResult cr = model.combineResult.get();
			if (cr != null) {
				results.bind(cr.results);
			}
		}
	}

	public void onParentDialogStateChange(DialogState s) {
		// Applies the same HIDING and SHOWN shining rule as the lab slot view; any other state
		// changes nothing.
		for (LabResultViewForSpeedup v : results.views) {
			if (s == DialogState.HIDING) {
				v.rarityEffect.toggleShining(true);

			} else if (s == DialogState.SHOWN) {
				v.rarityEffect.toggleShining(false);
			}
		}
	}

	/**
	 * Every slide and fade uses the game's dialog fade time.
	 */
	public float getTransitionTime() {
		return game.info.dialogFadeTime;
	}

}
