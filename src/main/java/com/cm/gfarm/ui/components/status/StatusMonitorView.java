/*
 * One row in the monitors list. A QuestAdapter and the StatusMonitorAdapter draw the monitor, the
 * button selects it, and the progress bar follows whatever quest the monitor holds. init hands the
 * layout's progress bar to the quest adapter. Binding listens to the locked flag to switch the
 * button's touchability, and onQuestChange rebinds the bar whenever the quest holder changes.
 * Unbinding removes the listener and resets touch to enabled, so a reused row does not stay
 * untouchable.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.ui.components.quests.QuestAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindTouchable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class StatusMonitorView extends ModelAwareGdxView<StatusMonitor> {
	@Autowired
	@Bind("quest")
	public QuestAdapter questAdapter;

	/**
	 * Has no binding annotation; it is shared with questAdapter in init.
	 */
	public ProgressBarEx progressBar;

	@Autowired
	@Bind
	public StatusMonitorAdapter monitorAdapter;

	@Click
	@BindTouchable(@Bind("quest"))
	@GdxButton
	public Button button;

	/**
	 * Returned by StatusView's anchor factory for the quest details popup of this row's monitor.
	 */
	public Actor anchor;

	@Bind(value = "quest", bindVisible = true)
	public Actor questBg;

	/**
	 * Set in onUpdate to be visible only when the monitor is unlocked and has no quest.
	 */
	public Actor waitingBg;

	@Override
	public void init() {
		super.init();
		questAdapter.progressBar = progressBar;
	}

	@Override
	protected void onBind(StatusMonitor model) {
		super.onBind(model);
		registerUpdate(model.quest);
		model.locked.addListener(buttonDisabledListener, true);
	}

	@Override
	protected void onUnbind(StatusMonitor model) {
		model.locked.removeListenerSafe(buttonDisabledListener);
		button.setTouchable(Touchable.enabled);
		unregisterUpdate(model.quest);
		progressBar.unbindSafe();
		super.onUnbind(model);
	}

	@BindMethodHolder({ @Bind("quest") })
	public void onQuestChange() {
		// Unbinds first, so a null quest leaves the bar detached instead of still showing the
		// previous quest.
		progressBar.unbindSafe();
		Quest quest = model.quest.get();
		if (quest != null) {
			progressBar.bind(quest);
		}
	}

	public void buttonClick() {
		model.select();
	}

	@Override
	protected void onUpdate(StatusMonitor model) {
		super.onUpdate(model);
		if (model != null) {
			Quest quest = model.quest.get();
			// For example, an unlocked monitor without a quest shows waitingBg, while a locked one
			// hides it whether or not it holds a quest.
			waitingBg.setVisible(!model.locked.getBoolean() && quest == null);
		}
	}

	/**
	 * Makes the button untouchable while locked is true and touchable again when it turns false.
	 */
	HolderListener.Adapter<MBoolean> buttonDisabledListener = new HolderListener.Adapter<MBoolean>() {

		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
			button.setTouchable(newValue.value ? Touchable.disabled : Touchable.enabled);
		};

	};
}
