/*
 * Drives the laboratory's action buttons and timer from the state of a Lab. onBind registers the
 * lab's holders for updates and adds a listener that moves the update registration from the old
 * combine result's duration to the new one; onUnbind removes the same registrations. onUpdate
 * hides every group and then shows the upgrade, attention, timer, ready, in-progress,
 * family/settle and movie groups that fit the current state. The click handlers pass the action to
 * the lab model or open dialogs. The getters at the end supply the timer texts, two of them
 * through @Bind transforms refreshed every second.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUIAction;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabSelectParentsState;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapter;
import com.cm.gfarm.ui.components.common.TaskSpeedupAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LaboratoryButtonsView extends ModelAwareGdxView<Lab> implements UpgradeSelectionAdapter.UpgradeAdapterCallback {

	public Actor attention;	
	public final Group upgradeGroup = new Group();
	public final Group readyGroup = new Group();
	public final Group inProgressGroup = new Group();
	public final Group inProgressMovieGroup = new Group();
	public final Group startGroup = new Group();
	
	public final Group timerGroup = new Group();
	public final Image timerIcon = new Image();
	/**
	 * Shows the experiment countdown. It is unbound on every update and bound again only while the
	 * lab has an experiment task.
	 */
	@Autowired
	public RollingTimerView timerText;
	
	@GdxButton
	@Click
	public Button fullFamily;
	@GdxButton
	@Click
	public Button settleButton;
	@GdxButton
	@Click
	@Bind("startAvailable")
	public Button startButton;

	@GdxLabel
	public Label sellPrice;
	@GdxButton
	@Click
	public Button sellButton;
	@GdxButton
	@Click
	public Button speedUpMovieButton;
	/**
	 * Both speedup adapters bind the same lab speedup. init gives them one shared button action.
	 */
	@Autowired
	@Bind("speedup")
	public TaskSpeedupAdapter speedup;	
	@Autowired
	@Bind("speedup")
	public TaskSpeedupAdapter speedup2;
	@Autowired
	public ZooControllerManager controller;

	public Actor movieButtonCooldownGroup;
	public Actor movieButtonEnabledGroup;
	public Actor movieButtonNoMovieGroup;

	/**
	 * The transform names getMovieCooldownTime, which is called every second.
	 */
	@GdxLabel
	@Bind(value = ".", transform = ".movieCooldownTime", updateInterval = 1.0f)
	public Label speedCoutdownTimer;
	
	@GdxLabel
	@Bind(value = ".", transform = ".adReduceTime", updateInterval = 1.0f)
	public Label speedMovieTimer;
	
	@GdxButton
	@Click
	@BindEnabled(@Bind("placementSpeedup.videoAdEnabled"))
	public Button speedMovieButton;
	
	@Autowired
	@Bind("upgradeSelection")
	public UpgradeSelectionAdapter upgrade;

	@Override
	public void init() {
		super.init();
		
		// fullFamily is only an indicator and never takes clicks.
		fullFamily.setTouchable(Touchable.disabled);
		
		// Both buttons route through speedUpButtonClick, so the price check applies to each of
		// them.
		speedup.buttonAction = speedup2.buttonAction = new Runnable() {

			@Override
			public void run() {
				speedUpButtonClick();
			}
		};
	}
	
	@Override
	protected void onBind(Lab obj) {
		super.onBind(obj);
		
		registerUpdate(obj.parentSelectState);
		registerUpdate(obj.combineResult);
		registerUpdate(obj.lowLevel);
		registerUpdate(obj.alreadyHave);
		registerUpdate(obj.movieCooldown.task);
		registerUpdate(obj.placementSpeedup.videoAdEnabled);
		registerUpdate(obj.getUpgradeSelection().getUpgrade().nextInfo);
		obj.combineResult.addListener(combineResultListener, true);
		
		// The selection and the callback are set before bind, so the adapter has them when it
		// first reads its model. The callback routes its upgrade action to doUpgrade.
		upgrade.upgradableUnitSelection = obj.getUpgradableUnitSelection();
		upgrade.upgradeAdapterCallback = this;
		upgrade.bind(obj.getUpgradeSelection());

		update();
	}
	
	@Override
	protected void onUnbind(Lab obj) {
		
		obj.combineResult.removeListener(combineResultListener);
		// The duration was registered by the listener removed above, so it is unregistered here by
		// hand.
		if (obj.combineResult.isNotNull())
			unregisterUpdate(obj.combineResult.get().duration);
		
		upgrade.upgradableUnitSelection = null;
		upgrade.unbindSafe();
	
		unregisterUpdate(obj.combineResult);	
		unregisterUpdate(obj.getUpgradeSelection().getUpgrade().nextInfo);
		unregisterUpdate(obj.placementSpeedup.videoAdEnabled);
		unregisterUpdate(obj.movieCooldown.task);
		unregisterUpdate(obj.alreadyHave);
		unregisterUpdate(obj.lowLevel);
		unregisterUpdate(obj.parentSelectState);
		
		super.onUnbind(obj);
	}

	/**
	 * When the combine result is replaced, the countdown update moves from the old result's
	 * duration to the new one, so a stale duration never triggers updates.
	 */
	private HolderListener<LabCombineResult> combineResultListener = new HolderListener.Adapter<LabCombineResult>() {
	
		@Override
		public void afterSet(HolderView<LabCombineResult> holder, LabCombineResult newValue, LabCombineResult oldValue) {
			
			if (oldValue != null)
				unregisterUpdate(oldValue.duration);
			
			if (newValue != null)
				registerUpdate(newValue.duration);
		}

	};
	
	@Override
	protected void onUpdate(Lab obj) {
		super.onUpdate(obj);
		
		// Everything starts hidden, so the branches below only need to show groups.
		upgradeGroup.setVisible(false);
		attention.setVisible(false);
		attention.clearActions();
		inProgressGroup.setVisible(false);
		inProgressMovieGroup.setVisible(false);
		readyGroup.setVisible(false);
		timerGroup.setVisible(false);
		fullFamily.setVisible(false);
		settleButton.setVisible(false);
		timerText.unbindSafe();

		movieButtonEnabledGroup.setVisible(false);
		movieButtonCooldownGroup.setVisible(false);
		movieButtonNoMovieGroup.setVisible(false);

		if (obj != null) {

			// The upgrade group needs a next upgrade level and a lab outside all three experiment
			// states.
			if (upgrade != null && upgrade.getModel() != null && upgrade.getModel().getModel() != null
					&& upgrade.getModel().getModel().nextInfo.isNotNull()
					&& (obj.state.isNot(LabState.ExperimentFinished) && obj.state.isNot(LabState.ExperimentInProgress) && obj.state
							.isNot(LabState.ExperimentResultSelect))) {
				upgradeGroup.setVisible(true);

				// The attention marker fades in from alpha 0 over 0.5s only when the lab is below
				// the required level, the zoo status allows the upgrade and both parents are
				// chosen, so the upgrade is what blocks the start.
				if ((obj.lowLevel.isTrue() && obj.getUpgradeSelection().zooStatusEnough.isTrue())
						&& obj.state.is(LabState.SelectParents) && obj.parentSelectState.is(LabSelectParentsState.bothSelected)) {
					attention.setVisible(true);
					attention.setColor(1, 1, 1, 0);
					attention.addAction(Actions.fadeIn(0.5f));
				}
			}

			// At low level no timer, ready or in-progress group shows and the sell price is left
			// as it was.
			if (obj.lowLevel.getBoolean()) {
				timerGroup.setVisible(false);
			} else {
				LabState state = obj.state.get();
				LabSelectParentsState pstate = obj.parentSelectState.get();

				boolean parentsSet = (state == LabState.SelectParents && pstate == LabSelectParentsState.bothSelected);
				// The timer shows a preview once both parents are chosen, and the remaining time
				// while the experiment runs. Both cases need a combine result.
				boolean shouldShowTimer = obj.combineResult.isNotNull() && (parentsSet || state == LabState.ExperimentInProgress);

				timerGroup.setVisible(shouldShowTimer);
				if (shouldShowTimer) {
					// The duration in seconds is rounded, for example 59.6 to 60.
					timerText.defaultTimeSec = Math.round(obj.combineResult.get().duration.getFloat());
					timerText.update();
				}

				readyGroup.setVisible(state == LabState.ExperimentFinished);
				inProgressMovieGroup.setVisible(state == LabState.ExperimentInProgress);
				sellPrice.setText(String.valueOf(obj.experimentResultValue.sellPrice.getAmountValue()));
			}

			if (obj.experimentTask != null) {
				timerText.bind(obj.experimentTask);
			}

			fullFamily.setVisible(obj.alreadyHave.isTrue());
			settleButton.setVisible(obj.alreadyHave.isFalse());

			// Cooldown takes precedence. Without a cooldown the enabled group shows when video ads
			// are on, and the no-movie group shows otherwise.
			if (obj.movieCooldown.isPending())
				movieButtonCooldownGroup.setVisible(true);
			else 
				if (obj.placementSpeedup.videoAdEnabled.isTrue())
					movieButtonEnabledGroup.setVisible(true);
				else
					movieButtonNoMovieGroup.setVisible(true);
		}
	}

	@Override
	public void doUpgrade() {
		// Called by the upgrade adapter. The popup depends on whether the zoo status is enough for
		// the upgrade.
		if(model.getUpgradeSelection().zooStatusEnough.isTrue())
			controller.dialogs.showDialog(model, LaboratoryUpgradePopup.class);
		else
			controller.dialogs.showDialog(model, LaboratoryStatusUpgradePopup.class);
	}

	public void startButtonClick() {
		model.startExperiment();
	}

	public void settleButtonClick() {
		
		// A storable result opens the habitat popup. Otherwise the result is allocated directly,
		// the UI event is fired first, and the parent dialog closes only when allocation succeeds.
		if (model.resultStorable.isTrue()) {
			controller.dialogs.showDialog(model, LaboratoryHabitatPopup.class);
		} else {
			LabExperimentResult result = model.experimentResult.get();
			
			if (result != null) {
				model.fireEvent(ZooEventType.uiAction, ZooUIAction.LabExperimentResultView_settleButton);
				boolean allocated = result.allocate();
				if (allocated)
					hideParentDialog();
			}
		}
	}
	
	public void sellButtonClick() {
		model.sell();
	}
	
	public void speedUpButtonClick() {
		// The lab speeds up only if the controller accepts the speedup price.
		if (controller.checkPrice(model.speedup.speedupPrice)) {
			model.speedUp();
		}
	}
	
	public void speedUpMovieButtonClick() {
		speedUpButtonClick();
	}
	
	public void speedMovieButtonClick() {
		if (model.canShowMovie()) {
			model.showSpeedupMovie();
		}
	}
	
	@Autowired
	public ZooViewApi zooViewApi;

	public CharSequence getTimerTextValue() {
		float value = getTimerValue();
		// An empty string stands for no timer value.
		return Float.isNaN(value) ? "" : zooViewApi.getTimeHHMMSS(value, clearSB());
	}
	
	/**
	 * Returns the time left of a running task first, then the planned duration of the combine
	 * result, and NaN when neither exists.
	 */
	public float getTimerValue() {	
		SystemTimeTask task = model.experimentTask;
		if (task != null)
			return task.getTimeLeftSec();
		else {
			LabCombineResult combine = model.combineResult.get();
			if (combine != null)
				return combine.duration.getFloat();
			else
				return Float.NaN;
		}
	}

	/**
	 * Returns null when there is no model or no cooldown time, which leaves the label without
	 * text.
	 */
	public CharSequence getMovieCooldownTime() {

		if (model != null) {
			float value = model.movieCooldown.getTimeLeftSec();
			if (!Float.isNaN(value))
				return zooViewApi.getTimeHHMMSS(value);
		}

		return null;
	}
	
	public CharSequence getAdReduceTime() {

		if (model != null) {
			float value = model.getAdBoostTime();
			if (!Float.isNaN(value))
				return zooViewApi.getTimeRounded(value);
		}

		return null;
	}

}
