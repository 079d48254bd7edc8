/*
 * Main event screen. It shows horizontal strips of stage and task views bound to the event, a
 * current-stage description, a countdown refreshed every second, a help button shown while help is
 * available, and a looping help bubble. While bound it listens on the event manager and closes its
 * dialog when another event dialog is activated. After each stage layout rebuild it reverses the
 * z-order of the stages. Once the dialog is fully shown it notifies the model.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class WitchEventView extends ClosableView<RegularEvents> implements Callable.CP<PayloadEvent> {

	@Click
	@GdxButton
	@Bind(value = "helpAvailable", bindVisible = true)
	public Button askButton;

	@Bind(transform = ".stageDescriptionText", value = "currentStage")
	public Label stageDescription;
	
	@Bind(transform = ".timerText", value = "timeout", updateInterval = 1)
	public Label timer;

	@Autowired
	@Bind("stages")
	public RegistryScrollAdapter<EventStage, WitchEventStageView> stages;

	@Autowired
	@Bind("tasks")
	public RegistryScrollAdapter<EventTask, WitchEventTaskView> tasks;

	@Autowired
	public WitchHeadSpineActor witch;
	
	@Autowired
	public WitchEventController witchController;

	@Autowired
	public SpineActor helpSpineActor;
	

	@Override
	public void init() {
		stages.viewType = WitchEventStageView.class;
		stages.setHBox();
		// With clipping off, stage and task views can draw past the scroll pane bounds.
		stages.scroll.clip = false;
		stages.table.top();

		tasks.viewType = WitchEventTaskView.class;
		tasks.setHBox();
		tasks.scroll.clip = false;
		
		stages.scroll.isChildrenClickIgnoreScrollPaneSize = true;
		
		// The help bubble clip starts looping once at init, independent of binding.
		zooViewApi.loopMiscSpineClip(helpSpineActor, "misc-helpOpenBubble", "idle");
	}

	@Override
	protected void onBind(RegularEvents model) {
		super.onBind(model);

		// The listener added here is removed in onUnbind; both calls must stay paired so the
		// manager stops calling this view once it is unbound.
		model.getEventManager().addListener(this);
	}

	@Override
	protected void onUnbind(RegularEvents model) {
		model.getEventManager().removeListener(this);
		super.onUnbind(model);
	}

	public void askButtonClick() {
		model.helpStage();
	}

	@Override
	public void call(PayloadEvent evt) {
		// Every incoming event type is cast to ZooEventType, and only eventDialogActivated is
		// acted on.
		ZooEventType type = (ZooEventType) evt.getType();
		if (type == ZooEventType.eventDialogActivated) {
			hideParentDialog();
		}
	}
	
	@BindMethodEvents(@Bind(".stages.events"))
	public void onStagesEvent(PayloadEvent pe) {
		RegistryScrollEvent type = (RegistryScrollEvent) pe.getType();
		switch (type) {
			case afterBuildLayout: {
				int count = stages.views.getSize();
				for (int i = 0; i < count; i++) {
					WitchEventStageView v = stages.views.get(i);
					// For example, with three stages, indexes 0, 1 and 2 get z-index 2, 1 and 0.
					// Earlier stages therefore draw above later ones where they overlap.
					v.getView().setZIndex(count - i - 1);
				}
				break;
			}
			default:
				break;
		}
	}
	
	public CharSequence getStageDescriptionText() {
		EventStage stage = model.currentStage;
		// With no current stage the description text is null.
		return stage == null ? null : stage.info.getDesc();
	}
	
	public CharSequence getTimerText () {
		float timeLeftSec = model.timeout.getTimeLeftSec();
		// Reached through the timer binding, which refreshes every second, and formats the
		// remaining seconds as rounded time text.
		return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<RegularEvents, ?> view, DialogState state) {
		super.onParentDialogStateChange(view, state);
		// model.onEventView runs only after the base handling, and only on SHOWN, not while
		// showing or hiding.
		if (state == DialogState.SHOWN) {
			model.onEventView();
		}
	}
	
}
