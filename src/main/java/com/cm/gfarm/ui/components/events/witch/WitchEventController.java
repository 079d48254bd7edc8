/*
 * Opens witch event dialogs when zoo events arrive, but only while the controller is bound and the
 * zoo is present and not being visited. onBind and onUnbind attach the shared full-screen HUD
 * notification to this controller, and setResourceDrawable lets views fill an Image from the
 * ingredients atlas. onZooEvent switches on the event type. Most types show a dialog over the
 * payload or the zoo's RegularEvents. Stage help picks its view by stage index, and a timeout
 * swaps the main view for the timeout view.
 */
package com.cm.gfarm.ui.components.events.witch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s1.GuideCatsToSanctuary;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.events.common.EventController;
import com.cm.gfarm.ui.components.events.witch.cloudmachine.WitchCloudMachineView;
import com.cm.gfarm.ui.components.events.witch.conversionmachine.ConversionMachineView;
import com.cm.gfarm.ui.components.events.witch.event.WitchEventTimeoutView;
import com.cm.gfarm.ui.components.events.witch.event.WitchEventView;
import com.cm.gfarm.ui.components.events.witch.event.WitchOptionalTaskRewardView;
import com.cm.gfarm.ui.components.events.witch.event.WitchStageRewardView;
import com.cm.gfarm.ui.components.events.witch.help.WitchEventStage1HelpView;
import com.cm.gfarm.ui.components.events.witch.help.WitchEventStage2HelpView;
import com.cm.gfarm.ui.components.events.witch.help.WitchEventStage3HelpView;
import com.cm.gfarm.ui.components.events.witch.help.WitchEventStage4HelpView;
import com.cm.gfarm.ui.components.events.witch.help.WitchEventStage5HelpView;
import com.cm.gfarm.ui.components.events.witch.resourceanimation.WitchHudNotificationFullScreen;
import com.cm.gfarm.ui.components.events.witch.sanctuary.WitchSanctuaryBuildingView;
import com.cm.gfarm.ui.components.events.witch.sanctuary.WitchSanctuaryIdleView;

import lorvario.common.gdx.api.graphics.DefaultAtlasManager;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Opens the witch event dialogs in response to zoo events.
 */
public class WitchEventController extends EventController<WitchEvent> {

	/**
	 * Help view of each stage, by stage index.
	 */
	@SuppressWarnings("unchecked")
	static final Class<? extends ModelAwareGdxView<WitchEvent>>[] STAGE_HELP_VIEWS = new Class[] {
			WitchEventStage1HelpView.class, WitchEventStage2HelpView.class, WitchEventStage3HelpView.class,
			WitchEventStage4HelpView.class, WitchEventStage5HelpView.class };

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public GraphicsApi graphicsApi;

	/**
	 * Supplies the ingredients atlas name and the delay used for reward popups.
	 */
	@Info
	public WitchEventViewInfo info;

	@Autowired
	public WitchHudNotificationFullScreen hudNotificationFullScreen;

	@Override
	protected void onBind(WitchEvent model) {
		// Super runs first here and last in onUnbind, so the notification is bound inside the base
		// binding and released before that binding ends.
		super.onBind(model);
		hudNotificationFullScreen.bind(this);
	}

	@Override
	protected void onUnbind(WitchEvent model) {
		hudNotificationFullScreen.unbindSafe();
		super.onUnbind(model);
	}

	/**
	 * Witch resources are drawn from the ingredients atlas, region named by the resource id.
	 */
	public void setResourceDrawable(String resourceId, Image icon) {
		// The lookup key is info.ingredientsAtlas, then ATLAS_REGION_DELIMITER, then resourceId,
		// joined with nothing in between.
		icon.setDrawable(graphicsApi.getDrawable(info.ingredientsAtlas + DefaultAtlasManager.ATLAS_REGION_DELIMITER + resourceId));
	}

	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent event) {
		// isBound is tested first, so model.zoo is never read while unbound; a null zoo or a zoo
		// being visited opens nothing.
		if (!isBound() || model.zoo == null || model.zoo.isVisiting()) {
			return;
		}
		RegularEvents events = model.zoo.events;
		ZooEventType type = event.getType();
		switch (type) {
		case eventOpen:
			showDialogFullScreen(events, WitchEventView.class);
			break;
		case eventStageHelpOpen:
			// The payload is assigned to EventStage without a check, so a payload of any other
			// type throws ClassCastException here.
			EventStage stage = event.getPayload();
			int index = stage.getIndex();
			// Index 0 opens the stage 1 help view and index 4 the stage 5 view, while an index
			// such as 5 or -1 opens nothing. Help views get the WitchEvent model, not
			// RegularEvents.
			if (index >= 0 && index < STAGE_HELP_VIEWS.length) {
				showDialog(model, STAGE_HELP_VIEWS[index]);
			}
			break;
		case eventStageRewardAvailable:
			// Both reward dialogs pass false and take their delay from info.rewardPopupDelay.
			showDialog(events, WitchStageRewardView.class, false, info.rewardPopupDelay);
			break;
		case eventOptionalTaskRewardAvailable:
			showDialog(events, WitchOptionalTaskRewardView.class, false, info.rewardPopupDelay);
			break;
		case eventTimeout:
			// The main event view is hidden before the timeout view opens, so the two are not left
			// open together.
			hideDialog(WitchEventView.class);
			showDialog(events, WitchEventTimeoutView.class, true);
			break;
		case witchCloudMachineOpen:
			// Each machine and sanctuary case casts the payload to the type its view expects; a
			// payload of another type throws ClassCastException.
			showDialog((WitchCloudMachine) event.getPayload(), WitchCloudMachineView.class);
			break;
		case witchConversionMachineOpen:
			showDialog((ConversionMachine) event.getPayload(), ConversionMachineView.class);
			break;
		case witchSanctuaryBuildingOpen:
			showDialog((GuideCatsToSanctuary) event.getPayload(), WitchSanctuaryBuildingView.class);
			break;
		case witchSanctuaryIdleOpen:
			showDialog((WitchEvent) event.getPayload(), WitchSanctuaryIdleView.class);
			break;
		// Every other zoo event type is ignored here.
		default:
			break;
		}
	}
}
