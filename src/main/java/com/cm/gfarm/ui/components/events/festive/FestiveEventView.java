/*
 * Main screen of a festive event, switching between a stages section and an articles (shop)
 * section through a button group whose selection and clicks both go through the model. Bind sets
 * both lists to one horizontally scrolling row, adds the two section buttons to the group and
 * registers updates on the current stage and on video-ad availability. onUpdate then shows the
 * emotions, find, summon and watch parts only while the current stage is an objs stage. Timers and
 * the watch cooldown are label transforms refreshed once per second. Unbind unregisters the
 * updates, removes the buttons and unbinds both lists before the superclass unbind.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventScreenViewType;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class FestiveEventView extends ClosableView<FestiveEvent> {

	@Autowired
	@Bind("articles")
	public RegistryScrollAdapter<FestiveEventArticle, FestiveEventArticleView> articles;

	@Autowired
	@Bind("stages")
	public RegistryScrollAdapter<FestiveEventStage, FestiveEventStagePassView> stages;

	public Group mainGroupEmo;
	public Group summonGroup;
	public Group findGroup;
	public Group mainGroupWatch;
	public Group festiveShopGroup;
	public Group festiveStagesGroup;

	@GdxLabel
	@Bind(transform = ".eventTimerText", updateInterval = 1.0F, value = ".")
	public Label timer;

	@GdxLabel
	@Bind(transform = ".objsTimerText", updateInterval = 1.0F, value = ".")
	public Label emotionsTimer;
	
	@Bind("currentStage.stageInfo.purchasedObjCount")
	@GdxLabel
	public Label summonCount;

	@Bind("currentStage.stageInfo.purchasedObjPrice")
	@GdxLabel
	public Label summonPrice;

	@Bind("adObjCount")
	@GdxLabel
	public Label watchCount;

	@GdxLabel
	@Bind(transform = ".watchCooldownTextValue", updateInterval = 1.0F)
	public Label watchCooldownText;

	@Autowired
	public ZooViewApi zooViewApi;

	@Click
	@GdxButton
	public Button summonButton;

	@Click
	@GdxButton
	public Button watchButton;

	@Click
	@GdxButton(style = "toolbarButton")
	public Button festiveShopButton;

	@Click
	@GdxButton(style = "toolbarButton")
	public Button festiveEventButton;

	@Click
	@GdxButton
	public Button infoButton;
	
	@Click
	@GdxButton
	@BindVisible(
		@Bind(value = "passOn", inverse = true)
	)
	public Button passButton;

	@Autowired
	@Bind("selectedView")
	ButtonGroupEx<FestiveEventScreenViewType> buttonGroup;

	public Image watchIcon;
	public Actor watchEqualSignText;

	public FestiveEventView() {
		super();
		festiveStagesGroup = new Group();
		mainGroupEmo = new Group();
		summonGroup = new Group();
		findGroup = new Group();
		mainGroupWatch = new Group();
		festiveShopGroup = new Group();
	}

	@Override
	public void init() {
		super.init();

		// Whether a section button looks selected is asked of the model, so the group follows the
		// model's selection and not only its own clicks.
		buttonGroup.selectedFilter = new Filter<FestiveEventScreenViewType>() {
			@Override
			public boolean accept(FestiveEventScreenViewType value) {
				return model.isSectionSelected(value);
			}
		};
		// A click asks the model to select the section; the resulting selectedView change is
		// handled in onSelectedViewChange.
		buttonGroup.actionHandler = new Callable.CP<FestiveEventScreenViewType>() {
			@Override
			public void call(FestiveEventScreenViewType p) {
				model.selectSection(p);
			}
		};
		// stage views are stacked so that earlier stages are drawn on top
		stages.layoutPostprocessor = new Callable.CP<RegistryScrollAdapter>() {

			@Override
			public void call(RegistryScrollAdapter p) {
				// With three views, index 2 gets z 0, index 1 gets z 1 and index 0 gets z 2.
				for (int i = stages.views.getSize() - 1, j = 0; i >= 0; i--, j++) {
					stages.views.get(i).getView().setZIndex(j);
				}
			}
		};
	}

	@Override
	protected void onBind(FestiveEvent model) {
		super.onBind(model);
		
		stages.rows = 1;
		stages.scroll.setScrollingDisabled(false, true);
		
		articles.rows = 1;
		articles.scroll.setScrollingDisabled(false, true);

		setupButtons(true);
		registerUpdate(model.stage);
		
		registerUpdate(model.fulfillPlacement.videoAdEnabled);
	}

	@Override
	protected void onUnbind(FestiveEvent model) {
		unregisterUpdate(model.stage);
		unregisterUpdate(model.fulfillPlacement.videoAdEnabled);
		
		setupButtons(false);
		stages.unbindSafe();
		articles.unbindSafe();

		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(FestiveEvent model) {
		if (model == null) {
			return;
		}
		
		boolean objsStage = model.isObjsStage();
		mainGroupEmo.setVisible(objsStage);
		
		// Before the hearts limit is reached the find group shows; once it is reached the summon
		// group and emotions timer show instead. Outside an objs stage all three are hidden.
		findGroup.setVisible(objsStage && !model.objs.isHeartsLimitReached());
		summonGroup.setVisible(objsStage && model.objs.isHeartsLimitReached());
		emotionsTimer.setVisible(objsStage && model.objs.isHeartsLimitReached());
		
		mainGroupWatch.setVisible(objsStage);
		// videoAdEnabled is registered for updates on bind, so this button state is refreshed when
		// ad availability changes.
		watchButton.setDisabled(!model.fulfillPlacement.videoAdEnabled.getBoolean());
		infoButton.setVisible(objsStage);
	}

	@BindMethodEvents(
		@Bind(".stages.events")
	)
	public void onStagesScrollEvent(PayloadEvent payloadEvent) {
		RegistryScrollEvent event = (RegistryScrollEvent)payloadEvent.getType();
		switch (event) {
			case afterBuildLayout:
				// After the stages layout is rebuilt, the list scrolls to the current stage; other
				// scroll events are ignored.
				stages.scrollX(model.stage.get());
				break;
			default:
		}
	}

	@BindMethodHolder(@Bind("selectedView"))
	public void onSelectedViewChange() {
		FestiveEventScreenViewType selectedView = model.selectedView.get();
		// A selection other than STAGES or ARTICLES hides both groups.
		festiveStagesGroup.setVisible(selectedView == FestiveEventScreenViewType.STAGES);
		festiveShopGroup.setVisible(selectedView == FestiveEventScreenViewType.ARTICLES);
	}

	public void summonButtonClick() {
		// the purchase animation starts at the anchor taken from the button
		controller.resourceAnchorManager.obtainResourceAnchorFromActor(summonButton);
		model.purchaseObjs();
	}

	public CharSequence getEventTimerText() {
		float timeLeftSec = model.task.getTimeLeftSec();
		return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
	}

	public CharSequence getObjsRatingText() {
		// For a rating of 7 and objPoints of 20 this gives "7/20".
		return model.objs.objsRating.getInt() + "/" + model.stage.get().stageInfo.objPoints;
	}

	public CharSequence getObjsTimerText() {
		return zooViewApi.getTimeHHMMSS(model.objs.generator);
	}

	public void infoButtonClick() {
		model.showHelp();
	}

	// Setup group of buttons

	void setupButtons(boolean on) {
		setupButton(festiveEventButton, FestiveEventScreenViewType.STAGES, on);
		setupButton(festiveShopButton, FestiveEventScreenViewType.ARTICLES, on);
	}

	/**
	 * Buttons are added on bind and removed on unbind, so the group does not keep them from an
	 * earlier binding.
	 */
	void setupButton(Button button, FestiveEventScreenViewType type, boolean on) {
		if (on) {
			buttonGroup.addButton(button, type);
		} else {
			buttonGroup.removeButton(button);
		}
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<FestiveEvent, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		if (state == DialogState.SHOWING) {
			model.onViewVisible(true);
		} else if (state == DialogState.HIDDEN) {
			model.onViewVisible(false);
		}
	}

	public void watchButtonClick() {
		model.fulfillPlacement.showVideo();
	}

	public CharSequence getWatchCooldownTextValue() {
		// The cooldown shows only when the placement is disabled and a cooldown task exists and is
		// pending. The label then gets that task's HH:MM:SS time and the watch icon, count and
		// equal sign are hidden. Otherwise the text is null and those three are shown. This
		// visibility is reapplied on each one-second refresh.
		boolean showCooldown = !model.fulfillPlacement.isEnabled()
				&& model.fulfillPlacementCooldownTask != null && model.fulfillPlacementCooldownTask.isPending();

		CharSequence text = showCooldown ? zooViewApi.getTimeHHMMSS(model.fulfillPlacementCooldownTask) : null;

		watchIcon.setVisible(!showCooldown);
		watchCount.setVisible(!showCooldown);
		watchEqualSignText.setVisible(!showCooldown);

		return text;
	}
	
	public void passButtonClick() {
		model.showPassBuyView();
	}

}
