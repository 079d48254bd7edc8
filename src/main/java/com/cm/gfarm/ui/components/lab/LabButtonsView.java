/*
 * Drives the lab's action buttons, timers and upgrade panel from a bound Lab. Binding registers
 * the lab's state and lowLevel values, plus the duration of the current combine result, for
 * updates, and wires the shared upgrade adapter to the lab's upgrade selection; unbinding undoes
 * each of these. onUpdate picks which groups show: the upgrade panel when lowLevel is set,
 * otherwise the start, timer or ready groups by LabState. Click handlers forward to Lab methods,
 * and speedups and upgrades first pass controller.checkPrice. Many labels and groups are also
 * driven by @Bind expressions that call the getters defined here.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUIAction;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapter;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapterWithStatusEnoughCheck;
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
public class LabButtonsView extends ModelAwareGdxView<Lab> implements UpgradeSelectionAdapter.UpgradeAdapterCallback {

	@Autowired
	public ZooControllerManager controller;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * The lab fills in this adapter's unit selection and callback in onBind before binding it, so
	 * doUpgrade is called back on this view.
	 */
	@Autowired
	@Bind("upgradeSelection")
	public UpgradeSelectionAdapterWithStatusEnoughCheck upgrade;

	public final Group startGroup = new Group();

	@Click
	@GdxButton
	@Bind("startAvailable")
	public Button startButton;

	@Bind(transform = "progressButtonsVisible", value = "state")
	public final Group inProgressGroup = new Group();

	@Bind(transform = "progressMovieButtonsVisible", value = "state")
	public final Group inProgressMovieGroup = new Group();

	public final Group readyGroup = new Group();

	@Click
	@GdxButton
	@Bind(bindVisible = true, value = "resultStorable")
	public Button warehouseButton;

	@Click
	@GdxButton
	@Bind(bindVisible = true, inverse = true, value = "resultStorable")
	public Button settleButton;

	@Click
	@GdxButton
	public Button sellButton;

	public final Group upgradeGroup = new Group();

	public final Group timerGroup = new Group();

	@GdxLabel
	@Bind(transform = ".timerTextValue", updateInterval = 1.0f)
	public Label timerText;

	@GdxLabel
	public Label timerInstantText;

	public final Image timerIcon = new Image();

	@Click
	@GdxButton
	public Button speedUpButton;

	@Click
	@GdxButton
	public Button speedUpMovieButton;

	@Bind("speedup.speedupPrice.amount")
	@GdxLabel
	public Label speedUpPrice;

	@Bind("speedup.speedupPrice.amount")
	@GdxLabel
	public Label speedUpMoviePrice;

	@Bind(bindVisible = true, value = "movieCooldown.task")
	public Actor movieButtonCooldownGroup;

	@Bind(bindVisible = true, inverse = true, value = "movieCooldown.task")
	public Actor movieButtonEnabledGroup;

	@Click
	@GdxButton
	@BindEnabled(@Bind("speedupMovieAvailable"))
	public Button speedMovieButton;

	@GdxLabel
	@Bind(value = "speedupMovieAvailable", transform = ".timeBoost")
	public Label speedMovieTimer;

	/**
	 * Converts the movie option's boost from hours to seconds before rounding, so 0.5 hours
	 * becomes 1800 seconds; returns null when no model is bound or there is no movie option.
	 */
	public CharSequence getTimeBoost() {
		CharSequence res = null;
		if (model != null && model.speedupMovieOption != null) {
			float ts = model.speedupMovieOption.timeBoostHours * 3600.0f;
			res = zooViewApi.getTimeRounded(ts);
		}
		return res;
	}

	@GdxLabel
	@Bind(transform = ".movieCooldownTime", updateInterval = 1.0f, value = ".")
	public Label speedCoutdownTimer;

	/**
	 * Returns null when no model is bound or when the cooldown reports NaN as its time left, so
	 * the label gets no countdown text then.
	 */
	public CharSequence getMovieCooldownTime() {
		if (model != null) {
			float ts = model.movieCooldown.getTimeLeftSec();
			if (!Float.isNaN(ts)) {
				return zooViewApi.getTimeHHMMSS(ts);
			}
		}
		return null;
	}

	/**
	 * Keeps at most one combine result's duration registered: on each change of the holder, the
	 * old result's duration is unregistered and the new one's is registered, so updates follow the
	 * current result.
	 */
	private HolderListener<LabCombineResult> combineResultListener = new HolderListener.Adapter<LabCombineResult>() {
		@Override
		public void afterSet(HolderView<LabCombineResult> holder, LabCombineResult newValue,
				LabCombineResult oldValue) {
			if (oldValue != null) {
				LabButtonsView.this.unregisterUpdate(oldValue.duration);
			}
			if (newValue != null) {
				LabButtonsView.this.registerUpdate(newValue.duration);
			}
		}
	};

	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		registerUpdate(model.state);
		registerUpdate(model.lowLevel);
		model.combineResult.addListener(combineResultListener, true);

		// The selection and callback are set here and cleared again in onUnbind.
		upgrade.upgradableUnitSelection = model.getUpgradableUnitSelection();
		upgrade.upgradeAdapterCallback = this;
		upgrade.bind(model.getUpgradeSelection());

		// Sets group visibility once right away for the newly bound model.
		update();
	}

	@Override
	protected void onUnbind(Lab model) {
		// The listener is removed first, so no afterSet will run anymore; the current result's
		// duration therefore has to be unregistered by hand.
		model.combineResult.removeListener(combineResultListener);
		if (model.combineResult.isNotNull()) {
			unregisterUpdate(model.combineResult.get().duration);
		}

		upgrade.upgradableUnitSelection = null;
		upgrade.unbindSafe();

		unregisterUpdate(model.lowLevel);
		unregisterUpdate(model.state);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Lab model) {
		super.onUpdate(model);

		// Everything starts hidden, with the timer text and icon shown, so each branch below only
		// turns on what its case needs; for example, ExperimentInProgress shows only timerGroup
		// among these groups.
		upgradeGroup.setVisible(false);

		startGroup.setVisible(false);
		inProgressGroup.setVisible(false);
		inProgressMovieGroup.setVisible(false);
		readyGroup.setVisible(false);
		timerGroup.setVisible(false);
		timerInstantText.setVisible(false);

		timerText.setVisible(true);
		timerIcon.setVisible(true);

		if (model != null) {
			// lowLevel overrides the state: the upgrade panel and timer group show with only the
			// instant text, and the countdown text and icon are hidden.
			if (model.lowLevel.getBoolean()) {
				upgradeGroup.setVisible(true);
				timerGroup.setVisible(true);
				timerInstantText.setVisible(true);
				timerText.setVisible(false);
				timerIcon.setVisible(false);
			} else {
				LabState state = model.state.get();
				startGroup.setVisible(state == LabState.SelectParents);
				timerGroup.setVisible(state == LabState.SelectParents || state == LabState.ExperimentInProgress);
				readyGroup.setVisible(state == LabState.ExperimentFinished);
			}
			timerText.setText(getTimerTextValue());
		}
	}

	@Override
	public void doUpgrade() {
		// Upgrades only while the adapter is bound and the controller accepts the price of the
		// lab's upgrade selection.
		if (upgrade.isBound()) {
			if (controller.checkPrice(model.getUpgradeSelection().price)) {
				upgrade.getModel().upgrade();
			}
		}
	}

	public void startButtonClick() {
		model.startExperiment();
	}

	public void settleButtonClick() {
		assert isBound();

		// Does nothing without an experiment result; the ui action event fires before allocation,
		// and the dialog closes only when allocate returns true.
		LabExperimentResult result = model.experimentResult.get();
		if (result != null) {
			model.fireEvent(ZooEventType.uiAction, ZooUIAction.LabExperimentResultView_settleButton);
			boolean ok = result.allocate();
			if (ok) {
				hideParentDialog();
			}
		}

	}

	public void warehouseButtonClick() {
		model.storeResult();
	}

	public void sellButtonClick() {
		model.sell();
	}

	public void speedUpButtonClick() {
		if (controller.checkPrice(model.speedup.speedupPrice)) {
			model.speedUp();
		}
	}

	public void speedUpMovieButtonClick() {
		// Uses the same price check and speedup as the plain speedup button.
		speedUpButtonClick();
	}

	public void speedMovieButtonClick() {
		controller.dialogs.showDialog(model, LabExperimentSpeedupMovieView.class);
	}

	/**
	 * Needs a bound model. A running experimentTask's time left comes first, then the combine
	 * result's duration, then an empty string; onUpdate calls this only inside its null check.
	 */
	public CharSequence getTimerTextValue() {
		CharSequence res;
		SystemTimeTask t = model.experimentTask;
		if (t != null) {
			res = zooViewApi.getTimeHHMMSS(t.getTimeLeftSec(), clearSB());
		} else {
			LabCombineResult cr = model.combineResult.get();
			res = cr != null ? zooViewApi.getTimeHHMMSS(cr.duration.getFloat(), clearSB()) : "";
		}
		return res;
	}

}
