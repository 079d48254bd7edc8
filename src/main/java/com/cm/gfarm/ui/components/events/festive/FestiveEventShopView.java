/*
 * Shows the festive event shop as a single horizontally scrolling row of articles, with a
 * countdown label, an animated helper character and two buttons. On bind it loads the helper's
 * clip set from the event's scheduled info, sets up the scroll and registers for updates on the
 * event state. Unbind removes that registration and stops the helper animation before the
 * superclass unbinds. The timer label's binding calls getEventTimerText once per second. When the
 * parent dialog shows or hides, the event model is told whether the view is visible.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventShopView extends ClosableView<FestiveEvent> {

	@Autowired
	@Bind("articles")
	public RegistryScrollAdapter<FestiveEventArticle, FestiveEventShopArticleView> articles;

	public Group festiveShopGroup;

	@GdxLabel
	@Bind(transform = ".eventTimerText", updateInterval = 1.0F, value = ".")
	public Label timer;

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public SpineActor npc;

	@Click
	@GdxButton
	public Button eventButton;

	@Click
	@GdxButton
	public Button askButton;

	public FestiveEventShopView() {
		super();		
		festiveShopGroup = new Group();
	}

	@Override
	protected void onBind(FestiveEvent model) {
		super.onBind(model);
		
		SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet(model.getScheduledEventInfo().helpSpineNPC);
		npc.setClipSet(clipSet);
		// The same "talk" and "idle" clips are played again by askButtonClick.
		npc.playAndLoop("talk", "idle");

		// One row with vertical scrolling disabled (the second flag) lays the articles out as a
		// horizontal strip.
		articles.rows = 1;
		articles.scroll.setScrollingDisabled(false, true);
		
		registerUpdate(model.eventState);
	}

	@Override
	protected void onUnbind(FestiveEvent model) {
		unregisterUpdate(model.eventState);
		// The helper's player is stopped before the superclass unbind runs.
		npc.renderer.player.stop();
		super.onUnbind(model);
	}

	public CharSequence getEventTimerText() {
		// Time left comes from the event task and is rounded into the shared builder returned by
		// clearSB.
		float timeLeftSec = model.task.getTimeLeftSec();
		return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
	}

	public void askButtonClick() {
		npc.playAndLoop("talk", "idle");		
		model.showHelp();
	}
	
	public void eventButtonClick() {
		model.show();
		// The event's own view is opened through the model first, then this shop dialog is closed.
		hideParentDialog();
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<FestiveEvent, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// Only SHOWING and HIDDEN are reported to the model; any other dialog state leaves its
		// visibility flag unchanged.
		if (state == DialogState.SHOWING) {
			model.onViewVisible(true);
		} else if (state == DialogState.HIDDEN) {
			model.onViewVisible(false);
		}
	}

}
