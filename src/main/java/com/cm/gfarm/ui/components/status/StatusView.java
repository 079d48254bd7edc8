/*
 * Status dialog showing the current medal, the status progress bar with its percentage, and a
 * one-column list of status monitors whose selection opens a quest-details popup. onBind adds the
 * medal actions, binds the bar to the monitors' bar and registers the level and the
 * fulfilled-quests flag for updates. onUnbind marks all quests viewed and undoes those steps. When
 * the parent dialog hides, the glow particle stops, the monitor selection is cleared and all
 * monitors are marked viewed. The anchor factory links each details popup to the row of the
 * monitor that owns its quest.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.ZooStatusInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.SelectionPopupAdapter;
import com.cm.gfarm.ui.components.quests.QuestDetailsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;

@Layout
public class StatusView extends ClosableView<Status> {

	/**
	 * Component message key used by getCurrentStatusText when there is no bound model or no
	 * current status.
	 */
	public static final String STATUS_NONE_KEY_NAME = "statusNone";

	@GdxLabel
	public Label statusPercents;

	@GdxProgress
	public ProgressBarEx statusProgressBar;

	@Autowired
	@Bind("statusValue")
	public MedalView medal;

	@Autowired
	public ParticleEffectActor medalGlowParticle;

	public ParticleEffectActor maxMedalParticle;

	public ParticleEffectActor maxMedalMoreParticle;

	public ParticleEffectActor maxMedalGlowParticle;

	@Autowired
	@Bind(value = "zoo.statusMonitors.monitors")
	public RegistryScrollAdapter<StatusMonitor, StatusMonitorView> monitors;

	@Autowired
	public StatusMonitorDetailsView monitorDetailsView;

	@Autowired
	@Bind(value = "zoo.statusMonitors.monitorSelection")
	public SelectionPopupAdapter<StatusMonitor, StatusMonitorDetailsView> monitorPopupAdapter;

	@GdxButton
	@Click(method = "showHelp")
	public Button helpButton;

	@GdxButton
	@Click(method = "showInfo")
	public Button infoButton;

	@Bind(value = "level", transform = "lastStatus", bindVisible = true)
	public final Group finalGroup = new Group();

	/**
	 * inverse of {@link #finalGroup}
	 */
	@Bind(value = "level", transform = "lastStatus", inverse = true, bindVisible = true)
	public final Group activeGroup = new Group();

	@Info
	public ZooStatusInfo info;

	@GdxLabel
	@Bind(transform = ".currentStatusText")
	public Label statusText;

	@Override
	public void init() {
		super.init();
		medal.showEmptyMedal = true;
		// The list does not clip and scrolls only vertically; its rows sit in one column aligned
		// to the top.
		monitors.scroll.clip = false;
		monitors.scroll.setScrollingDisabled(true, false);
		monitors.columns = 1;
		monitors.layoutPostprocessor = RegistryScrollAdapter.LAYOUT_ALIGN_TOP;
		// Every details view created by the popup adapter gets this view's anchor factory, so its
		// quest details can find the matching row's anchor.
		monitorPopupAdapter.setup(monitorDetailsView);
		monitorPopupAdapter.viewInitializer = new Callable.CP<StatusMonitorDetailsView>() {

			@Override
			public void call(StatusMonitorDetailsView view) {
				view.questDetailsView.anchorFactory = anchorFactory;	
			}
			
		};
	}

	@Override
	protected void onBind(Status model) {
		super.onBind(model);
		ActorHelper.addAction(info.statusMedalActions, medal.group);
		registerUpdate(model.level);
		statusProgressBar.bind(model.zoo.statusMonitors.bar);
		registerUpdate(model.zoo.quests.haveFulfilledStatusQuests);
		// The percentage is computed here at bind time and truncated to a whole number, so a
		// progress of 0.457 gives "45%".
		statusPercents.setText((int) (model.zoo.statusMonitors.bar.getProgressNormal() * 100) + "%");
		// The monitor list is hidden on the last status; this is decided only when binding.
		monitors.scroll.setVisible(!model.isLastStatus());
	}

	@Override
	protected void onUnbind(Status model) {
		// All quests are marked viewed before the fulfilled-quests flag is unregistered and the
		// bar is unbound.
		model.zoo.quests.setAllQuestsViewed();
		unregisterUpdate(model.zoo.quests.haveFulfilledStatusQuests);

		statusProgressBar.unbind();
		unregisterUpdate(model.level);

		super.onUnbind(model);
	}

	public CharSequence getCurrentStatusText() {
		// Uses the current status's name when one exists; otherwise it falls back to the
		// statusNone message.
		if (model != null && model.current != null) {
			return model.current.getName();
		}
		return getComponentMessage(STATUS_NONE_KEY_NAME);
	}

	@Override
	public void onParentDialogStateChange(DialogView<Status, ?> parentDialog, DialogState state) {
		super.onParentDialogStateChange(parentDialog, state);
		if (state == DialogState.SHOWING) {
			medalGlowParticle.play();
		} else if (state == DialogState.HIDING) {
			medalGlowParticle.stop();
			// Hiding also clears the monitor selection, so a details popup left open is not shown
			// again on the next opening.
			model.zoo.statusMonitors.monitorSelection.selectNone();
			model.zoo.statusMonitors.setAllViewed();
		}
	}

	final Callable.CRP<Actor, QuestDetailsView> anchorFactory = new Callable.CRP<Actor, QuestDetailsView>() {
		@Override
		public Actor call(QuestDetailsView questDetailsView) {
			Quest quest = questDetailsView.getModel();
			// A popup without a quest leaves monitor null, which is passed to findView as is. When
			// no row view is found, the anchor is null.
			StatusMonitor monitor = quest == null ? null : model.zoo.statusMonitors.findMonitor(quest);
			StatusMonitorView view = monitors.findView(monitor);
			return view != null ? view.anchor : null;
		};
	};

}
